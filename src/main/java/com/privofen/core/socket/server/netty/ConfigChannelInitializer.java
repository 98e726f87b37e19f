/*
 * Sets up the pipeline of each accepted TCP connection: incoming bytes are cut into messages at
 * each carriage return, decoded as UTF-8 text and passed to the ServerHandler bean, whose string
 * replies are encoded back to UTF-8. That one handler instance goes into the pipeline of every
 * connection.
 */
package com.privofen.core.socket.server.netty;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigChannelInitializer extends ChannelInitializer<SocketChannel> {

    /**
     * One mebibyte, 1048576 bytes; a message that grows past this without a carriage return makes
     * the decoder raise a TooLongFrameException.
     */
    private static final int MAX_FRAME_LENGTH = 1024 * 1024;

    @Autowired
    private ServerHandler serverHandler;

    @Override
    protected void initChannel(SocketChannel socketChannel) {
        ChannelPipeline pipeline = socketChannel.pipeline();
        // each message ends with \r, as SocketService writes it
        pipeline.addLast(new DelimiterBasedFrameDecoder(MAX_FRAME_LENGTH, Unpooled.wrappedBuffer(new byte[] { '\r' })));
        pipeline.addLast(new StringDecoder(StandardCharsets.UTF_8));
        // The encoder sits before the handler because writes made through the handler's own
        // context travel toward the head and pass only the handlers placed before it.
        pipeline.addLast(new StringEncoder(StandardCharsets.UTF_8));
        pipeline.addLast(serverHandler);
    }

}

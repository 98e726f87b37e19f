/*
 * A Netty inbound handler, shared by all channels, that takes one JSON message per connection,
 * passes it to the message producer and answers with a JSON status object before closing. Active
 * channels are kept in ChannelRepository under the remote address string. They are added on
 * activation and removed when the channel goes inactive. A read replies with DONE, with an error
 * code taken from the thrown exception, or with MALFORMED_MESSAGE when the text is not valid JSON.
 * Every reply path closes the connection.
 */
package com.privofen.core.socket.server.netty;

import com.google.gson.Gson;
import com.privofen.core.dto.MessageDone;
import com.privofen.core.dto.MessageError;
import com.privofen.core.exception.MessageException;
import com.privofen.core.jms.ProducerService;
import com.privofen.core.socket.server.config.MessageCode;
import com.privofen.core.util.Utility;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.ReadTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
@ChannelHandler.Sharable
public class ServerHandler extends ChannelInboundHandlerAdapter {

    private static Logger log = LoggerFactory.getLogger(ServerHandler.class.getName());

    @Autowired
    private ChannelRepository channelRepository;

    @Autowired
    private ProducerService producerService;

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {

    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) {
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Assert.notNull(this.channelRepository, "[Assertion failed] - ChannelRepository is required; it must not be null");
        // The event is passed on before the channel is registered, so later handlers in the
        // pipeline see the activation first.
        ctx.fireChannelActive();
        if (log.isDebugEnabled()) {
            log.debug(ctx.channel().remoteAddress()+"");
        }
        // The key is the text of the remote address, so channelInactive has to build the same
        // string to remove the entry.
        String channelKey = ctx.channel().remoteAddress().toString();
        this.channelRepository.put(channelKey, ctx.channel());
        if( log.isDebugEnabled()){
            log.debug("Binded Channel Count is {}", this.channelRepository.size());
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        // The cast assumes an earlier handler in the pipeline has already decoded the bytes into a
        // String. Any other type throws ClassCastException, which reaches exceptionCaught.
        String stringMessage = (String) msg;

        if (Utility.isJSONValid(stringMessage)) {
            try {
                this.producerService.sendMessage(stringMessage);
                MessageDone messageDone = new MessageDone();
                messageDone.setCode(MessageCode.DONE.getCode());
                messageDone.setDescription("Success Proccess");
                channelWrite(ctx, messageDone);
            }  catch (MessageException ex) {
                log.error("error al validar peticion {} ", ex);
                MessageError messageError = new MessageError();
                messageError.setCode(ex.getErrorCode());
                messageError.setDescription(ex.getMessage());
                channelWrite(ctx, messageError);
            }catch (Exception e){
                log.error("error al validar peticion {} ", e);
                MessageError messageError = new MessageError();
                messageError.setCode(MessageCode.UNSUPPORTED_OPERATION.getCode());
                messageError.setDescription(e.getMessage());
                channelWrite(ctx, messageError);
            } finally {
                // In every JSON case the connection is closed here once the reply has been queued.
                // The malformed branch relies only on the close listener in channelWrite.
                ctx.close();
            }
        } else {
            MessageError messageError = new MessageError();
            messageError.setCode(MessageCode.MALFORMED_MESSAGE.getCode());
            messageError.setDescription("Malformed message");
            channelWrite(ctx, messageError);
        }

    }

    /**
     * Serialises the object with Gson and closes the channel once the write completes, whether the
     * write succeeded or failed.
     */
    public void channelWrite(ChannelHandlerContext ctx, Object ob){
        ctx.writeAndFlush(new Gson().toJson(ob))
                .addListener(ChannelFutureListener.CLOSE);

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // A read timeout gets an extra debug line. Every cause is then logged and printed, and the
        // channel is closed, which leads to channelInactive.
        if (cause instanceof ReadTimeoutException) {
            log.debug("Connection for {} timed out" , ctx.channel().remoteAddress());
        }

        log.error(cause.getMessage(), cause);
        cause.printStackTrace();

        ctx.close();
    }


    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        Assert.notNull(this.channelRepository, "[Assertion failed] - ChannelRepository is required; it must not be null");
        Assert.notNull(ctx, "[Assertion failed] - ChannelHandlerContext is required; it must not be null");
        // This is the same remote address key used in channelActive, so the entry added there is
        // removed here.
        String channelKey = ctx.channel().remoteAddress().toString();
        this.channelRepository.remove(channelKey);
        if( log.isDebugEnabled()){
            log.debug("Binded Channel Count is " + this.channelRepository.size());
        }
    }

}

/*
 * Opens the TCP listening socket from the injected bootstrap and address beans when start is
 * called; nothing listens before that.
 */
package com.privofen.core.socket.server.netty;

import io.netty.bootstrap.ServerBootstrap;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class TCPServer {

    private static Logger log = LoggerFactory.getLogger(TCPServer.class.getName());

    @Autowired
    @Qualifier("serverBootstrap")
    private ServerBootstrap serverBootstrap;

    @Autowired
    @Qualifier("tcpSocketAddress")
    private InetSocketAddress tcpSocketAddress;

    public void start() throws Exception {
        // sync blocks until the bind finishes and rethrows its failure, such as a port already in
        // use, so the log line follows only a successful bind.
        serverBootstrap.bind(tcpSocketAddress).sync();
        log.info("Starting server at " + tcpSocketAddress);
    }

}

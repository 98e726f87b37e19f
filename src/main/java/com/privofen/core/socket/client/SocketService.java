/*
 * Wraps one TCP connection for a single request and response. The constructor connects and sets
 * the read timeout. sendSocket writes the message with a carriage return added, then reads until
 * the text gathered so far is valid JSON or the stream ends. It always closes the socket
 * afterwards, so each instance serves one send.
 */
package com.privofen.core.socket.client;

import com.privofen.core.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketService {

    private static final Logger logger = LoggerFactory.getLogger(SocketService.class.getName());

    private final Socket socket;
    private final InputStream is;
    private final OutputStream os;


    /**
     * The connection is made inside new Socket, before setSoTimeout runs, so the timeout covers
     * only reads and not connection setup.
     */
    public SocketService(String host, Integer port, int timeout) throws SocketTimeoutException, IOException, ConnectException {
        this.socket = new Socket(host, port);
        logger.debug("Connecting to the server" + host + ":" + port);
        this.socket.setSoTimeout(timeout);
        this.is = this.socket.getInputStream();
        this.os = this.socket.getOutputStream();
        logger.debug("Client connected correctly !.");
    }

    public void close() throws Exception {
        logger.debug("Closing connection with the server ..");
        this.socket.close();
        logger.debug("Connection closed successfully !.");
    }


    public String sendSocket(String message) throws Exception {
        StringBuffer respuesta = new StringBuffer();
        try {
            message += "\r";
            // getBytes uses the platform default charset.
            this.os.write(message.getBytes());
            this.os.flush();
            byte[] buffer = new byte[512];
            int len;
            // read until the accumulated response forms valid JSON or the stream ends
            while ((len = this.is.read(buffer)) != -1) {
                if (len >= 0) {
                    respuesta.append(new String(buffer, 0, len));
                    // The JSON check runs on the whole buffer after each chunk. A reply that
                    // arrives in three 512-byte reads is parsed three times, and reading stops as
                    // soon as it parses. A read timeout throws out of the method.
                    if (Utility.isJSONValid(respuesta.toString())) {
                        break;
                    }
                }
            }
            // An empty reply, for example a peer that closes at once, becomes an exception, which
            // SocketClient treats as a failed attempt.
            if (respuesta.length() == 0) {
                throw new Exception("The response was not received.");
            } else {
                logger.debug("response :\n " + respuesta);

            }
        } finally {
            // The socket is closed even when the write, the read or the empty check fails.
            this.close();
        }

        return respuesta.toString();
    }
}

package com.privofen.core.socket.client;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SocketClient {

    private static Logger log = LoggerFactory.getLogger(SocketClient.class.getName());

    @Value("${socket.client.retry}")
    private int retry;

    @Value("${socket.client.timeout}")
    private int timeout;

    public void send(String host, int port, String message) {
        // A null or empty host matches neither branch, so the call does nothing.
        if(host != null && (host.contains("http://") || host.contains("https://"))){
            log.info("send http");
            // A new client is built for each send, and try-with-resources closes it when the call
            // ends.
            try (CloseableHttpClient httpClient = HttpClientBuilder.create().build()) {


                HttpPost request = new HttpPost(host);
                StringEntity params = new StringEntity(message);
                request.addHeader("content-type", "application/json");
                request.setEntity(params);

                HttpResponse response = httpClient.execute(request);
                int statusCode = response.getStatusLine().getStatusCode();
                // The body is read and logged together with the status. A non-2xx status is not
                // treated as a failure.
                String responseBody = EntityUtils.toString(response.getEntity());

                log.debug("statusCode : " + statusCode);
                log.debug("responseBody :" + responseBody);


            } catch (Exception ex) {
                log.debug("error send post", ex);
            }
        }else if(host!= null && !host.isEmpty()){
            try {
                log.info("send tcp");
                log.info("response message \n"+message);
                // The timeout is passed on as the socket read timeout in milliseconds.
                SocketService socket = new SocketService(host, port, this.timeout);
                socket.sendSocket(message);
            } catch (Exception e) {
                log.info("error send message socket client ", e);
                // Only a failed first attempt leads here, and retry then makes up to retry more
                // attempts. With retry = 3, at most four attempts are made in total.
                retry(host, port, message);
            }

        }


    }

    /**
     * Each attempt opens a fresh connection, and the loop stops at the first success. A retry
     * value of zero or less makes no attempt at all, and failures are logged only at debug level.
     */
    private void retry(String host, int port, String message) {
        int i = 0;
        while (i < this.retry) {
            try {
                SocketService socket = new SocketService(host, port, this.timeout);
                socket.sendSocket(message);
                break;
            } catch (Exception e1) {
                log.debug("error send message socket client ", e1);
                i++;
            }
        }
    }
}

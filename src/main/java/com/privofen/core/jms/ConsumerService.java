/*
 * Receives each text message from the configured destination and passes it to MessageHandler.
 */
package com.privofen.core.jms;

import com.privofen.core.exception.MessageException;
import com.privofen.core.socket.server.netty.handler.MessageHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.stereotype.Component;

@Component
public class ConsumerService {

	private static Logger log = LoggerFactory.getLogger(ConsumerService.class.getName());

	@Autowired
	MessageHandler handler;
	
	@JmsListener(destination = "${spring.activemq.destination}")
	public void listen(final String msgJson) {
		try {
			handler.proccess(msgJson);
		} catch (MessageException e) {
			// MessageException is logged and swallowed, so listen returns normally; any other
			// exception escapes to the listener container.
			log.info("error process message " + e);
		}
	}
}

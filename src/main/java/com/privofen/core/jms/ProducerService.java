/*
 * Sends text messages to the injected ActiveMQ queue through a shared fixed thread pool, blocking
 * each caller until its send finishes.
 */
package com.privofen.core.jms;

import com.privofen.core.exception.MessageException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.apache.activemq.command.ActiveMQQueue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.stereotype.Component;

@Component
public class ProducerService {
	
	/**
	 * Static, so every instance shares one pool. Its size comes from the maxThread value of
	 * whichever instance creates it first.
	 */
	private static ExecutorService executor = null;	
	
	@Value("${inka.core.jms.producer.maximum-thread}")
	private int maxThread;

	@Autowired
	private JmsTemplate jmsTemplate;

	@Autowired
	private ActiveMQQueue activeMQQueue;
	
	/**
	 * Builds the pool lazily on first use; synchronized so two concurrent first calls cannot both
	 * create it.
	 */
	private synchronized ExecutorService getExecutor() {
		if(executor == null) {
			executor = Executors.newFixedThreadPool(maxThread);
		}
		return executor;
	}

	private void sendTextQueueMessage(final String message) throws MessageException {
		// Sends to the injected queue bean rather than the template's default destination,
		// wrapping the string in a TextMessage.
		this.jmsTemplate.send(activeMQQueue, new MessageCreator() {
			public Message createMessage(Session session) throws JMSException {
				return session.createTextMessage(message);
			}
		});
	}

	public void sendMessage(final String stringMessage) throws MessageException {
		Callable<Integer> task = () -> {
			sendTextQueueMessage(stringMessage);
			return 1;
		};
		try {
			// get() blocks until the send finishes, so sendMessage returns only after the broker
			// send completes or fails.
			getExecutor().submit(task).get();
		} catch (InterruptedException | ExecutionException e) {
			// With a null code, getErrorCode on this exception falls back to
			// UNSUPPORTED_OPERATION's code.
			throw new MessageException(null, e.getMessage());
		}
	}

}

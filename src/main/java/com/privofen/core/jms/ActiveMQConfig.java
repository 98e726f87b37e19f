/*
 * Spring configuration that reads the broker URL, queue name and maximum pool size from
 * properties. It exposes a Queue bean and a JmsTemplate that sends through a pooled wrapper around
 * the injected ActiveMQ connection factory.
 */
package com.privofen.core.jms;

import javax.jms.Queue;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.pool.PooledConnectionFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Description;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.converter.SimpleMessageConverter;

@Configuration
@Description("ActiveMQ Configuration")
public class ActiveMQConfig {

	@Value("${spring.activemq.vm.broker-url}")
	private String brokerUrl;

	@Value("${spring.activemq.destination}")
	private String queue;

	@Value("${spring.activemq.pooled.maximum-pool-size}")
	private int maxPoolSize;

	@Bean(name = "queue")
	public Queue queue() {
		return new ActiveMQQueue(queue);
	}

	/**
	 * Not a bean, so each call builds a new pool. It also sets the broker URL on the factory it is
	 * given, changing that shared factory.
	 */
	public PooledConnectionFactory connectionFactory(final ActiveMQConnectionFactory connectionFactory) {
		connectionFactory.setBrokerURL(brokerUrl);
		PooledConnectionFactory pool = new PooledConnectionFactory(connectionFactory);
		pool.setMaxConnections(maxPoolSize);		
		return pool;
	}

	@Bean(name = "jmsTemplate")
	public JmsTemplate jmsTemplate(ActiveMQConnectionFactory connectionFactory) {
		// Inside a @Configuration class, Spring routes the queue() call to the container's
		// singleton Queue bean instead of making a second one.
		JmsTemplate template = new JmsTemplate(connectionFactory(connectionFactory));
		template.setDefaultDestination(queue());
		// SimpleMessageConverter turns a String into a JMS TextMessage and a TextMessage back into
		// a String.
		template.setMessageConverter(new SimpleMessageConverter());
		return template;
	}

}

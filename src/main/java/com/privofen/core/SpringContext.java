/*
 * Keeps the Spring application context in a static field so code outside the container can look up
 * beans; Spring fills it when it creates this component.
 */
package com.privofen.core;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class SpringContext implements ApplicationContextAware {

	private static ApplicationContext context;

	/**
	 * Returns null until Spring has called setApplicationContext.
	 */
	public static ApplicationContext getContext() {
		return context;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}
}

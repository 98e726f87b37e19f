/*
 * An empty Spring configuration class that declares no beans.
 */
package com.privofen.core.socket.server.config;

import org.springframework.context.annotation.Configuration;

@Configuration
public class NettyConfig {
}

/*
 * Receives the netty.* settings through Spring Boot property binding: a TCP port, boss and worker
 * counts and a backlog. Relaxed binding maps netty.tcp-port, which the tests set to 18090, onto
 * tcpPort.
 */
package com.privofen.core.socket.server.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "netty")
public class NettyProperties {

	private int tcpPort;
	private int bossCount;
	private int workerCount;
	private int backlog;

	public int getTcpPort() {
		return tcpPort;
	}
	public void setTcpPort(int tcpPort) {
		this.tcpPort = tcpPort;
	}
	public int getBossCount() {
		return bossCount;
	}
	public void setBossCount(int bossCount) {
		this.bossCount = bossCount;
	}
	public int getWorkerCount() {
		return workerCount;
	}
	public void setWorkerCount(int workerCount) {
		this.workerCount = workerCount;
	}
	public int getBacklog() {
		return backlog;
	}
	public void setBacklog(int backlog) {
		this.backlog = backlog;
	}

}

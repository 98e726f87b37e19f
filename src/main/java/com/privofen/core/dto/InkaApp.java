/*
 * Configuration record for one application tied to a project, holding its id, name, a free-form
 * data string, and a host and port pair. Apart from the session flag, every field starts at Java's
 * default.
 */
package com.privofen.core.dto;

public class InkaApp {
	
	private int appId;
	private int proyectoId;
	private String appName;
	private String appData1;
	private String host;
	/**
	 * No range check is applied, so 0 or out-of-range ports are stored as given.
	 */
	private int port;
	/**
	 * Starts as true, so a new instance reports a previous session until setPreviusSession(false)
	 * is called.
	 */
	private boolean previusSession = true;
	
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getProyectoId() {
		return proyectoId;
	}
	public void setProyectoId(int proyectoId) {
		this.proyectoId = proyectoId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}	
	public String getAppData1() {
		return appData1;
	}
	public void setAppData1(String appData1) {
		this.appData1 = appData1;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public boolean isPreviusSession() {
		return previusSession;
	}
	public void setPreviusSession(boolean previusSession) {
		this.previusSession = previusSession;
	}
	
	

}

/*
 * Holds a project's id and name together with the id and name of one app attached to it.
 */
package com.privofen.core.dto;

public class Project {

	private int id;
	private String name;
	private int appId;
	private String appName;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}

}

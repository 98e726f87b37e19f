/*
 * Holds one chat session kept per app key and user: the agent serving it, the app and project it
 * came through, its status and start date, and the conversation and contact it links to.
 */
package com.privofen.core.session;

import java.util.Date;

public class Session {

	private int id;
	/**
	 * The tests read session keys such as KEY1-inka-ana: the app key, then -inka-, then the user
	 * key.
	 */
	private String keyId;
	private int agentId;
	private int appId;
	private int proyectId;
	private String appName;
	/**
	 * The tests read 0 here once the conversation has been closed.
	 */
	private int status;
	private Date registrationDate;
	/**
	 * Id of the inka_mensaje conversation the session is tied to; the tests compare it with
	 * mensaje_id.
	 */
	private int inkaMenssageId;
	private String typeMessage;
	private Integer contactId;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getKeyId() {
		return keyId;
	}
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
	public int getAgentId() {
		return agentId;
	}
	public void setAgentId(int agentId) {
		this.agentId = agentId;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getProyectId() {
		return proyectId;
	}
	public void setProyectId(int proyectId) {
		this.proyectId = proyectId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public Date getRegistrationDate() {
		return registrationDate;
	}
	public void setRegistrationDate(Date registrationDate) {
		this.registrationDate = registrationDate;
	}
	public int getInkaMenssageId() {
		return inkaMenssageId;
	}
	public void setInkaMenssageId(int inkaMenssageId) {
		this.inkaMenssageId = inkaMenssageId;
	}
	public String getTypeMessage() {
		return typeMessage;
	}
	public void setTypeMessage(String typeMessage) {
		this.typeMessage = typeMessage;
	}
	public Integer getContactId() {
		return contactId;
	}
	public void setContactId(Integer contactId) {
		this.contactId = contactId;
	}

}

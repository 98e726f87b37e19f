/*
 * Payload carried inside a Message: sender agent id and user name, a type, optional attachment
 * type and URL, and the text. All fields are Strings with no checks, so each is null until set.
 */
package com.privofen.core.dto;

public class DataMessage {
	
	/**
	 * A String here, unlike the int agent id in AgentEvent, so any conversion happens outside this
	 * class.
	 */
	private String agenteId;
	private String userName;
	private String type;
	/**
	 * Message.main fills both attachment fields with empty strings when a message has no
	 * attachment.
	 */
	private String attachmentType;
	private String attachmentUrl;
	private String mensajeTexto;
	
	public String getAgenteId() {
		return agenteId;
	}
	public void setAgenteId(String agenteId) {
		this.agenteId = agenteId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAttachmentType() {
		return attachmentType;
	}
	public void setAttachmentType(String attachmentType) {
		this.attachmentType = attachmentType;
	}
	public String getAttachmentUrl() {
		return attachmentUrl;
	}
	public void setAttachmentUrl(String attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}
	public String getMensajeTexto() {
		return mensajeTexto;
	}
	public void setMensajeTexto(String mensajeTexto) {
		this.mensajeTexto = mensajeTexto;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

}

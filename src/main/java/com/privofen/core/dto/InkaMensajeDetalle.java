/*
 * Holds one line of a conversation: the text or attachment sent, when, by whom, and the social
 * network user it concerns; mensajeId points at the InkaMensaje conversation it belongs to.
 */
package com.privofen.core.dto;

import java.util.Date;

public class InkaMensajeDetalle {

	private int id;
	private int mensajeId;
	/**
	 * Agent tied to the line; on the line written for a reassignment the tests expect the new
	 * agent's id.
	 */
	private int agenteId;
	private Date fecha;
	private String redSocialUsuarioId;
	private String redSocialUsuarioNombre;
	/**
	 * Type and URL of an attachment, kept as plain strings with no check on their content.
	 */
	private String attachmentType;
	private String attachmentUrl;
	private String mensajeTexto;
	/**
	 * The tests find C on client lines, A on agent lines including the automatic welcome, and S on
	 * the line written when a supervisor reassigns the session.
	 */
	private String remitente;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMensajeId() {
		return mensajeId;
	}
	public void setMensajeId(int mensajeId) {
		this.mensajeId = mensajeId;
	}
	public int getAgenteId() {
		return agenteId;
	}
	public void setAgenteId(int agenteId) {
		this.agenteId = agenteId;
	}
	public Date getFecha() {
		return fecha;
	}
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	public String getRedSocialUsuarioId() {
		return redSocialUsuarioId;
	}
	public void setRedSocialUsuarioId(String redSocialUsuarioId) {
		this.redSocialUsuarioId = redSocialUsuarioId;
	}
	public String getRedSocialUsuarioNombre() {
		return redSocialUsuarioNombre;
	}
	public void setRedSocialUsuarioNombre(String redSocialUsuarioNombre) {
		this.redSocialUsuarioNombre = redSocialUsuarioNombre;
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
	public String getRemitente() {
		return remitente;
	}
	public void setRemitente(String remitente) {
		this.remitente = remitente;
	}

}

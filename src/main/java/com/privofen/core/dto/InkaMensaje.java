/*
 * Mirrors one conversation row of the inka_mensaje table: the project and app it came through, the
 * agent who holds it, its start and end times, its state and the user on the other side. The tests
 * see state A for an open conversation and C for a closed one.
 */
package com.privofen.core.dto;

import java.util.Date;

public class InkaMensaje {

	private int id;
	private int proyectoId;
	private int appId;
	private String appName;
	private String keyApp;
	private int agenteId;
	/**
	 * Start of the conversation; the tests store it as epoch seconds and expect this Date to hold
	 * the same instant in milliseconds, so 1700000000 seconds comes back as 1700000000000.
	 */
	private Date fecha;
	private Date fechaFin;
	private String status;
	private String usuarioId;
	private String usuarioName;
	private String tipoMensaje;
	/**
	 * An Integer, unlike the other ids, so a conversation with no linked contact can hold null.
	 */
	private Integer contactId;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getProyectoId() {
		return proyectoId;
	}
	public void setProyectoId(int proyectoId) {
		this.proyectoId = proyectoId;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getKeyApp() {
		return keyApp;
	}
	public void setKeyApp(String keyApp) {
		this.keyApp = keyApp;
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
	public Date getFechaFin() {
		return fechaFin;
	}
	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUsuarioId() {
		return usuarioId;
	}
	public void setUsuarioId(String usuarioId) {
		this.usuarioId = usuarioId;
	}
	public String getUsuarioName() {
		return usuarioName;
	}
	public void setUsuarioName(String usuarioName) {
		this.usuarioName = usuarioName;
	}
	public String getTipoMensaje() {
		return tipoMensaje;
	}
	public void setTipoMensaje(String tipoMensaje) {
		this.tipoMensaje = tipoMensaje;
	}
	public Integer getContactId() {
		return contactId;
	}
	public void setContactId(Integer contactId) {
		this.contactId = contactId;
	}

}

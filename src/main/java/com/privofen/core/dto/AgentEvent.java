/*
 * Mutable holder for one agent event record: agent and project ids, start and end Dates, two
 * string uids, a duration, an int delivery flag, entry type, message text, a message detail id,
 * and contact and call ids. Every member is a plain getter or setter, so no field is validated,
 * defaulted beyond Java's zero and null, or derived from another.
 */
package com.privofen.core.dto;

import java.util.Date;

public class AgentEvent {

	private int id;
	private int agenteId;	
	/**
	 * The setters store the given Date references as they are, so a caller that later mutates its
	 * Date also changes this event's start or end.
	 */
	private Date fechaInicio;
	private Date fechaFin;
	private int proyectoId;
	private String uid1;
	private String uid2;
	private int duracion;
	/**
	 * Kept as an int rather than a boolean, so any integer is accepted and an unset value reads as
	 * 0.
	 */
	private int entregado;
	private String tipoEntrada;
	private String mensajeTexto;
	private int msgDetalleId;
	/**
	 * The only boxed id here, so it can be null, while every other numeric id reads as 0 when
	 * unset.
	 */
	private Integer contactId;
	private int callId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAgenteId() {
		return agenteId;
	}
	public void setAgenteId(int agenteId) {
		this.agenteId = agenteId;
	}
	public Date getFechaInicio() {
		return fechaInicio;
	}
	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}
	public Date getFechaFin() {
		return fechaFin;
	}
	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}
	public int getProyectoId() {
		return proyectoId;
	}
	public String getUid1() {
		return uid1;
	}
	public void setUid1(String uid1) {
		this.uid1 = uid1;
	}
	public String getUid2() {
		return uid2;
	}
	public void setUid2(String uid2) {
		this.uid2 = uid2;
	}
	public void setProyectoId(int proyectoId) {
		this.proyectoId = proyectoId;
	}
	public int getDuracion() {
		return duracion;
	}
	public void setDuracion(int duracion) {
		this.duracion = duracion;
	}
	public int getEntregado() {
		return entregado;
	}
	public void setEntregado(int entregado) {
		this.entregado = entregado;
	}
	public String getTipoEntrada() {
		return tipoEntrada;
	}
	public void setTipoEntrada(String tipoEntrada) {
		this.tipoEntrada = tipoEntrada;
	}
	public String getMensajeTexto() {
		return mensajeTexto;
	}
	public void setMensajeTexto(String mensajeTexto) {
		this.mensajeTexto = mensajeTexto;
	}
	public int getMsgDetalleId() {
		return msgDetalleId;
	}
	public void setMsgDetalleId(int msgDetalleId) {
		this.msgDetalleId = msgDetalleId;
	}
	public Integer getContactId() {
		return contactId;
	}
	public void setContactId(Integer contactId) {
		this.contactId = contactId;
	}
	public int getCallId() {
		return callId;
	}
	public void setCallId(int callId) {
		this.callId = callId;
	}
	
	
	
}

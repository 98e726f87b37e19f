/*
 * Plain data holder for one agent, filled through setters: its rut and dv, the role's id and name,
 * and the ids of the project and app it works in.
 */
package com.privofen.core.dto;

public class Agent {

	private int rut;
	private String dv;
	private int rolId;
	private String rolName;
	private int proyectoId;
	private int appId;

	public int getRut() {
		return rut;
	}
	public void setRut(int rut) {
		this.rut = rut;
	}
	public void setDv(String dv) {
		this.dv = dv;
	}
	public void setRolID(int rolId) {
		this.rolId = rolId;
	}
	public void setRolName(String rolName) {
		this.rolName = rolName;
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

}

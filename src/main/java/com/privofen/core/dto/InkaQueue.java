/*
 * Represents one queued entry of a project: a key and a value stored with a date. The tests find
 * queued messages by a value that contains the user key.
 */
package com.privofen.core.dto;

import java.util.Date;

public class InkaQueue {

	private int proyectId;
	private Date date;
	private String key;
	private String value;

	public int getProyectId() {
		return proyectId;
	}
	public void setProyectId(int proyectId) {
		this.proyectId = proyectId;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

}

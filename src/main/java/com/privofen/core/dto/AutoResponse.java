/*
 * Carries one automatic reply of a project: its type, the keyword that triggers it and its
 * message. In the test data, type S keeps the reply text in message, and type E keeps a URL whose
 * response body becomes the reply.
 */
package com.privofen.core.dto;

public class AutoResponse {

	private int id;
	private int proyectId;
	private String typeResponse;
	private String keyWord;
	private String message;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getProyectId() {
		return proyectId;
	}
	public void setProyectId(int proyectId) {
		this.proyectId = proyectId;
	}
	public String getTypeResponse() {
		return typeResponse;
	}
	public void setTypeResponse(String typeResponse) {
		this.typeResponse = typeResponse;
	}
	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

}

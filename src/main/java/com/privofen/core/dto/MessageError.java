/*
 * Error reply with a code and a description, set only through its setters.
 */
package com.privofen.core.dto;

public class MessageError {

	private String code;
	private String description;

	public void setCode(String code) {
		this.code = code;
	}
	public void setDescription(String description) {
		this.description = description;
	}

}

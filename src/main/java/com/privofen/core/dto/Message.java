/*
 * Envelope for one message, holding an app key, a user key, an agent id, a type and a nested
 * DataMessage payload. Gson maps it to and from JSON by reflecting on these field names, so
 * renaming a field changes the JSON keys.
 */
package com.privofen.core.dto;

import com.google.gson.Gson;

public class Message {

	private String keyApp;
	private String userKey;
	private String agenteId;
	/**
	 * Nested object that Gson serializes as a JSON object under the key "msj".
	 */
	private DataMessage msj;
	private String type;

	public String getKeyApp() {
		return keyApp;
	}

	public void setKeyApp(String keyApp) {
		this.keyApp = keyApp;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public DataMessage getMsj() {
		return msj;
	}

	public void setMsj(DataMessage msj) {
		this.msj = msj;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAgenteId() {
		return agenteId;
	}

	public void setAgenteId(String agenteId) {
		this.agenteId = agenteId;
	}

	/**
	 * Builds a sample message with type "new_message" and a "PV" payload, converts it to JSON and
	 * parses that JSON back into a Message. It then prints the JSON of the original object.
	 */
	public static void main(String[] args) throws Exception {
		
		Message msg = new Message();
		msg.setKeyApp("12345");
		msg.setUserKey("4434");
		msg.setAgenteId("333");
		
		DataMessage msgData = new DataMessage();
		msgData.setMensajeTexto("hello word");
		msgData.setAttachmentType("");
		msgData.setAttachmentUrl("");
		msgData.setUserName("tesUsername");
		msgData.setType("PV");
		
		msg.setMsj(msgData);		
		msg.setType("new_message");
		
		String json = new Gson().toJson(msg);

		Message c = new Gson().fromJson(json, Message.class);
		System.out.println(new Gson().toJson(msg));
	}

}

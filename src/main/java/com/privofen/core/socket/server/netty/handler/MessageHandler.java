/*
 * Parses an incoming JSON message string, reads its "type" field and hands the message to the
 * matching MessageBO operation. Most types are first bound to a Message with Gson, while a config
 * reload needs no payload. Malformed JSON or a missing type raises a MessageException with
 * UNSPECIFIED_TYPE_FIELD, and an unrecognised type raises one with TYPE_NOT_FOUND.
 */
package com.privofen.core.socket.server.netty.handler;

import com.google.gson.Gson;
import com.privofen.core.bo.MessageBO;
import com.privofen.core.dto.Message;
import com.privofen.core.exception.MessageException;
import com.privofen.core.socket.server.config.MessageCode;
import com.privofen.core.socket.server.config.TypeMessage;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MessageHandler {

	private static Logger log = LoggerFactory.getLogger(MessageHandler.class.getName());
	

	@Autowired
	MessageBO messageBO;

	/**
	 * Dispatches a JSON message to the business object according to its "type" field.
	 */
	public void proccess(String msgJson) throws MessageException {

		JSONObject object = null;
		String type = null;
		try {

			object = new JSONObject(msgJson);
			// The type is upper-cased before the switch, so the sender's letter case does not
			// change which branch is taken.
			type = object.getString("type").toUpperCase();
		} catch (Exception e) {
			log.debug("error field type no found ", e);
			// A JSON parse failure and a missing type both end here, with the parser's message
			// passed as the detail.
			throw new MessageException(MessageCode.UNSPECIFIED_TYPE_FIELD.getCode(), e.getMessage());
		}

		switch (type) {

		case TypeMessage.NEW_MESSAGE:
			messageBO.processMessage(new Gson().fromJson(msgJson, Message.class));
			break;

		case TypeMessage.RESPONSE_MESSAGE:
			messageBO.processResponse(new Gson().fromJson(msgJson, Message.class));
			break;

		case TypeMessage.CLOSE_SESSION:
			messageBO.processCloseSession(new Gson().fromJson(msgJson, Message.class));
			break;

		case TypeMessage.RELOAD_CONFIG:
			// Only this branch skips binding the JSON to a Message, because reloadConfig takes no
			// argument.
			messageBO.reloadConfig();
			break;

		case TypeMessage.REASSIGN_SESSION:
			messageBO.reassignSession(new Gson().fromJson(msgJson, Message.class));
			break;

		default:

			throw new MessageException(MessageCode.TYPE_NOT_FOUND.getCode(), "There is no type");

		}
	}
}

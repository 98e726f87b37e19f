/*
 * Checked exception that carries an error code; a null code reads back as UNSUPPORTED_OPERATION.
 */
package com.privofen.core.exception;

import com.privofen.core.socket.server.config.MessageCode;

public class MessageException extends Exception  {

	private String code = null;
	private String errorCode;
	
	public MessageException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
	
	/**
	 * ProducerService passes null, so its failures report this fallback code.
	 */
	public String getErrorCode() {
		return errorCode == null ? MessageCode.UNSUPPORTED_OPERATION.getCode() : errorCode;
	}
}

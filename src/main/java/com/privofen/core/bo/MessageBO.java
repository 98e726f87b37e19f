/*
 * Contract for message handling: processing incoming messages and responses, closing and
 * reassigning sessions, and reloading configuration; any of these may throw MessageException.
 */
package com.privofen.core.bo;

import com.privofen.core.dto.Message;
import com.privofen.core.exception.MessageException;

public interface MessageBO {
	
	public void processMessage(Message message) throws MessageException;
	
	public void processResponse(Message message) throws MessageException;
	
	public void processCloseSession(Message message) throws MessageException;
	
	public void reassignSession(Message message) throws MessageException;
	
	public void reloadConfig() throws MessageException;
}

/*
 * Contract taking a project id, response type and message, returning a String.
 */
package com.privofen.core.bo;

public interface AutoResponseBO {
	public String check(int proyectId, String typeResponse, String message);
}

/*
 * Holds two fixed keyword string constants used in message handling.
 */
package com.privofen.core.socket.server.config;

public class KeyWordMessage {

    public static final String FIRST_MESSAGE = "aware-bienvenida";
    public static final String AGENT_NOT_FOUND_MESSAGE = "aware-no-agent";

}

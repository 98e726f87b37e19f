/*
 * String constants naming message types: new message, response, close session, reload
 * configuration and reassign session. The value of RELOAD_CONFIG differs from its constant name.
 */
package com.privofen.core.socket.server.config;

public class TypeMessage {

    public static final String NEW_MESSAGE = "NEW_MESSAGE";
    public static final String RESPONSE_MESSAGE =  "RESPONSE_MESSAGE";
    public static final String CLOSE_SESSION = "CLOSE_SESSION";
    public static final String RELOAD_CONFIG = "RELOAD_CONFIGURATION";
    public static final String REASSIGN_SESSION = "REASSIGN_SESSION";

}

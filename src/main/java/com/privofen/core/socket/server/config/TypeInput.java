/*
 * String constants naming the new-session and new-message input event types.
 */
package com.privofen.core.socket.server.config;

public class TypeInput {

    public static final String NEW_SESSION_EVENT = "NEW_SESSION";
    public static final String NEW_MESSAGE_EVENT = "NEW_MESSAGE";

}

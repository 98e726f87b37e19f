/*
 * Two message types, PV and PU, each carrying its own name as a string.
 */
package com.privofen.core.socket.server.config;

public enum MessageType {
    PV("PV"),
    PU("PU");

    private String name;

    MessageType(String name) {
        this.name = name;
    }

    public String getName(){
        return this.name;
    }

}

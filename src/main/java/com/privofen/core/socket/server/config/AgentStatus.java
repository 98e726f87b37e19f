/*
 * Agent states; each constant's name string equals the constant's own name.
 */
package com.privofen.core.socket.server.config;

public enum AgentStatus {
    IDLE("IDLE"),
    ACW("ACW"),
    BUSY("BUSY");

    private String name;

    AgentStatus(String name) {
        this.name = name;
    }

    public String getName(){
        return this.name;
    }

}

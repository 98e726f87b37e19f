/*
 * Two response-type markers, S and E, each holding its letter as its name.
 */
package com.privofen.core.socket.server.config;

public enum AutoResponseType {
    S("S"),
    E("E");

    private String name;

    AutoResponseType(String name) {
        this.name = name;
    }

    public String getName(){
        return this.name;
    }

}

/*
 * A single-constant enum holding one keyword string as its name.
 */
package com.privofen.core.socket.server.config;

public enum OutTimeKey {
    KEY("AWARE-HORARIO");

    private String name;

    OutTimeKey(String name) {
        this.name = name;
    }

    public String getName(){
        return this.name;
    }
}

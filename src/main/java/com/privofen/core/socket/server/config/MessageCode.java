/*
 * Result codes as three-digit strings, from DONE as 000 up to SESSION_NOT_FOUND as 009.
 * ServerHandler sends DONE, UNSUPPORTED_OPERATION and MALFORMED_MESSAGE in its replies.
 */
package com.privofen.core.socket.server.config;

public enum MessageCode {
    DONE("000"),
    UNSUPPORTED_OPERATION("001"),
    UNSPECIFIED_TYPE_FIELD("002"),
    TYPE_NOT_FOUND("003"),
    KEY_INVALID("004"),
    AGENT_NOT_FOUND("005"),
    CREATE_SESSION("006"),
    UNDEFINED_TYPE_MESSAGE("007"),
    MALFORMED_MESSAGE("008"),
    SESSION_NOT_FOUND("009");


    private String code;

    MessageCode(String code){
        this.code = code;
    }

    public String getCode(){
        return this.code;
    }


}

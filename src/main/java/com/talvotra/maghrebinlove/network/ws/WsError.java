package com.talvotra.maghrebinlove.network.ws;

import com.google.gson.annotations.Expose;

/**
 * An error answered by the server: one of the codes of WsConstants and its message.
 */
public class WsError {

    @Expose
    private String code;
    @Expose
    private String message;

    public WsError(String message) {
        this.message = message;
    }

    public WsError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Response envelope that pairs an untyped data payload with a WsError; because data is declared
 * Object, callers cast or reconvert it themselves.
 */
package com.talvotra.maghrebinlove.network.ws;

public class WsResponse {

    private Object data;
    private WsError error;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public WsError getError() {
        return error;
    }

    public void setError(WsError error) {
        this.error = error;
    }
}

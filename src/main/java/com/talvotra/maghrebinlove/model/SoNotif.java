package com.talvotra.maghrebinlove.model;

import com.google.gson.annotations.Expose;

/**
 * The custom data of a push notification: its type (MESSAGE, FLASH, INFO), its text and its sender.
 */
public class SoNotif {

    @Expose
    private String type;
    @Expose
    private String message;
    @Expose
    private String fromUserId;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFromUserId() {
        return fromUserId;
    }
}

package com.talvotra.maghrebinlove.model;

import com.google.gson.annotations.Expose;

/**
 * The latest message of a conversation, with the other user of that conversation.
 */
public class NotifMessage {

    @Expose
    private int date;
    @Expose
    private String message;
    @Expose
    private UserInfo user;

    public NotifMessage(int date, String message, UserInfo user) {
        this.date = date;
        this.message = message;
        this.user = user;
    }

    public int getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public UserInfo getUser() {
        return user;
    }
}

package com.talvotra.maghrebinlove.model;

import com.google.gson.annotations.Expose;

/**
 * A chat message; isAnswer is true when it was sent by the chat partner.
 */
public class Message {

    @Expose
    private int date;
    @Expose
    private String message;
    @Expose
    private boolean isAnswer;
    @Expose
    private boolean isRead;

    public Message(int date, String message, boolean isAnswer, boolean isRead) {
        this.date = date;
        this.message = message;
        this.isAnswer = isAnswer;
        this.isRead = isRead;
    }

    public int getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    public boolean isRead() {
        return isRead;
    }
}

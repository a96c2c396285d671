package com.talvotra.maghrebinlove.model;

import com.google.gson.annotations.Expose;

/**
 * A feed item: another user visited or flashed the current user at date (epoch seconds).
 */
public class Feed {

    @Expose
    private int date;
    @Expose
    private String type;
    @Expose
    private UserInfo user;

    public Feed(int date, String type, UserInfo user) {
        this.date = date;
        this.type = type;
        this.user = user;
    }

    public int getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public UserInfo getUser() {
        return user;
    }
}

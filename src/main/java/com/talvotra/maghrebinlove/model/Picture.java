package com.talvotra.maghrebinlove.model;

import com.google.gson.annotations.Expose;

/**
 * A picture of a user: its file name on the server and its moderation status.
 */
public class Picture {

    @Expose
    private String name;
    @Expose
    private String status;

    private boolean isSelected;

    public Picture(String name, String status) {
        this.name = name;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}

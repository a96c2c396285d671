package com.talvotra.maghrebinlove.model;

/**
 * A Facebook photo, read from the Graph API's photo fields; source is the image link.
 */
public class FbPicture {

    private String name;
    private String source;

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }
}

package com.talvotra.maghrebinlove.model;

/**
 * A Facebook photo album, read from the Graph API's album fields.
 */
public class FbAlbum {

    private String id;
    private String name;
    private int count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}

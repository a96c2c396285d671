package com.talvotra.maghrebinlove.model;

/**
 * The search criteria; 0 means no bound or not asked.
 */
public class SearchModel {

    private int origin;
    private int sizeMin;
    private int sizeMax;
    private int ageMin;
    private int ageMax;
    private int isOnline;
    private int withPicture;
    private int nearMe;
    private String pseudo;

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public int getSizeMin() {
        return sizeMin;
    }

    public void setSizeMin(int sizeMin) {
        this.sizeMin = sizeMin;
    }

    public int getSizeMax() {
        return sizeMax;
    }

    public void setSizeMax(int sizeMax) {
        this.sizeMax = sizeMax;
    }

    public int getAgeMin() {
        return ageMin;
    }

    public void setAgeMin(int ageMin) {
        this.ageMin = ageMin;
    }

    public int getAgeMax() {
        return ageMax;
    }

    public void setAgeMax(int ageMax) {
        this.ageMax = ageMax;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getWithPicture() {
        return withPicture;
    }

    public void setWithPicture(int withPicture) {
        this.withPicture = withPicture;
    }

    public int getNearMe() {
        return nearMe;
    }

    public void setNearMe(int nearMe) {
        this.nearMe = nearMe;
    }

    public String getPseudo() {
        return pseudo;
    }

    public void setPseudo(String pseudo) {
        this.pseudo = pseudo;
    }
}

package com.talvotra.maghrebinlove.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A user as the server describes it; birthday and aboEndDate are epoch seconds.
 */
public class UserInfo {

    @Expose
    private int id;
    @Expose
    private String username;
    @Expose
    private String email;
    @Expose
    private int gender;
    @Expose
    private long birthday;
    @Expose
    private int age;
    @Expose
    private String city;
    @Expose
    private int origin;
    @Expose
    private int size;
    @Expose
    private int fit;
    @Expose
    private int isMarried;
    @Expose
    private int isPratikan;
    @Expose
    private int hasChild;
    @Expose
    private int goal;
    @Expose
    private String presentation;
    @Expose
    private String presentation_state;
    @Expose
    private List<Picture> pictures;
    @Expose
    private boolean photo_private;
    @Expose
    private boolean isOnline;
    @Expose
    private boolean alertMessage;
    @Expose
    private boolean alertFlash;
    @Expose
    private boolean alertVisit;
    @Expose
    private boolean isExpired;
    @Expose
    private long aboEndDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getFit() {
        return fit;
    }

    public void setFit(int fit) {
        this.fit = fit;
    }

    public int getIsMarried() {
        return isMarried;
    }

    public void setIsMarried(int isMarried) {
        this.isMarried = isMarried;
    }

    public int getIsPratikan() {
        return isPratikan;
    }

    public void setIsPratikan(int isPratikan) {
        this.isPratikan = isPratikan;
    }

    public int getHasChild() {
        return hasChild;
    }

    public void setHasChild(int hasChild) {
        this.hasChild = hasChild;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public String getPresentation() {
        return presentation;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public String getPresentation_state() {
        return presentation_state;
    }

    public void setPresentation_state(String presentation_state) {
        this.presentation_state = presentation_state;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public boolean getPhoto_private() {
        return photo_private;
    }

    public void setPhoto_private(boolean photo_private) {
        this.photo_private = photo_private;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(boolean alertMessage) {
        this.alertMessage = alertMessage;
    }

    public boolean getAlertFlash() {
        return alertFlash;
    }

    public void setAlertFlash(boolean alertFlash) {
        this.alertFlash = alertFlash;
    }

    public boolean getAlertVisit() {
        return alertVisit;
    }

    public void setAlertVisit(boolean alertVisit) {
        this.alertVisit = alertVisit;
    }

    public boolean getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public long getAboEndDate() {
        return aboEndDate;
    }

    public void setAboEndDate(long aboEndDate) {
        this.aboEndDate = aboEndDate;
    }
}

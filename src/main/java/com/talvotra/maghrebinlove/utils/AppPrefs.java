/*
 * Keeps app state in one private SharedPreferences file: a tutorial flag, a connected flag, the
 * user id, password and cookie strings, and two ad counters, one for profile and one for home.
 * Each setter writes through the single editor made in the constructor and calls commit, so the
 * value is saved before the call returns. Each getter reads the preferences directly and returns
 * false, an empty string or 0 when the key is absent.
 */
package com.talvotra.maghrebinlove.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    private static final String APP_PREFS  = "APP_PREFS";
    private SharedPreferences appSharedPrefs;
    /**
     * This one editor is reused for every write, and each setter commits straight after its put.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * These key strings name the stored entries; changing one leaves values saved under the old
     * key unread by these getters.
     */
    private String  isTutoLaunched 	   	= "tuto_state";
    private String  nbrAdsProfile 	   	= "ads_profile";
    private String  nbrAdsHome 	   	= "ads_home";
    private String  isConnected 	   	= "is_connected";
    private String  user_id 	   	= "user_id";
    private String  user_pwd 	   	= "user_pwd";
    private String  user_cookie 	   	= "user_cookie";

    public AppPrefs(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public boolean getTutoState() {
        return appSharedPrefs.getBoolean(isTutoLaunched, false);
    }

    public void setTutoState(boolean isShown) {
         prefsEditor.putBoolean(isTutoLaunched, isShown).commit();
    }

    public boolean isConnected() {
        return appSharedPrefs.getBoolean(isConnected, false);
    }

    public void setConnected(boolean connected) {
        prefsEditor.putBoolean(isConnected, connected).commit();
    }

    public String getUserConnectedId() {
        return appSharedPrefs.getString(user_id, "");
    }

    public void setuserConnectedId(String userId) {
        prefsEditor.putString(user_id, userId).commit();
    }

    public String getUserConnectedPwd() {
        return appSharedPrefs.getString(user_pwd, "");
    }

    public void setuserConnectedPwd(String userPwd) {
        prefsEditor.putString(user_pwd, userPwd).commit();
    }

    public String getUserConnectedCookie() {
        return appSharedPrefs.getString(user_cookie, "");
    }

    /**
     * The value is stored under the cookie key, whatever the parameter is called.
     */
    public void setuserCookie(String userPwd) {
        prefsEditor.putString(user_cookie, userPwd).commit();
    }

    public int getNbrAdsProfile() {
        return appSharedPrefs.getInt(nbrAdsProfile, 0);
    }

    /**
     * This overwrites the count with nbrAds rather than adding to it, so passing 0 resets the
     * counter that incrementNbrAdsProfile grows.
     */
    public void setNbrAdsProfileIncrement(int nbrAds) {
        prefsEditor.putInt(nbrAdsProfile, nbrAds).commit();
    }

    public void incrementNbrAdsProfile() {
        int nbrAdsShown = getNbrAdsProfile();
        // The count is read and then written in two separate steps: a stored 4 becomes 5, and an
        // absent key (read as 0) becomes 1.
        prefsEditor.putInt(nbrAdsProfile, (nbrAdsShown+1)).commit();
    }

    public int getNbrAdsHome() {
        return appSharedPrefs.getInt(nbrAdsHome, 0);
    }

    /**
     * Like the profile counter, this overwrites the home count, so 0 resets it.
     */
    public void setNbrAdshomeIncrement(int nbrAds) {
        prefsEditor.putInt(nbrAdsHome, nbrAds).commit();
    }

    public void incrementNbrAdsHome() {
        int nbrAdsShown = getNbrAdsHome();
        prefsEditor.putInt(nbrAdsHome, (nbrAdsShown+1)).commit();
    }
}

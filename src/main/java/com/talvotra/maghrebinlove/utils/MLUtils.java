/*
 * Passes UserInfo and SearchModel objects between activities as JSON strings in intent extras,
 * using Gson. The launch methods serialize the object, put it in the intent and start the
 * destination. The getIntent methods read the extra back and fall back to a new default object
 * when the intent or the extra is missing, so they never return null. User info is limited to
 * @Expose fields both ways, while search info is serialized without that filter.
 */
package com.talvotra.maghrebinlove.utils;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotra.maghrebinlove.model.SearchModel;
import com.talvotra.maghrebinlove.model.UserInfo;

public class MLUtils {
    public static void launchActivityWithUserInfo(Activity context, Class destination, UserInfo userInfo) {
        Intent intent = new Intent(context, destination);
        // excludeFieldsWithoutExposeAnnotation writes only @Expose fields, and serializeNulls
        // keeps null fields as JSON nulls instead of dropping them.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .create();
        String jsonMus = gson.toJson(userInfo);
        intent.putExtra(Constants.INTENT_EXTRA_USER_INFO, jsonMus);
        context.startActivity(intent);
    }

    /**
     * This uses the same Gson setup as launchActivityWithUserInfo but only returns the string and
     * starts nothing.
     */
    public static String getJsonUserInfo(UserInfo userInfo) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .create();
        String jsonUser = gson.toJson(userInfo);
        return jsonUser;
    }


    public static UserInfo getIntentUserInfo(Intent intent) {
        UserInfo userInfo=null;
        if ((intent!=null) && (intent.getStringExtra(Constants.INTENT_EXTRA_USER_INFO)!=null)) {
            String jsonMusl = intent.getStringExtra(Constants.INTENT_EXTRA_USER_INFO);
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            // fromJson returns null for the text "null", which the check below replaces with an
            // empty UserInfo; malformed JSON throws instead.
            userInfo = gson.fromJson(jsonMusl, UserInfo.class);
        }
        if (userInfo==null){
            userInfo = new UserInfo();
        }
        return userInfo;
    }
    public static void launchActivityWithSearchInfo(Activity context, Class destination, SearchModel searchInfo, int mUserSelfId) {
        Intent intent = new Intent(context, destination);
        // Without the Expose filter, every non-transient field of SearchModel is serialized.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String jsonMus = gson.toJson(searchInfo);
        intent.putExtra(Constants.INTENT_EXTRA_SEARCH_INFO, jsonMus);
        // The caller's own id goes along as an int extra, which getIntentUserId reads back.
        intent.putExtra(Constants.INTENT_EXTRA_ME_ID, mUserSelfId);
        context.startActivity(intent);
    }
    public static SearchModel getIntentSearchInfo(Intent intent) {
        SearchModel searchInfo=null;
        if ((intent!=null) && (intent.getStringExtra(Constants.INTENT_EXTRA_SEARCH_INFO)!=null)) {
            String jsonMusl = intent.getStringExtra(Constants.INTENT_EXTRA_SEARCH_INFO);
            Gson gson = new GsonBuilder()
                    .create();
            searchInfo = gson.fromJson(jsonMusl, SearchModel.class);
        }
        if (searchInfo==null){
            searchInfo = new SearchModel();
        }
        return searchInfo;
    }

    public static int getIntentUserId(Intent intent) {
        // The result is -1 only for a null intent; an intent without the extra gives 0, so the two
        // missing cases return different values.
        int idUser=-1;
        if (intent!=null){
            idUser= intent.getIntExtra(Constants.INTENT_EXTRA_ME_ID,0);
        }
        return idUser;

    }
    public static boolean getIntentLogOut(Intent intent) {
        // The result is false both for a null intent and for an intent without the extra.
        boolean isLogOut=false;
        if (intent!=null){
            isLogOut = intent.getBooleanExtra(Constants.INTENT_EXTRA_USER_LOG_OUT,false);
        }
        return isLogOut;
    }
}

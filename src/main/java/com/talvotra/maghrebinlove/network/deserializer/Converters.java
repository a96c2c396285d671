/*
 * Factories for Retrofit converters that each build a Gson that honours only @Expose fields and
 * send one target type through a custom deserializer. Most of them register their adapter for
 * WsResponse, so which converter an endpoint is given decides whether the response body is read as
 * a user, a list of users, feeds, messages, notification messages or a bare status. One factory
 * instead registers an adapter for UserInfo itself. Each call creates a new Gson and converter;
 * nothing is cached.
 */
package com.talvotra.maghrebinlove.network.deserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.ws.WsResponse;

import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class Converters {

    /**
     * Targets UserInfo directly, with no WsResponse wrapper and no error check, using the adapter
     * that unwraps the "user_info" member.
     */
    public static Converter getUserInfoGsonConverter() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(UserInfo.class, new UserTypeAdapter())
                .create();
        Converter converter = new GsonConverter(gson);
        return converter;
    }

    /**
     * Unlike the factory above, this one yields a WsResponse: a WsError when the body has "error",
     * otherwise the UserInfo taken from "user_info".
     */
    public static Converter userInfoGsonConverter() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(WsResponse.class, new UserInfoTypeAdapter())
                .create();
        Converter converter = new GsonConverter(gson);
        return converter;
    }
    /**
     * WsResponse data becomes the list of users from the "users" array.
     */
    public static Converter getUserHomeGsonConverter() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(WsResponse.class, new ListUserTypeAdapter())
                .create();
        Converter converter = new GsonConverter(gson);
        return converter;
    }


    /**
     * WsResponse data becomes the list of NotifMessage from the "messages" array.
     */
    public static Converter getListNotifMsgGsonConverter() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(WsResponse.class, new ListNotifMessagesTypeAdapter())
                .create();
        Converter converter = new GsonConverter(gson);
        return converter;

    }
    /**
     * For calls where only success matters: data is the string "OK" unless the body contains
     * "error".
     */
    public static Converter statusCodeGsonConverter() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(WsResponse.class, new StatusCodeTypeAdapter())
                .create();
        return new GsonConverter(gson);
    }
    /**
     * Reads the same "messages" key as the notification-message converter, but yields Message
     * elements.
     */
    public static Converter getListMsgGsonConverter()
    {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(WsResponse.class, new ListMessagesTypeAdapter())
                .create();
        Converter converter = new GsonConverter(gson);
        return converter;

    }
    /**
     * WsResponse data becomes the list of Feed from the "feeds" array.
     */
    public static Converter getListFeedsGsonConverter() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(WsResponse.class,
                        new ListFeedTypeAdapter()).create();
        Converter converter = new GsonConverter(gson);
        return converter;
    }

}

/*
 * Declares the web-service calls as a Retrofit 1 interface. RestClient builds the implementation
 * with RestAdapter.create, so each method becomes an HTTP request to the configured endpoint plus
 * the path given here. Every method returns void and takes a Callback as its last argument, which
 * makes the call asynchronous: the result or the failure arrives in that callback instead of as a
 * return value. Methods marked FormUrlEncoded send each Field argument as a form pair in the POST
 * body, and the GET methods take no parameters. Responses are parsed into a WsResponse envelope or
 * a raw Gson JsonObject, according to the callback's type.
 */
package com.talvotra.maghrebinlove.network.retrofit;

import com.google.gson.JsonObject;
import com.talvotra.maghrebinlove.network.ws.WsResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * The string in each Field annotation is the name sent on the wire, not the Java parameter name,
 * and it must match what the server reads. For example, registerUser sends the device as
 * device_id, while connectUser and connectFb send it as id_device. Numbers and booleans go out as
 * text, so an alert flag of true arrives as true and a gender of 1 arrives as 1. connectUser and
 * connectFb post to the same path and differ only in which fields they fill. Passing a
 * CustomCallback lets the caller receive failures as WsError instead of RetrofitError.
 */
public interface ApiService {

    //Connect
    @FormUrlEncoded
    @POST("/connect")
    void connectUser(
            @Field("TOKEN_FACEBOOK") String TOKEN_FACEBOOK,
            @Field("username") String username,
            @Field("password_MD5") String password_MD5,
            @Field("id_device") String id_device,
            Callback<WsResponse> wsResponseCallback

    );

    //Connect facebook
    @FormUrlEncoded
    @POST("/connect")
    void connectFb(
            @Field("TOKEN_FACEBOOK") String TOKEN_FACEBOOK,
            @Field("id_device") String id_device,
            Callback<WsResponse> wsResponseCallback

    );

    //Register
    @FormUrlEncoded
    @POST("/register")
    void registerUser(
            @Field("gender") int gender,
            @Field("birthday") long birthday,
            @Field("origin") int origin,
            @Field("city") String city,
            @Field("country") String country,
            @Field("lat") float lat,
            @Field("lng") float lng,
            @Field("username") String username,
            @Field("email") String email,
            @Field("password_MD5") String password_MD5,
            @Field("device_id") String deviceId,
            Callback<WsResponse> wsResponseCallback

    );

    //get home users
    @GET("/getHomeUsers")
    void getHomeUsers(Callback<WsResponse> wsResponseCallback);

    //add flash
    @FormUrlEncoded
    @POST("/addFlash")
    void addFlash(
            @Field("idUser") int idUser,
            Callback<WsResponse> wsResponseCallback

    );

    //upload picture
    @FormUrlEncoded
    @POST("/uploadPicture")
    void uploadPicture(
            @Field("picture64") String picture64,
            Callback<WsResponse> wsResponseCallback

    );

    //checkReceptANDROID
    @FormUrlEncoded
    @POST("/checkReceptANDROID")
    void checkReceptANDROID(
            @Field("INAPP_PURCHASE_DATA") String INAPP_PURCHASE_DATA,
            @Field("INAPP_DATA_SIGNATURE") String INAPP_DATA_SIGNATURE,
            Callback<JsonObject> jsonCallback

    );

    //send abuse
    @FormUrlEncoded
    @POST("/sendAbus")
    void sendAbus(
            @Field("idUser") int idUser,
            @Field("message") String message,
            Callback<JsonObject> jsonObjectCallback

    );

    //add friend
    @FormUrlEncoded
    @POST("/addFriend")
    void addFriend(
            @Field("idUser") int idUser,
            Callback<WsResponse> wsResponseCallback

    );

    //add visit
    @FormUrlEncoded
    @POST("/addVisit")
    void addVisit(
            @Field("idUser") int idUser,
            Callback<WsResponse> wsResponseCallback

    );

    //add ban
    @FormUrlEncoded
    @POST("/addBan")
    void addBan(
            @Field("idUser") int idUser,
            Callback<JsonObject> jsonObjectCallback

    );

    //send message
    @FormUrlEncoded
    @POST("/sendMessage")
    void sendMessage(
            @Field("message") String message,
            @Field("idUser") int idUser,
            Callback<WsResponse> wsResponseCallback

    );

    //remove picture
    @FormUrlEncoded
    @POST("/removePicture")
    void removePicture(
            @Field("name") String name,
            Callback<WsResponse> wsResponseCallback

    );

    //update location
    @FormUrlEncoded
    @POST("/updateLocation")
    void updateLocation(
            @Field("city") String city,
            @Field("country") String country,
            @Field("lat") float lat,
            @Field("lng") float lng,
            Callback<WsResponse> wsResponseCallback

    );

    //togle private mode
    @FormUrlEncoded
    @POST("/updatePrivateMode")
    void updatePrivateMode(
            @Field("state") int state,
            Callback<WsResponse> wsResponseCallback

    );

    //reactivation
    @POST("/reactivation")
    void reactivation(Callback<WsResponse> wsResponseCallback);

    //getAllNotif
    @GET("/getNotif")
    void getAllNotif(Callback<JsonObject> jsonObjectCallback);

    //update alert
    @FormUrlEncoded
    @POST("/updateAlert")
    void updateAlert(
            @Field("alertMessage") boolean alertMessage,
            @Field("alertFlash") boolean alertFlash,
            @Field("alertvisit") boolean alertvisit,
            Callback<JsonObject> jsonObjectCallback

    );

    //update details
    @FormUrlEncoded
    @POST("/updateDetails")
    void updateUserDetails(
            @Field("birthday") long birthday,
            @Field("origin") int origin,
            @Field("size") int size,
            @Field("fit") int fit,
            @Field("isMarried") int isMarried,
            @Field("isPratikan") int isPratikan,
            @Field("hasChild") int hasChild,
            @Field("goal") int goal,
            Callback<WsResponse> wsResponseCallback

    );

    //update presentation
    @FormUrlEncoded
    @POST("/updatePresentation")
    void updatePresentation(
            @Field("presentation") String presentation,
            Callback<JsonObject> jsonObjectCallback

    );

    //update notification token
    @FormUrlEncoded
    @POST("/updateNotifToken")
    void updateNotifToken(
            @Field("token") String token,
            @Field("device") String device,
            Callback<JsonObject> jsonObjectCallback

    );

    //update password
    @FormUrlEncoded
    @POST("/updatePassword")
    void updatePassword(
            @Field("password") String password,
            Callback<JsonObject> jsonObjectCallback

    );

    //ask password
    @FormUrlEncoded
    @POST("/askPassword")
    void askPassword(
            @Field("email") String email,
            Callback<JsonObject> jsonObjectCallback

    );

    //removeMessagesList
    @FormUrlEncoded
    @POST("/removeMessagesList")
    void removeMessagesList(
            @Field("idUser") int idUser,
            Callback<JsonObject> jsonObjectCallback

    );

    //removeBanUser
    @FormUrlEncoded
    @POST("/removeBanUser")
    void removeBanUser(
            @Field("idUser") int idUser,
            Callback<JsonObject> jsonObjectCallback

    );

    //removeFriend
    @FormUrlEncoded
    @POST("/removeFriend")
    void removeFriend(
            @Field("idUser") int idUser,
            Callback<JsonObject> jsonObjectCallback

    );

    //getFriendsOnline
    @GET("/getFriendsOnline")
    void getFriendsOnline(Callback<WsResponse> wsResponseCallback);

    //getBanList
    @FormUrlEncoded
    @POST("/getBanList")
    void getBanList(
            @Field("index") int index,
            Callback<WsResponse> wsResponseCallback

    );

    //getFriends
    @FormUrlEncoded
    @POST("/getFriends")
    void getFriends(
            @Field("index") int index,
            Callback<WsResponse> wsResponseCallback

    );

    //unregister
    @GET("/unRegister")
    void unregister(Callback<JsonObject> jsonObjectCallback);

    //contact
    @FormUrlEncoded
    @POST("/contact")
    void contact(
            @Field("userId") String userId,
            @Field("email") String email,
            @Field("message") String message,
            Callback<JsonObject> jsonObjectCallback

    );

    //loopBack
    @GET("/loopBack")
    void loopBack(Callback<JsonObject> jsonObjectCallback);

    //logout
    @GET("/logOut")
    void logout(Callback<JsonObject> jsonObjectCallback);

    //getMessages
    @FormUrlEncoded
    @POST("/getMessages")
    void getMessages(
            @Field("date_after") int date_after,
            @Field("date_before") int date_before,
            @Field("idUser") int idUser,
            Callback<WsResponse> wsResponseCallback

    );

    //getMessagesList
    @FormUrlEncoded
    @POST("/getMessagesList")
    void getMessagesList(
            @Field("date_after") int date_after,
            @Field("date_before") int date_before,
            Callback<WsResponse> wsResponseCallback

    );

    //getFeed
    @FormUrlEncoded
    @POST("/getFeed")
    void getFeed(
            @Field("date_after") int date_after,
            @Field("date_before") int date_before,
            Callback<WsResponse> wsResponseCallback

    );

    //getSearchUsers
    @FormUrlEncoded
    @POST("/getSearchUsers")
    void getSearchUsers(
            @Field("origin") int origin,
            @Field("sizeMin") int sizeMin,
            @Field("sizeMax") int sizeMax,
            @Field("ageMin") int ageMin,
            @Field("ageMax") int ageMax,
            @Field("isOnline") int isOnline,
            @Field("withPicture") int withPicture,
            @Field("index") int index,
            @Field("pseudo") String pseudo,
            @Field("nearMe") int nearme,
            Callback<WsResponse> wsResponseCallback

    );
}

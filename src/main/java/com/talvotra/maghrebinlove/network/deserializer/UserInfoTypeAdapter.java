/*
 * Turns a response object into a WsResponse carrying one UserInfo. An "error" member is parsed
 * into a WsError; otherwise the nested "user_info" object is parsed into UserInfo and stored as
 * the data.
 */
package com.talvotra.maghrebinlove.network.deserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.ws.WsError;
import com.talvotra.maghrebinlove.network.ws.WsResponse;

import java.lang.reflect.Type;

public class UserInfoTypeAdapter implements JsonDeserializer<WsResponse>
{
    @Override
    public WsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        WsResponse wsResponse = new WsResponse();
        // Throws IllegalStateException if the body is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();



        if (jsonObject.has("error"))
        {
            // deserialize WsError
            JsonElement jsonElem = jsonObject.get("error");
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            WsError wsError = gson.fromJson(jsonElem, WsError.class);

            wsResponse.setError(wsError);
        }
        else {
            // If "user_info" is absent, the null element makes fromJson return null, so the data
            // is null rather than an exception being thrown.
            JsonElement jsonElem = jsonObject.get("user_info");
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            // The plain Gson here maps UserInfo field by field, so the nested object is not
            // unwrapped a second time.
            UserInfo userInfo = gson.fromJson(jsonElem, UserInfo.class);
            wsResponse.setData(userInfo);

        }
        return  wsResponse;
    }
}

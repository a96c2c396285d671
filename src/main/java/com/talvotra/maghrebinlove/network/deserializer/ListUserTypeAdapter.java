/*
 * Turns a response object into a WsResponse holding either a WsError, parsed from "error", or the
 * list of UserInfo parsed from the "users" array. The error check comes first, so an error
 * response never yields user data.
 */
package com.talvotra.maghrebinlove.network.deserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.ws.WsError;
import com.talvotra.maghrebinlove.network.ws.WsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListUserTypeAdapter implements JsonDeserializer<WsResponse>
{

    @Override
    public WsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        WsResponse wsResponse = new WsResponse();
        // Throws IllegalStateException when the body is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();

            // capture WsError using gson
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

        else
        {
            // Absence of "users" leaves the data null; a non-array value fails on this cast.
            JsonArray entries = (JsonArray) jsonObject.getAsJsonArray("users");
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            // This parser has no UserTypeAdapter registered, so each array element is mapped field
            // by field as a plain UserInfo, without looking for a nested "user_info".
            ArrayList<UserInfo> listUser = gson.fromJson(entries,
                    new TypeToken<List<UserInfo>>() {}.getType());
            wsResponse.setData(listUser);
        }
        return  wsResponse;
    }
}

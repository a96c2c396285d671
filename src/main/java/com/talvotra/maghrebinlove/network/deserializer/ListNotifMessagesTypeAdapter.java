/*
 * Turns a response object into a WsResponse: a WsError when the body has an "error" member,
 * otherwise a list of NotifMessage read from the "messages" array. It reads the same key as the
 * Message adapter, and only the element type differs.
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
import com.talvotra.maghrebinlove.model.NotifMessage;
import com.talvotra.maghrebinlove.network.ws.WsError;
import com.talvotra.maghrebinlove.network.ws.WsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListNotifMessagesTypeAdapter implements JsonDeserializer<WsResponse>
{
    @Override
    public WsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        WsResponse wsResponse = new WsResponse();
        // A body that is not a JSON object makes this call throw IllegalStateException.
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
        else
        {
            // A missing "messages" key yields null data, and a value that is not an array throws
            // ClassCastException here.
            JsonArray entries = (JsonArray) jsonObject.getAsJsonArray("messages");
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            // Only fields of NotifMessage annotated with @Expose are populated in each element.
            ArrayList<NotifMessage> listMsg = gson.fromJson(entries,new TypeToken<List<NotifMessage>>() {}.getType());
            wsResponse.setData(listMsg);
        }
        return  wsResponse;
    }
}

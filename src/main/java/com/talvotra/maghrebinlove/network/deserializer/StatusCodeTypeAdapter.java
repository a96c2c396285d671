/*
 * Reduces any response object to success or failure in a WsResponse. An "error" member is parsed
 * into a WsError; any other body sets the data to the string "OK". This is the same logic as the
 * send-message adapter.
 */
package com.talvotra.maghrebinlove.network.deserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talvotra.maghrebinlove.network.ws.WsError;
import com.talvotra.maghrebinlove.network.ws.WsResponse;

import java.lang.reflect.Type;

public class StatusCodeTypeAdapter implements JsonDeserializer<WsResponse>
{
    @Override
    public WsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        WsResponse wsResponse = new WsResponse();
        // Throws IllegalStateException when the body is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();

        if (jsonObject.has("error")) {
            // deserialize WsError
            JsonElement jsonElem = jsonObject.get("error");
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            WsError wsError = gson.fromJson(jsonElem, WsError.class);
            wsResponse.setError(wsError);
        } else {
            // Even an empty object such as {} counts as success and yields "OK".
            wsResponse.setData("OK");
        }
        return  wsResponse;
    }
}

/*
 * Unwraps the "user_info" member of a response object into a UserInfo, with no error handling. A
 * separate Gson is used instead of the context because the context would route UserInfo back into
 * this same adapter and recurse.
 */
package com.talvotra.maghrebinlove.network.deserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.talvotra.maghrebinlove.model.UserInfo;

import java.lang.reflect.Type;

public class UserTypeAdapter implements JsonDeserializer<UserInfo>
{

    @Override
    public UserInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        // An error body without "user_info" yields a null UserInfo, and a non-object body throws
        // IllegalStateException.
        JsonElement jsonElem = json.getAsJsonObject().get("user_info");

        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        UserInfo userInfo = gson.fromJson(jsonElem,UserInfo.class);
        return userInfo;
    }
}

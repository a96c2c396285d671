/*
 * Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm), which no registry
 * here serves. It registers this app instance with a token of its own, kept for the process, and
 * reads the type of a received push the way GCM marks it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_GCM = "gcm";

    private static GoogleCloudMessaging sInstance;
    private String mToken;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        return sInstance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        if (mToken == null) {
            mToken = senderIds[0] + ":" + UUID.randomUUID();
        }
        return mToken;
    }

    /**
     * A push without a "message_type" extra is a regular message.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_GCM;
    }
}

/*
 * Static helpers for connectivity, the device's Android ID, password hashing, email checks and the
 * conversion of epoch-second timestamps; none of them keeps state between calls.
 */
package com.talvotra.maghrebinlove.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Patterns;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Utils {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so the method answers false instead
        // of failing.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The password as the server expects it: the MD5 hex digest of its UTF-8 bytes.
     */
    public static String passwordMd5(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, and a negative byte prints as its unsigned
                // value, e.g. -1 as "ff". The 16 MD5 bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must provide both MD5 and UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Formats a date given in epoch seconds in the phone's time zone.
     */
    public static String getDateCurrentTimeZone(long timestamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        // Epoch seconds become milliseconds for Date, e.g. 1500 s gives 1,500,000 ms.
        return sdf.format(new Date(TimeUnit.SECONDS.toMillis(timestamp)));
    }

    /**
     * Time elapsed since a date given in epoch seconds, in the given unit.
     */
    public static int getDateDiff(long date, TimeUnit timeUnit) {
        long diffInMillis = System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(date);
        // convert truncates toward zero, so 90 seconds in MINUTES gives 1; a date in the future
        // gives a negative result.
        return (int) timeUnit.convert(diffInMillis, TimeUnit.MILLISECONDS);
    }
}

package com.talvotra.maghrebinlove;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.server.BackendServer;
import com.talvotra.maghrebinlove.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the runs: the backend stand-in on this machine, users made by calling it as a client, and a
 * wait that lets the app's calls come back on the main looper.
 */
public class Backend {

    /** A 4x4 red PNG, as a picked image. */
    public static final String PNG_BASE64 = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==";

    public static BackendServer start() throws Exception {
        return BackendServer.start(RuntimeEnvironment.getApplication().getString(R.string.url_ws));
    }

    /** Runs the main looper, with the clock going on, until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Lets the calls in flight come back. */
    public static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Taps a view as a user would, then lets the main looper run. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clickPositive(Dialog dialog) {
        click(dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    public static Dialog awaitDialog() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != null && latest.isShowing() && !(latest instanceof android.app.ProgressDialog);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Registers a user of the given gender and age; answers the server's JSON. */
    public static JsonObject register(String username, String password, int gender, int age, int origin, String city) throws Exception {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -age);
        birth.add(Calendar.DAY_OF_YEAR, -1);
        return call("/register", null, "gender", gender, "birthday", birth.getTimeInMillis() / 1000, "origin", origin,
                "city", city, "country", "France", "lat", 48.85f, "lng", 2.35f, "username", username,
                "email", username.toLowerCase() + "@mail.test", "password_MD5", Utils.passwordMd5(password), "device_id", "test");
    }

    public static JsonObject register(String username, String password, int gender) throws Exception {
        return register(username, password, gender, 30, 1, "Paris");
    }

    /** Logs in as a client would; answers the session cookie. */
    public static String session(String username, String password) throws Exception {
        return (String) post("/connect", null, "TOKEN_FACEBOOK", "", "username", username,
                "password_MD5", Utils.passwordMd5(password), "id_device", "test")[1];
    }

    /** Logs in with a Facebook token as a client would; answers the session cookie. */
    public static String facebookSession(String token) throws Exception {
        return (String) post("/connect", null, "TOKEN_FACEBOOK", token, "id_device", "test")[1];
    }

    /** Logs the app in as that user (its session cookie), answering the user's JSON as the app keeps it. */
    public static String logApp(String username, String password) throws Exception {
        Object[] answer = post("/connect", null, "TOKEN_FACEBOOK", "", "username", username,
                "password_MD5", Utils.passwordMd5(password), "id_device", "test");
        RestClient.setCookies(RuntimeEnvironment.getApplication(), (String) answer[1]);
        return ((JsonObject) answer[0]).get("user_info").toString();
    }

    public static JsonObject call(String path, String cookie, Object... form) throws Exception {
        return (JsonObject) post(path, cookie, form)[0];
    }

    private static Object[] post(String path, String cookie, Object... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(form[i + 1]), "UTF-8"));
        }
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.url_ws) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        }
        JsonObject json = new JsonParser().parse(bytes.toString("UTF-8")).getAsJsonObject();
        return new Object[]{json, connection.getHeaderField("Set-Cookie")};
    }
}

/*
 * Builds the Retrofit ApiService used for the web-service calls and keeps the session cookie in
 * one static string shared by all instances. setCookies stores the cookie in AppPrefs and in that
 * string, and getCookies fills the string from AppPrefs when it is empty. Each constructor loads
 * the cookie, builds an OkHttp-backed RestAdapter aimed at the url_ws string resource, and creates
 * the ApiService that getApiService returns. The first two constructors attach an interceptor that
 * copies the cookie into a Cookie header on each request; the third does not.
 */
package com.talvotra.maghrebinlove.network.retrofit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.utils.AppPrefs;
import com.talvotra.maghrebinlove.utils.Utils;

import java.net.CookieManager;
import java.net.CookiePolicy;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.Converter;

public class RestClient {

    /**
     * The field is static so that a value set after login reaches every RestClient, including ones
     * already built, because the interceptor reads it at request time.
     */
    private static String cookies;
    private ApiService apiService;
    private static final RequestInterceptor COOKIES_REQUEST_INTERCEPTOR = new RequestInterceptor() {
        @Override
        public void intercept(RequestInterceptor.RequestFacade request) {
            // A null or empty value sends the request with no Cookie header rather than an empty
            // one.
            if (cookies != null && cookies.length() > 0) {
                request.addHeader("Cookie", cookies);
            }
        }
    };

    public RestClient(Context context, Converter converter) {

        // Loads the saved cookie before any request is made, so a new process still sends the
        // stored session.
        getCookies(context);

        // This manager accepts every cookie the server sets and returns it on later requests from
        // this client only. It holds cookies in memory, so only setCookies makes one outlast the
        // process.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        OkHttpClient client = new OkHttpClient();
        client.setCookieHandler(cookieManager);
        Client sClient = new OkClient(client);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setRequestInterceptor(COOKIES_REQUEST_INTERCEPTOR)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setConverter(converter)
                .setEndpoint(context.getString(R.string.url_ws)).setClient(sClient)
                .build();

        apiService = restAdapter.create(ApiService.class);
        // Being offline only shows a short Toast. The client is still built and calls are still
        // attempted, and they fail through their callbacks. The Toast needs a thread with a
        // Looper, such as the main thread.
        if (!Utils.isOnline(context)) {
            Toast.makeText(context, R.string.error_connection_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as the first constructor but with no converter set, so Retrofit's default Gson
     * converter parses responses.
     */
    public RestClient(Context context) {

        getCookies(context);

        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        OkHttpClient client = new OkHttpClient();
        client.setCookieHandler(cookieManager);
        Client sClient = new OkClient(client);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setRequestInterceptor(COOKIES_REQUEST_INTERCEPTOR)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setEndpoint(context.getString(R.string.url_ws)).setClient(sClient)
                .build();

        apiService = restAdapter.create(ApiService.class);
        if (!Utils.isOnline(context)) {
            Toast.makeText(context, R.string.error_connection_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a client with no cookie interceptor and no cookie handler, so its requests carry no
     * session cookie even though getCookies still loads the shared value.
     */
    public RestClient(Context context, Converter converter, boolean connect) {

        getCookies(context);

        OkHttpClient client = new OkHttpClient();
        Client sClient = new OkClient(client);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setConverter(converter)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setEndpoint(context.getString(R.string.url_ws)).setClient(sClient)
                .build();

        apiService = restAdapter.create(ApiService.class);
        if (!Utils.isOnline(context)) {
            Toast.makeText(context, R.string.error_connection_internet, Toast.LENGTH_SHORT).show();
        }
    }

    public ApiService getApiService() {
        return apiService;
    }

    /**
     * The OK button dismisses the dialog. An AlertDialog needs a context that can host windows,
     * such as an Activity.
     */
    private void dialogMsgSent(Context context) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

// 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(R.string.error_connection_internet).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                dialog.cancel();
            }
        });

// 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads AppPrefs only while the cached value is null or empty, so once a non-empty value is
     * loaded, later changes to the prefs go unseen unless they come through setCookies. The log
     * shows only true or false.
     */
    public static String getCookies(Context context) {

        AppPrefs appPrefs = new AppPrefs(context);

        if (cookies == null || cookies.isEmpty()) {
            cookies = appPrefs.getUserConnectedCookie();
        }

        // only log whether a session cookie is present, never its value
        Log.e("getCookies", (cookies != null && !cookies.isEmpty()) + "");
        return cookies;
    }

    /**
     * Persists first and then updates the cached string, so both hold the same value. Passing null
     * or an empty string drops the Cookie header from the next request.
     */
    public static void setCookies(Context context, String cooky) {
        AppPrefs appPrefs = new AppPrefs(context);
        appPrefs.setuserCookie(cooky);
        cookies = cooky;
        Log.e("setCookies", (cookies != null && !cookies.isEmpty()) + "");
    }
}

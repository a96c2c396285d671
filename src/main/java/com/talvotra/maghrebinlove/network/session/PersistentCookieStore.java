/*
 * Persists java.net cookies in a private SharedPreferences file so they survive process restarts.
 * Each write calls commit(), which saves before returning. Each read walks the whole file and
 * rebuilds HttpCookie objects by parsing the stored "name=value" text, so only the name and value
 * come back.
 */
package com.talvotra.maghrebinlove.network.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A cookie store kept in SharedPreferences, so that the session outlives the process.
 * Each cookie is saved as "name=value" under the key "host|name".
 */
public class PersistentCookieStore implements CookieStore {

    private static final String COOKIE_PREFS = "COOKIE_PREFS";
    private final SharedPreferences mPrefs;

    public PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // A second add with the same host and name overwrites the first: adding sid=a then sid=b
        // for host h leaves only "h|sid" holding "sid=b".
        mPrefs.edit().putString(uri.getHost() + "|" + cookie.getName(), cookie.getName() + "=" + cookie.getValue()).commit();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        List<HttpCookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            // The "|" in the prefix keeps host "a.b" from matching the keys of host "a.bc".
            if (entry.getKey().startsWith(uri.getHost() + "|")) {
                cookies.addAll(HttpCookie.parse(entry.getValue().toString()));
            }
        }
        return cookies;
    }

    @Override
    public List<HttpCookie> getCookies() {
        List<HttpCookie> cookies = new ArrayList<>();
        for (Object value : mPrefs.getAll().values()) {
            cookies.addAll(HttpCookie.parse(value.toString()));
        }
        return cookies;
    }

    @Override
    public List<URI> getURIs() {
        List<URI> uris = new ArrayList<>();
        for (String key : mPrefs.getAll().keySet()) {
            // There is one URI per stored cookie, so a host holding two cookies is listed twice.
            uris.add(URI.create("http://" + key.substring(0, key.indexOf('|'))));
        }
        return uris;
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        String key = uri.getHost() + "|" + cookie.getName();
        // This is checked before removing, so the result tells whether a cookie was actually
        // there.
        boolean present = mPrefs.contains(key);
        mPrefs.edit().remove(key).commit();
        return present;
    }

    @Override
    public boolean removeAll() {
        boolean present = !mPrefs.getAll().isEmpty();
        mPrefs.edit().clear().commit();
        return present;
    }
}

/*
 * Volley string request that attaches cookies and fixed client headers to every call, and stores
 * cookies found in responses. All cookie state is static, so every instance and the static helpers
 * share one in-memory session cookie and one last-request time. The session cookie is kept both in
 * memory and in preferences; the remember-me cookie lives only in preferences.
 * parseNetworkResponse feeds saveCookie, and getHeaders reads the result on the next request.
 */
package com.nornedor.plus.info.request;

import android.util.Log;

import com.nornedor.plus.info.util.AirConUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class CookieStringRequest extends StringRequest {

    private static String sessionCookie;
    /**
     * Overwritten by each constructor and used only in log lines, so it holds the most recently
     * built request's URL.
     */
    private static String url;
    private static long lastRequestTime;

    public CookieStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        CookieStringRequest.url = url;
    }

    /**
     * Ignores the in-memory session cookie when more than 300000 ms have passed since the previous
     * call. Example: last call at 0, now at 400000, so 400000 > 300000 and the stored
     * PERSISTENT_COOKIE is used. Every call updates lastRequestTime, so the gap is measured
     * between calls. It returns "" when nothing is stored.
     */
    public static String getPersistentCookie() {
        String cookie = sessionCookie;
        long now = Calendar.getInstance().getTimeInMillis();

        if ((now - lastRequestTime) > 300000) {
            cookie = null;
        }
        lastRequestTime = now;

        if (cookie == null || cookie.trim().isEmpty()) {
            cookie = AirConUtil.pref().getString("PERSISTENT_COOKIE", "");
            Log.d("cookie", "Use persistent cookie");
        } else {
            Log.d("cookie", "Use session cookie");
        }
        return cookie;
    }

    /**
     * The session cookie is loaded first, and then the persistent cookie replaces it under the
     * same key. Within the 300000 ms window, getPersistentCookie hands back that just-loaded
     * session value.
     */
    public static Map<String, String> getSavedHeaders() {
        Map<String, String> result = new HashMap<String, String>();
        if (result.equals(Collections.emptyMap())) {
            result = new HashMap<String, String>();
        }
        if (sessionCookie == null) {
            sessionCookie = getSessionCookie();
            result.put(COOKIE_KEY, sessionCookie);
            String persistCookie = getPersistentCookie();
            Log.d("CookieStringRequest ", "access " + url + " with cookie");
            if (persistCookie != null) {
                result.put(COOKIE_KEY, persistCookie);
            }
        } else {
            result.put(COOKIE_KEY, sessionCookie);
        }

        result.put("X-Timezone", TimeZone.getDefault().getID());
        result.put("X-Client", "Android.Star.Touch");
        result.put("User-Agent", "BlueStar");
        result.put("isServer", "false");

        return result;
    }

    /**
     * Memory takes precedence over preferences; when neither holds a cookie the result is "", not
     * null.
     */
    public static String getSessionCookie() {
        if (sessionCookie != null) {
            return sessionCookie;
        }
        return AirConUtil.pref().getString("SESSION_COOKIE", "");
    }

    public static void removeCookies() {
        AirConUtil.edit().remove("SESSION_COOKIE").commit();
        AirConUtil.edit().remove("PERSISTENT_COOKIE").commit();
    }

    public static void resetSessionCookie() {
        sessionCookie = null;
    }

    private static final String SET_COOKIE_KEY = "Set-Cookie";
    private static final String COOKIE_KEY = "Cookie";

    /**
     * Header names match case-insensitively, and values match by upper-cased prefix. A
     * "JSESSIONID" value updates both memory and preferences; a "REMEMBER-ME" value goes only to
     * preferences.
     */
    public static void saveCookie(NetworkResponse response) {
        for (Header header : response.allHeaders) {
            if (header.getName().equalsIgnoreCase(SET_COOKIE_KEY)) {
                if (header.getValue().toUpperCase().startsWith("JSESSIONID")) {
                    sessionCookie = header.getValue();
                    AirConUtil.edit().putString("SESSION_COOKIE", header.getValue()).commit();
                } else if (header.getValue().toUpperCase().startsWith("REMEMBER-ME")) {
                    AirConUtil.edit().putString("PERSISTENT_COOKIE", header.getValue()).commit();
                }
            }
        }
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Starts from the base class headers, or a new map when there are none, and then adds the
        // same cookie and client headers as getSavedHeaders.
        Map<String, String> result = super.getHeaders();
        if (result == null || result.equals(Collections.emptyMap())) {
            result = new HashMap<String, String>();
        }

        // Only the first request after a reset loads the session cookie. That request sends the
        // persistent cookie, or the session one if it is still inside the 300000 ms window; later
        // requests send the in-memory session cookie.
        if (sessionCookie == null) {
            sessionCookie = getSessionCookie();
            String persistCookie = getPersistentCookie();
            Log.d("CookieStringRequest ", "access " + url + " with cookie");
            if (persistCookie != null) {
                result.put(COOKIE_KEY, persistCookie);
            }
        } else {
            result.put(COOKIE_KEY, sessionCookie);
        }
        result.put("X-Timezone", TimeZone.getDefault().getID());
        result.put("X-Client", "Android.Star.Touch");
        result.put("User-Agent", "BlueStar");
        result.put("isServer", "false");

        return result;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String jsonString = null;
        try {
            // The charset comes from the Content-Type header, defaulting to UTF-8.
            jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Cookies are saved only when decoding succeeds; the fallback branch below skips
            // saveCookie.
            saveCookie(response);
        } catch (UnsupportedEncodingException e) {
            jsonString = new String(response.data);
        }
        return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
    }
}

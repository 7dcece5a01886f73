/*
 * Sends a JSONObject as the body of a Volley POST to an action path on the configured server and
 * returns the response text. Headers merge fixed client identifiers with the headers
 * CookieStringRequest has saved. Every response is first handed to CookieStringRequest.saveCookie
 * and then decoded, so later requests of any of these classes see the cookies it set.
 */
package com.nornedor.plus.info.request;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class JsonPostRequest extends JsonRequest<String> {
    private static final String SET_COOKIE_KEY = "Set-Cookie";
    private static final String COOKIE_KEY = "Cookie";

    public JsonPostRequest(String action, JSONObject jsonBody, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // jsonBody must be non-null. It is turned into text here, once, so changes made to it after
        // construction are not sent.
        super(Method.POST,
                String.format(Locale.CHINA,
                        "%s://%s:%d%s",
                        StarTouchApplication.instance().getString(R.string.http_protocol),
                        StarTouchApplication.instance().getString(R.string.server_name),
                        StarTouchApplication.instance().getResources().getInteger(R.integer.web_port),
                        action),
                jsonBody.toString(), listener, errorListener);

        // With a 0 ms initial timeout, backoff multiplies zero, so every retry up to Volley's
        // default count also uses 0.
        this.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's base returns an immutable empty map, so a HashMap takes its place before
        // anything is added.
        Map<String, String> headers = super.getHeaders();

        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }

        headers.put("X-Timezone", TimeZone.getDefault().getID());
        headers.put("X-Client", "Android.Star.Touch");
        headers.put("User-Agent", "BlueStar");

        Map<String, String> savedHeaders = CookieStringRequest.getSavedHeaders();
        // Saved headers override the client identifiers on a name clash. Content-Type, written
        // next, overrides both.
        headers.putAll(savedHeaders);

        headers.put("Content-Type", "application/json; charset=UTF-8");

        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String utf8String = null;

        try {
            CookieStringRequest.saveCookie(response);
            // The charset named in Content-Type is used, or UTF-8 if none is named. For example,
            // "text/plain; charset=ISO-8859-1" decodes as ISO-8859-1.
            utf8String = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Fall back to the platform default charset
            utf8String = new String(response.data);
        }
        // saveCookie runs before decoding, so cookies are stored even when decoding falls back.
        // The cache entry is built from the response headers.
        return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
    }
}

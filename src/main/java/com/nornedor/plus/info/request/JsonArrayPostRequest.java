/*
 * Builds a Volley POST that sends caller-supplied JSON text to an action path on the configured
 * server and delivers the response body as a String. The URL comes from protocol, host and port
 * resources plus the action. Headers join fixed client identifiers with headers saved by
 * CookieStringRequest. Each response is passed to CookieStringRequest.saveCookie before its body
 * is decoded, so cookie state is shared with the other request classes.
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

public class JsonArrayPostRequest extends JsonRequest<String> {
    private static final String SET_COOKIE_KEY = "Set-Cookie";
    private static final String COOKIE_KEY = "Cookie";

    public JsonArrayPostRequest(String action, String jsonArr, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST,
                String.format(Locale.CHINA,
                        "%s://%s:%d%s",
                        StarTouchApplication.instance().getString(R.string.http_protocol),
                        StarTouchApplication.instance().getString(R.string.server_name),
                        StarTouchApplication.instance().getResources().getInteger(R.integer.web_port),
                        action), jsonArr, listener, errorListener);

        // The initial timeout is 0 ms and Volley's default retry count applies. Each retry adds
        // timeout times the multiplier to the timeout, so 0 stays 0 on every attempt.
        this.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's base implementation returns an immutable empty map. It is replaced below so
        // that the put calls do not throw.
        Map<String, String> headers = super.getHeaders();

        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }

        headers.put("X-Timezone", TimeZone.getDefault().getID());
        headers.put("X-Client", "Android.Star.Touch");
        headers.put("User-Agent", "BlueStar");

        Map<String, String> savedHeaders = CookieStringRequest.getSavedHeaders();
        // Saved headers are copied after the client identifiers, so a saved header with the same
        // name wins. Content-Type is put last, so it always keeps this value.
        headers.putAll(savedHeaders);

        headers.put("Content-Type", "application/json; charset=UTF-8");

        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String utf8String = null;

        try {
            CookieStringRequest.saveCookie(response);

            // When the Content-Type header names no charset, the body is decoded as UTF-8.
            utf8String = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
        } catch (UnsupportedEncodingException e) {
            // Fall back to the platform default charset
            utf8String = new String(response.data);
        }
        return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
    }
}

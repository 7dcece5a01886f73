/*
 * Builds a Volley GET to an action path on the configured server with an empty body and the same
 * zero-timeout retry policy as the POST requests. Its headers carry the cookie string kept in
 * preferences under PERSISTENT_COOKIE, plus fixed client identifiers.
 */
package com.nornedor.plus.info.request;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.util.AirConUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class JsonGetRequest extends JsonRequest<JSONObject> {

    private static final String SET_COOKIE_KEY = "Set-Cookie";
    private static final String COOKIE_KEY = "Cookie";

    public JsonGetRequest(String action, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // JsonRequest gets an empty string as the body. The URL is the configured protocol, host
        // and port followed directly by the action.
        super(Method.GET,
                String.format(Locale.CHINA,
                        "%s://%s:%d%s",
                        StarTouchApplication.instance().getString(R.string.http_protocol),
                        StarTouchApplication.instance().getString(R.string.server_name),
                        StarTouchApplication.instance().getResources().getInteger(R.integer.web_port),
                        action), "", listener, errorListener);

        setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // This replaces the immutable empty map returned by Volley's base class, so the puts below
        // succeed.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }

        // When no cookie has been stored, the default "" is used, so an empty Cookie header is
        // still sent.
        headers.put("Cookie", AirConUtil.pref().getString("PERSISTENT_COOKIE", ""));
        headers.put("X-Timezone", TimeZone.getDefault().getID());
        headers.put("X-Client", "Android.Star.Touch");
        headers.put("User-Agent", "BlueStar");

        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        return null;
    }
}

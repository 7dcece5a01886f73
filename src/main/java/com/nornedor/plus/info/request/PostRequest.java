/*
 * Sends form parameters as a POST through CookieStringRequest to an action path on the configured
 * server. The parameter map is kept and handed to Volley from getParams, which also logs the
 * action and each parameter name.
 */
package com.nornedor.plus.info.request;

import android.util.Log;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PostRequest extends CookieStringRequest {

    private Map<String, String> params;
    private String action;

    public PostRequest(String action, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST,
                String.format(Locale.CHINA,
                        "%s://%s:%d%s",
                        StarTouchApplication.instance().getString(R.string.http_protocol),
                        StarTouchApplication.instance().getString(R.string.server_name),
                        StarTouchApplication.instance().getResources().getInteger(R.integer.web_port),
                        action), listener, errorListener);

        this.action = action;
        // The map is kept by reference, so changes the caller makes before Volley builds the body
        // are sent.
        this.params = params;
        // A null map becomes an empty one, so getParams never iterates null. With an empty map,
        // Volley sends no body.
        if (params == null)
            this.params = new HashMap<>();

        this.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley calls getParams each time it builds the body, so these log lines can appear more
        // than once per request.
        Log.d("PostRequest", "action: [" + action + "]");
        // Only parameter names are logged; values may hold credentials
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.d("PostRequest", "[" + entry.getKey() + "] => [***]");
        }
        return params;
    }
}

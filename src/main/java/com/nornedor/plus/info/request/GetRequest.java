/*
 * GET request whose URL is built from the protocol, server name and web port held in app
 * resources, plus the given action path. It inherits the cookie and header handling of
 * CookieStringRequest.
 */
package com.nornedor.plus.info.request;

import android.util.Log;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import java.util.Locale;

public class GetRequest extends CookieStringRequest {

    public GetRequest(String action,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, String.format(Locale.CHINA, "%s://%s:%d%s", StarTouchApplication.instance().getString(R.string.http_protocol),
                StarTouchApplication.instance().getString(R.string.server_name), StarTouchApplication.instance().getResources().getInteger(R.integer.web_port), action), listener, errorListener);
        Log.d("GetRequest", "action: [" + action + "]");
        // The policy gives an initial timeout of 0 ms, one retry, and a backoff multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
    }
}

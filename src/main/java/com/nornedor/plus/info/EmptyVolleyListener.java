/*
 * Volley listener that ignores successful replies and tries to log the raw error body; the shared
 * INSTANCE can serve as both callbacks of one request.
 */
package com.nornedor.plus.info;

import com.nornedor.plus.info.util.LogUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * An empty volley listener stub
 */
public class EmptyVolleyListener implements Response.ErrorListener, Response.Listener<String> {

    public static final EmptyVolleyListener INSTANCE = new EmptyVolleyListener();

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // networkResponse can be null when no reply arrived; the exception that follows is
            // swallowed, so nothing is logged then.
            LogUtils.e("EmptyVolleyListener::" + new String(error.networkResponse.data));
        } catch (Throwable t) {
            // ignore exception
        }
    }

    @Override
    public void onResponse(String response) {
        //ignore
    }
}

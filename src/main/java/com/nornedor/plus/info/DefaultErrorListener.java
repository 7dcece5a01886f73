/*
 * Volley error listener that logs each failure's message and cause, prefixed with the source label
 * given at construction.
 */
package com.nornedor.plus.info;

import com.nornedor.plus.info.util.LogUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class DefaultErrorListener implements Response.ErrorListener {
    private String from;

    public DefaultErrorListener(String from) {
        this.from = from;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.e(from + ":" + error.getMessage(), error.getCause());
    }
}

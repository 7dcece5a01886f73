package com.nornedor.plus.info.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class VolleyUtil {

    /**
     * A started queue over HttpURLConnection (HurlStack). Volley.newRequestQueue(Context) is not
     * used, as it links the Apache HttpClient stack that newer Android versions no longer ship.
     */
    public static RequestQueue newRequestQueue(Context appContext) {
        RequestQueue queue = new RequestQueue(
                new DiskBasedCache(new File(appContext.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}

/*
 * Volley image loader whose network requests skip Volley's response cache. Each request built by
 * the base class is marked not to cache, so a miss in the given ImageCache always goes to the
 * network. The base loader still checks that cache before requesting.
 */
package com.nornedor.plus.info.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class NoCacheImageLoader extends ImageLoader {

    public NoCacheImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType,
                                               String cacheKey) {
        Request<Bitmap> request = super.makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);
        request.setShouldCache(false);
        return request;
    }
}

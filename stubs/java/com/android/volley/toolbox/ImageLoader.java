// Stand-in for the app's customised Volley build (not served by any registry): only the members this app calls.
package com.android.volley.toolbox;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;

/**
 * The app builds one but loads no image through it, so nothing is kept.
 */
public class ImageLoader {

    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    public ImageLoader(RequestQueue requestQueue, ImageCache imageCache) {
    }
}

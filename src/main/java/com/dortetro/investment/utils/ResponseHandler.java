/*
 * Keeps decoded bitmaps by URL for Volley's ImageLoader in an LruCache that evicts the least
 * recently used bitmaps when over budget. The budget and the entry sizes are both counted in
 * kilobytes.
 */
package com.dortetro.investment.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的内存图片缓存，最多占用八分之一的可用内存
 */
public class ResponseHandler implements ImageLoader.ImageCache {

    /**
     * Example: a 64 MB heap limit gives 65536 KB / 8 = 8192 KB.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                // 以 KB 计
                @Override
                protected int sizeOf(String url, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}

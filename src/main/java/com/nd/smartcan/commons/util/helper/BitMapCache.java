/*
 * A single process-wide least-recently-used cache whose budget and entry sizes are both measured
 * in bytes.
 */
package com.nd.smartcan.commons.util.helper;

import android.graphics.Bitmap;
import android.util.LruCache;

/** A memory cache of bitmaps by key, an eighth of the heap at most. */
public class BitMapCache {
    private static final BitMapCache INSTANCE = new BitMapCache();

    /**
     * With a 256 MB heap limit, the budget is 268435456 / 8 = 33554432 bytes. A 1000 × 1000
     * ARGB_8888 bitmap counts 4000000 of them, and the least recently used entries are evicted
     * once the total would pass the budget.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static BitMapCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmapCacheByKey(String key) {
        return key == null ? null : cache.get(key);
    }

    public void addBitmapCache(String key, Bitmap bitmap) {
        // LruCache throws on a null key or value, so such calls are ignored here instead.
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}

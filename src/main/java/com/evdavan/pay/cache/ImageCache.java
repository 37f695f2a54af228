package com.evdavan.pay.cache;

import android.content.Context;
import android.util.LruCache;

import com.evdavan.sdk.imagecache.BitmapWrapper;

/**
 * Images of the pay screens kept in memory, by prefix and key.
 */
public class ImageCache {
    private final LruCache<String, BitmapWrapper> cache = new LruCache<>(32);

    public ImageCache(Context context) {
    }

    public void init(Context context) {
    }

    public BitmapWrapper get(String prefix, String key) {
        return cache.get(prefix + key);
    }

    public void put(String prefix, String key, BitmapWrapper value) {
        cache.put(prefix + key, value);
    }
}

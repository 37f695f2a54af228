/*
 * Singleton that sizes the memory caches from the device memory class and lazily creates one head
 * cache and one large image cache, handing each the application context.
 */
package com.evdavan.sdk.imagecache;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory cache & disk cache management.
 */
public class ImageCacheManager {
    private Context context;

    private static ImageCacheManager instance;

    /**
     * Every call, not just the first, replaces the stored context and recomputes both sizes.
     * Caches already created keep the limit they were built with.
     */
    public static synchronized ImageCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        instance.initMemoryClass(context);
        return instance;
    }

    private void initMemoryClass(Context context) {
        this.context = context.getApplicationContext();
        ActivityManager mAm = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = mAm.getMemoryClass();
        //Max size bytes
        headCacheSize = imageCacheSize = 1024 * 1024 * memClass / 8;
    }

    private LargeImageCache largeCache;
    private HeadImageCache headCache;

    public static int headCacheSize;
    public static int imageCacheSize;

    public enum CacheType {
        TYPE_HEAD,
        TYPE_LARGE_IMAGE
    }

    /**
     * Returns the same instance per type after first use and refreshes its context on each call.
     */
    public ImageCache getCache(CacheType cacheType) {
        switch (cacheType) {
            case TYPE_HEAD:
                if (headCache == null) {
                    headCache = new HeadImageCache(context);
                }
                headCache.setContext(context);
                return headCache;
            case TYPE_LARGE_IMAGE:
                if (largeCache == null) {
                    largeCache = new LargeImageCache(context);
                }
                largeCache.setContext(context);
                return largeCache;
        }
        return null;
    }
}

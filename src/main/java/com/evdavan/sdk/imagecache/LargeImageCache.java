/*
 * Cache for larger images that registers its caches under prefix "image" on construction. It adds
 * a memory LRU limited in bytes and a 20 MiB DiskLruCache in the images directory's image/ folder.
 * Decoding defaults to 480 pixels per side. A new instance overwrites the "image" entries in both
 * shared static maps.
 */
package com.evdavan.sdk.imagecache;

import android.content.Context;

import androidx.collection.LruCache;

import com.evdavan.pay.e.StorageUtil;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

public class LargeImageCache extends ImageCache {

    protected LruCache<String, BitmapWrapper> memoryCache;
    protected DiskLruCache diskCache;

    public LargeImageCache(Context context) {
        super(context);
    }

    /**
     * memoryCaches is a shared HashMap, so registration happens under readLock. Capacity comes
     * from ImageCacheManager.imageCacheSize when this runs.
     */
    private void initMemoryCache() {
        synchronized (readLock) {
            memoryCache = new LruCache<String, BitmapWrapper>(
                    ImageCacheManager.imageCacheSize) {

                /**
                 * Measure item size in bytes rather than units which is more
                 * practical for a bitmap cache
                 */
                @Override
                protected int sizeOf(String key, BitmapWrapper bitmap) {
                    return calculateSize(key, bitmap);
                }

                // Counts bytes, not entries: a 480x480 ARGB_8888 bitmap costs 1920 * 480 + 4 =
                // 921604.
                protected int calculateSize(String key, BitmapWrapper value) {
                    if (value != null) {
                        return (value.getBitmap().getRowBytes() * value
                                .getBitmap().getHeight()) + 4;
                    } else {
                        return 4; // 4byte null value flag
                    }
                }

                @Override
                protected void entryRemoved(boolean evicted, String key,
                                            BitmapWrapper oldValue, BitmapWrapper newValue) {
                    this.onEntryRemoved(evicted, key, oldValue, newValue);
                }

                protected void onEntryRemoved(boolean evicted, String key,
                                              BitmapWrapper oldValue, BitmapWrapper newValue) {
                }
            };

            memoryCaches.put("image", memoryCache);
        }
    }

    private void initDiskCache() {
        File cacheDir = new File(getCacheDir());

        try {
            // Two values per entry with a 20 MiB limit, the layout ImageCache expects: index 0
            // holds image data and index 1 the timestamp.
            diskCache = DiskLruCache.open(cacheDir, 1, 2, 1024 * 1024 * 20);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed open leaves "image" without a disk cache, so disk operations for it return null
        // or false without throwing.
        if (diskCache != null) {
            caches.put("image", diskCache);
        }
    }

    @Override
    public int getMaxDimension() {
        return 480;
    }

    @Override
    protected void setup() {
        this.initMemoryCache();
        this.initDiskCache();
    }

    @Override
    public String getCacheDir() {
        return StorageUtil.getImagesDir(context) + "image/";
    }
}

/*
 * Base for disk-backed caches that share one static DiskLruCache per prefix. Each subclass creates
 * its cache directory, opens a DiskLruCache in setup and registers it in the static map. Keys are
 * the prefix plus a hash of the sanitised caller key.
 */
package com.evdavan.sdk.imagecache;

import android.content.Context;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.evdavan.sdk.util.DirectoryUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Disk caches live in a static map keyed by prefix ("head", "image"). Every instance with the same
 * prefix shares one DiskLruCache.
 */
public abstract class BaseDiskCache<T> implements CacheStore<T> {

    protected static Map<String, DiskLruCache> caches = new ConcurrentHashMap<String, DiskLruCache>();

    protected Context context;

    /**
     * The directory is created before setup because subclasses open their DiskLruCache in it.
     * setup runs inside this super constructor, before subclass field initializers, so subclass
     * fields it assigns must have no initializers or they would be reset.
     */
    protected BaseDiskCache(Context context) {
        setContext(context);
        DirectoryUtil.createDir(this.getCacheDir());
        this.setup();
    }

    protected abstract void setup();

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The literal text "null" counts as empty too.
     */
    public boolean isNullOrEmpty(String data) {
        return data == null || data.length() == 0 || data.equals("null");
    }

    protected String buildKey(String prefix, String key) {
        if (isNullOrEmpty(prefix) || isNullOrEmpty(key)) return null;
        String safe = sanitizeKey(key);
        if (safe == null) return prefix;
        return prefix + "" + safe.hashCode();
    }

    protected String sanitizeKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            return key.replace(":", "+")
                    .replace("/", "_")
                    .replace(".", "-");
        }
        return null;
    }

    /**
     * Expects a disk cache registered under prefix. The snapshot is closed in finally so its
     * streams are released.
     */
    public boolean contains(String prefix, String key) {
        String realKey = buildKey(prefix, key);
        DiskLruCache.Snapshot snap = null;
        boolean b = false;
        try {
            snap = caches.get(prefix).get(realKey);
            if (snap != null) {
                b = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snap != null) {
                snap.close();
            }
        }
        return b;
    }
}

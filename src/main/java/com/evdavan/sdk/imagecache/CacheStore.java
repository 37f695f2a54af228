package com.evdavan.sdk.imagecache;

/**
 * A disk store of values by prefix and key, each prefix with a directory of its own.
 */
public interface CacheStore<T> {
    String getCacheDir();

    boolean contains(String prefix, String key);
}

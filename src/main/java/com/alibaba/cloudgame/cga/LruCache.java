/*
 * Wraps an access-ordered LinkedHashMap behind synchronized methods so several threads can share
 * one cache.
 */
package com.alibaba.cloudgame.cga;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds at most maxSize entries; the least recently used one goes first.
 */
public class LruCache<K, V> {
    private final LinkedHashMap<K, V> map;

    public LruCache(final int maxSize) {
        // Access order (true) makes a get count as use, not only a put.
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // Checked after each put; with maxSize 2, a third key evicts the least recently
                // used one.
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized void evictAll() {
        map.clear();
    }
}

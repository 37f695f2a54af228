/*
 * Thread-safe map from access id to CosConfig in one shared instance. A null id reads as null, a
 * null id or config is ignored on put, and a put for an existing id replaces the old config.
 */
package com.wellevia.cos.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Temporary access configs by access id (the ones in use).
 */
public class CosConfigCache {
    private final Map<String, CosConfig> configs = new ConcurrentHashMap<>();

    private static final class InstanceHolder {
        private static final CosConfigCache INSTANCE = new CosConfigCache();
    }

    public static CosConfigCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public CosConfig getConfig(String id) {
        return id == null ? null : configs.get(id);
    }

    public void putConfig(String id, CosConfig config) {
        if (id != null && config != null) {
            configs.put(id, config);
        }
    }
}

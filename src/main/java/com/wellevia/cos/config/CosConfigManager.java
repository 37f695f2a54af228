/*
 * Same shape as CosConfigCache but a separate map. fetchCosConfig stores each fetched credential
 * here under its uniqueId, replacing any earlier one, and getConfig returns null for a null or
 * unknown id.
 */
package com.wellevia.cos.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Temporary access configs by access id (as fetched from the business server).
 */
public class CosConfigManager {
    private final Map<String, CosConfig> configs = new ConcurrentHashMap<>();

    private static final class InstanceHolder {
        private static final CosConfigManager INSTANCE = new CosConfigManager();
    }

    public static CosConfigManager getInstance() {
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

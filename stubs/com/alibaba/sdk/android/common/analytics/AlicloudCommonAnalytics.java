/*
 * Stand-in for the cloud common analytics client (not served by Maven Central). The PaaS uses it
 * only for server clusters other than the one it ships with, so no server is known: committed
 * events are kept in a bounded in-memory cache for the app key, the oldest dropped first.
 */
package com.alibaba.sdk.android.common.analytics;

import android.app.Application;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class AlicloudCommonAnalytics {
    private final String appKey;
    private final int cacheLimit;
    private final ArrayDeque<Map<String, Object>> cache = new ArrayDeque<>();

    private AlicloudCommonAnalytics(Builder builder) {
        this.appKey = builder.appKey;
        this.cacheLimit = Math.max(1, builder.cacheLimitCount);
    }

    public synchronized boolean commitEvent(String module, String phase, Map<String, Object> args) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(module)) {
            return false;
        }
        Map<String, Object> event = new HashMap<>();
        if (args != null) {
            event.putAll(args);
        }
        event.put("module", module);
        event.put("phase", phase);
        if (cache.size() >= cacheLimit) {
            cache.pollFirst();
        }
        cache.addLast(event);
        return true;
    }

    public static class Builder {
        String appKey;
        int cacheLimitCount = 10;

        public Builder context(Application application) {
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder cacheLimitCount(int count) {
            this.cacheLimitCount = count;
            return this;
        }

        public Builder setSendDiskCacheBackground(boolean background) {
            return this;
        }

        public Builder appVersion(String appVersion) {
            return this;
        }

        public Builder bizId(String bizId) {
            return this;
        }

        public AlicloudCommonAnalytics build() {
            return new AlicloudCommonAnalytics(this);
        }
    }
}

/*
 * Holds the engine's shared state in one lazily created instance: the AppConfig, the CosConfig and
 * a map of RuleConfig per business folder. The nested holder class creates the instance on the
 * first getInstance. The volatile fields make a set value visible to other threads, and the
 * concurrent map lets tasks read and store rules from any thread.
 */
package com.wellevia.cos.common;

import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.RuleConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one store of the storage engine: app, settings and the rule of each business folder.
 */
public class CosSdkHolder {
    private volatile AppConfig appConfig;
    private volatile CosConfig cosConfig;
    private final Map<String, RuleConfig> rules = new ConcurrentHashMap<>();

    private static final class InstanceHolder {
        private static final CosSdkHolder INSTANCE = new CosSdkHolder();
    }

    public static CosSdkHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public CosConfig getCosConfig() {
        return cosConfig;
    }

    public void setCosConfig(CosConfig cosConfig) {
        this.cosConfig = cosConfig;
    }

    public RuleConfig getRuleConfig(String folder) {
        return folder == null ? null : rules.get(folder);
    }

    /**
     * Null folders or rules are dropped, so a null from getRuleConfig means no stored rule.
     */
    public void putRuleConfig(String folder, RuleConfig rule) {
        if (folder != null && rule != null) {
            rules.put(folder, rule);
        }
    }
}

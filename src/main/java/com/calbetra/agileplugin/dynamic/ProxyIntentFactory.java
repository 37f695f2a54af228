/*
 * Builds the intent that launches a host proxy component in place of a plugin activity or service.
 * The original intent and the plugin identity travel in it as extras. One lazily created instance
 * wraps a single DynamicProxy registry. The remaining methods pass straight through to that
 * registry: registering package and proxy mappings, looking up providers, proxy names and
 * components, and clearing the registry.
 */
package com.calbetra.agileplugin.dynamic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import com.alibaba.cloudgame.cga.PluginUtils;
import com.calbetra.agileplugin.entity.PluginInfo;

import java.util.List;

/**
 * 创建目标组件的代理Intent
 */
public class ProxyIntentFactory {

    private final static String TAG = PluginUtils.formatTag("DynamicProxyManager");
    /**
     * The one registry that all callers of the singleton share, so any registration or reset is
     * visible everywhere.
     */
    private DynamicProxy registry = new DynamicProxy();

    /**
     * volatile makes the double-checked locking in instance() publish a fully constructed object
     * to other threads.
     */
    private static volatile ProxyIntentFactory instance = null;

    public static ProxyIntentFactory instance() {
        if (instance == null) {
            synchronized (ProxyIntentFactory.class) {
                if (instance == null) {
                    instance = new ProxyIntentFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Targets the proxy class. The extras carry the original intent plus the plugin name, plugin
     * info bundle, and the target component's class and package. The original flags are copied so
     * that launch flags set by the caller still apply to the proxy.
     */
    private Intent buildProxyIntent(ComponentInfo proxyInfo, Intent intent, ComponentEntry componentEntry, PluginInfo pluginInfo) {
        Intent proxyIntent = new Intent();
        proxyIntent.setClassName(proxyInfo.packageName, proxyInfo.name);
        proxyIntent.putExtra("agile_real_intent", intent);
        proxyIntent.putExtra("agile_plugin_name", componentEntry.owner.pluginName);
        proxyIntent.putExtra("agile_plugin_info", pluginInfo.toBundle());
        proxyIntent.putExtra("agile_component_name", componentEntry.componentInfo.name);
        proxyIntent.putExtra("agile_component_package", componentEntry.componentInfo.packageName);
        proxyIntent.setFlags(intent.getFlags());
        return proxyIntent;
    }

    /**
     * Picks the proxy by component kind and returns null when the entry is neither an activity nor
     * a service, or when the registry has no proxy for it. Only the missing-proxy cases are
     * logged.
     */
    public Intent createProxyIntent(ComponentEntry componentEntry, Intent targetIntent, PluginInfo pluginInfo) {
        ComponentInfo proxyInfo;
        if (componentEntry.componentInfo instanceof ActivityInfo) {
            ActivityInfo activityInfo = registry.getActivityInfo(componentEntry);
            if (activityInfo == null) {
                Log.e(TAG, new StringBuilder("start activity can not find proxy activity: ").append(componentEntry.componentInfo
                        .name).append
                        (", plugin: ").append(componentEntry.owner.pluginName).toString());
            }
            proxyInfo = activityInfo;
        } else if (componentEntry.componentInfo instanceof ServiceInfo) {
            ServiceInfo serviceInfo = registry.getServiceInfo(componentEntry);
            if (serviceInfo == null) {
                Log.e(TAG, new StringBuilder("start service not find proxy service: ").append(componentEntry.componentInfo.name)
                        .append(", plugin: ").append(componentEntry.owner.pluginName).toString());
            }
            proxyInfo = serviceInfo;
        } else {
            proxyInfo = null;
        }
        Intent proxyIntent = null;
        if (proxyInfo != null) {
            proxyIntent = buildProxyIntent(proxyInfo, targetIntent, componentEntry, pluginInfo);
        }
        return proxyIntent;
    }

    public void registerPackage(Context context, PackageInfo packageInfo) {
        registry.loadPackage(context, packageInfo);
    }

    public ProviderInfo getProviderInfo(ComponentEntry entry) {
        return registry.getDynamicProvider(entry);
    }

    public void registerProxy(String proxyName, String className, String transitName, int processCode) {
        registry.resolveMapping(proxyName, className, transitName, processCode);
    }

    public String getProxyName(ComponentEntry componentEntry) {
        return registry.mapProcessName(componentEntry);
    }

    public ComponentName getProxyComponent(String processName) {
        return registry.getTransitComponent(processName);
    }

    public List<String> listProxyNames() {
        return registry.getProcessNames();
    }

    public void clearProxies() {
        registry.reset();
    }
}

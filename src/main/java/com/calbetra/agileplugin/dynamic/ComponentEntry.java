/*
 * Pairs one plugin component's manifest info with the plugin package that owns it; the
 * intentFilters and receiver fields start null and are filled in later by StaticReceiverHelper.
 */
package com.calbetra.agileplugin.dynamic;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ComponentInfo;

import java.util.List;

public class ComponentEntry {
    public List<IntentFilter> intentFilters;
    public BroadcastReceiver receiver;
    public ComponentInfo componentInfo;
    public PluginPackage owner;

    public ComponentEntry(PluginPackage pluginPackage, ComponentInfo info) {
        owner = pluginPackage;
        componentInfo = info;
    }
}

/*
 * Reads the host's own PackageInfo to collect stub activities, services and providers and a list
 * of extra dynamic processes, then answers which host stub or process a plugin component should
 * run under. loadPackage must run first: it fills processNames, transitServices and providers and
 * hands the stub activities and services to the DynamicMappingTable, which getActivityInfo,
 * getServiceInfo and resolveMapping then query or update. mapProcessName is the shared step that
 * turns a plugin component's process into one of those host processes, and both table lookups and
 * getDynamicProvider key off its result.
 */
package com.calbetra.agileplugin.dynamic;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cloudgame.cga.PluginUtils;
import com.calbetra.agileplugin.helper.ActivityHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DynamicProxy {
    private final static String TAG = PluginUtils.formatTag("DynamicProxy");
    private String processName;
    private String hostPackage;
    /**
     * Holds fully qualified dynamic process names, each built as main process + ':' + suffix. The
     * index chosen in mapProcessName wraps modulo the size of this list.
     */
    private List<String> processNames = new ArrayList<String>();
    /**
     * Transit services keyed by their declared processName, so getTransitComponent can find the
     * one running in a given process.
     */
    private Map<String, ServiceInfo> transitServices = new HashMap<String, ServiceInfo>();
    /**
     * Stub providers keyed by process, with an empty processName filed under the main process. A
     * later provider for the same process replaces an earlier one.
     */
    private Map<String, ProviderInfo> providers = new HashMap<String, ProviderInfo>();
    private DynamicMappingTable mappingTable;

    public int resolveMapping(String packageName, String processName, String slotProcessName, int launchMode) {
        return mappingTable.releaseActivitySlot(packageName, processName, slotProcessName, launchMode);
    }

    public ActivityInfo getActivityInfo(ComponentEntry entry) {
        if (entry == null) return null;
        // Searches the table with the mapped host process and the component's own launch mode; the
        // cast assumes the entry wraps an ActivityInfo.
        ActivityInfo activityInfo = mappingTable.findActivity(entry, mapProcessName(entry), ((ActivityInfo) entry.componentInfo).launchMode);
        Log.e(TAG, "get activity from dynamic mapping table for: " + entry.componentInfo.name + ", result: " + activityInfo);
        return activityInfo;
    }

    DynamicProxy() {
        mappingTable = new DynamicMappingTable();
    }

    public void loadPackage(Context context, PackageInfo packageInfo) {
        if (packageInfo != null) {
            hostPackage = packageInfo.packageName;
            // Falls back to the package name when the manifest sets no application process, which
            // matches Android's default process naming.
            processName = packageInfo.applicationInfo.processName == null ? packageInfo.packageName : packageInfo.applicationInfo.processName;
            if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.metaData != null) {
                String dynamicProcesses = packageInfo.applicationInfo.metaData.getString("agile_dynamic_proxy_processes");
                if (dynamicProcesses != null && dynamicProcesses.length() > 0) {
                    String[] processes = dynamicProcesses.split(":");
                    if (processes.length > 0) {
                        // The first listed process stays at the head, the rest are sorted
                        for (int ii = 1; ii < processes.length; ii++) {
                            processNames.add(processName + ":" + processes[ii]);
                        }
                        Collections.sort(processNames);
                        // For example, with main process com.host and meta-data "p0:b:a", the list
                        // becomes com.host:p0, com.host:a, com.host:b.
                        processNames.add(0, processName + ":" + processes[0]);
                    }
                }
            }
            if (packageInfo.activities != null) {
                List<ActivityInfo> activities = new ArrayList<ActivityInfo>();
                for (ActivityInfo activityInfo : packageInfo.activities) {
                    // Only activities whose class name starts with the dynamic component prefix
                    // reach the mapping table. A missing processName is filled with the main
                    // process so that every activity handed to the table carries one.
                    if (activityInfo.name.startsWith("com.calbetra.agileplugin.dynamic.component")) {
                        if (activityInfo.processName == null) {
                            activityInfo.processName = processName;
                        }
                        activities.add(activityInfo);
                    }
                }
                mappingTable.addActivities(activities);
            }
            if (packageInfo.services != null) {
                List<ServiceInfo> services = new ArrayList<ServiceInfo>();
                for (ServiceInfo serviceInfo : packageInfo.services) {
                    if (serviceInfo.name.startsWith("com.calbetra.agileplugin.dynamic.component")) {
                        if (serviceInfo.processName == null) {
                            serviceInfo.processName = processName;
                        }
                        services.add(serviceInfo);
                    } else if (serviceInfo.name.startsWith("com.calbetra.agileplugin.dynamic.transit")) {
                        // Transit services keep their raw processName as the key, which
                        // getTransitComponent later matches exactly.
                        transitServices.put(serviceInfo.processName, serviceInfo);
                    }
                }
                mappingTable.addServices(services);
            }
            if (packageInfo.providers != null) {
                for (ProviderInfo providerInfo : packageInfo.providers) {
                    if (providerInfo.name.startsWith("com.calbetra.agileplugin.dynamic.component")) {
                        String currentProcessName = providerInfo.processName;
                        if (TextUtils.isEmpty(currentProcessName)) {
                            currentProcessName = processName;
                        }
                        providers.put(currentProcessName, providerInfo);
                    }
                }
            }
            // Passes a slot count equal to the number of dynamic processes plus five, e.g. 8 for
            // three listed processes. The mapping file is initialised only after all stub
            // activities and services have been added.
            mappingTable.setSlotCount(processNames.size() + 5);
            mappingTable.initMappingFile(context);
        }
    }

    /**
     * Returns null when mapProcessName yields no process, which happens when the component needs a
     * dynamic process but none were declared.
     */
    public ProviderInfo getDynamicProvider(ComponentEntry entry) {
        String currentProcessName = mapProcessName(entry);
        if (TextUtils.isEmpty(currentProcessName)) {
            Log.e(TAG, "getDynamicProvider processName null!");
            return null;
        }
        return providers.get(currentProcessName);
    }

    /**
     * In both standalone branches a plugin takes a dynamic process chosen from the plugin's own
     * process index. Before that, a component that ActivityHelper.belongsToCurrentProcess accepts
     * has its processName rewritten to the application's process or package name. A non-standalone
     * component in the current process stays in the host's main process; any other component also
     * takes a dynamic process by index.
     */
    public String mapProcessName(ComponentEntry entry) {
        String dynamicProcess;
        int index;
        ComponentInfo info = entry.componentInfo;
        PluginPackage pluginPackage = entry.owner;
        if (pluginPackage.isStandalone) {
            if (ActivityHelper.belongsToCurrentProcess(info)) {
                String processName = info.applicationInfo.processName;
                if (processName == null) {
                    processName = info.packageName;
                }
                // This writes to the shared ComponentInfo, so every later read of
                // info.processName, including the log below, sees the rewritten value.
                info.processName = processName;
                index = pluginPackage.indexOfProcess(info.processName);
                // An index past the list wraps around: with three dynamic processes, index 4
                // becomes 4 % 3 = 1 and picks the second entry. An empty list yields null.
                if (!processNames.isEmpty() && index >= processNames.size()) {
                    index %= processNames.size();
                }
                dynamicProcess = processNames.isEmpty() ? null : processNames.get(index);
            } else {
                index = pluginPackage.indexOfProcess(info.processName);
                if (!processNames.isEmpty() && index >= processNames.size()) {
                    index %= processNames.size();
                }
                dynamicProcess = processNames.isEmpty() ? null : processNames.get(index);
            }
        } else if (ActivityHelper.belongsToCurrentProcess(info)) {
            dynamicProcess = processName;
        } else {
            index = pluginPackage.indexOfProcess(info.processName);
            if (!processNames.isEmpty() && index >= processNames.size()) {
                index %= processNames.size();
            }
            dynamicProcess = processNames.isEmpty() ? null : processNames.get(index);
        }
        Log.e(TAG, "dynamic process mapping from " + info.processName + " to " + dynamicProcess + ", is third: " + pluginPackage.isStandalone);
        return dynamicProcess;
    }

    public ServiceInfo getServiceInfo(ComponentEntry entry) {
        if (entry == null) return null;
        ServiceInfo serviceInfo = mappingTable.findService(entry, mapProcessName(entry));
        Log.e(TAG, "get service from dynamic mapping table for: " + entry.componentInfo.name + ", result: " + serviceInfo);
        return serviceInfo;
    }

    public ComponentName getTransitComponent(String processName) {
        ServiceInfo serviceInfo = transitServices.get(processName);
        // Builds the component in the host package, so the transit service is addressed inside the
        // host app; an unknown process gives null.
        return serviceInfo != null ? new ComponentName(hostPackage, serviceInfo.name) : null;
    }

    public List<String> getProcessNames() {
        // Returns the live field rather than a copy, so a caller's changes alter later process
        // mapping.
        return processNames;
    }

    /**
     * Clears only the mapping table; processNames, transit services and providers keep their
     * loaded values.
     */
    public void reset() {
        if (mappingTable != null) {
            mappingTable.reset();
        }
    }
}

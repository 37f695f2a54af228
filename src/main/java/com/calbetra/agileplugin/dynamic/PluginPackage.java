/*
 * Models one loaded plugin apk. The constructor turns the PackageInfo component arrays into
 * ComponentEntry maps keyed by class name, and collects the process names those components
 * declare, with the plugin's main process first. Callers then resolve intents through findActivity
 * and findService, which match either an explicit component or the entries' intent filters, or
 * they look components up by class name or by provider authority. Receivers per action are kept in
 * a separate table that stays empty until registerReceiver is called. parseManifest hands the
 * package to StaticReceiverHelper, first with the installed manifest and then with one read
 * straight from the apk.
 */
package com.calbetra.agileplugin.dynamic;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cloudgame.cga.PluginUtils;
import com.calbetra.agileplugin.manifest.parser.ManifestParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import logging.text.LogTextHelper;

public class PluginPackage {
    /**
     * The host application instance.
     */
    public Application application;

    /**
     * The plugin apk-file path.
     */
    public String apkPath;

    /**
     * The plugin name.
     */
    public String pluginName;

    public boolean isStandalone;

    /**
     * The plugin PackageInfo.
     */
    public PackageInfo packageInfo;

    /**
     * Activities mapping table. key: className, value: ComponentEntry.
     */
    private Map<String, ComponentEntry> activities = new HashMap<String, ComponentEntry>();

    /**
     * Services mapping table. key: className, value: ComponentEntry.
     */
    private Map<String, ComponentEntry> services = new HashMap<String, ComponentEntry>();

    /**
     * Providers mapping table. key: className, value: ComponentEntry.
     */
    private Map<String, ComponentEntry> providers = new HashMap<String, ComponentEntry>();

    /**
     * Receivers mapping table. key: className, value: ComponentEntry.
     */
    private Map<String, ComponentEntry> receivers = new HashMap<String, ComponentEntry>();

    /**
     * Action-Receivers mapping table. key: action, value: [ComponentEntry].
     */
    private Map<String, List<ComponentEntry>> actionReceivers =  new HashMap<String, List<ComponentEntry>>();

    /**
     * Plugin process list.
     */
    private List<String> processNames = new ArrayList<String>();

    /**
     * Plugin log tag.
     */
    private String TAG;

    /**
     * Every component map is filled before the process list is finished, because
     * registerComponents is what adds the extra process names that are sorted below.
     */
    public PluginPackage(Application app, String apkPath, String pluginName, boolean isStandalone, PackageInfo pluginPackageInfo) {
        this.application = app;
        this.apkPath = apkPath;
        this.pluginName = pluginName;
        this.isStandalone = isStandalone;
        this.packageInfo = pluginPackageInfo;

        TAG = PluginUtils.formatTag(pluginName);

        registerComponents(packageInfo.activities, activities);
        registerComponents(packageInfo.services, services);
        registerComponents(packageInfo.providers, providers);
        registerComponents(packageInfo.receivers, receivers);

        // add process
        Collections.sort(processNames);
        // The list was sorted before the main process is inserted at index 0, so index 0 is always
        // the main process and the rest follow in sort order; e.g. package p with components in
        // p:b and p:a gives [p, p:a, p:b].
        String processName = pluginPackageInfo.applicationInfo.processName;
        // A null application process name falls back to the package name, which is also the name
        // Android gives the default process.
        if (processName == null) processName = pluginPackageInfo.packageName;
        processNames.add(0, processName);
    }

    /**
     * Find component from the specified filter list.
     */
    private ComponentEntry findComponent(Intent intent, Context context, Map<String, ComponentEntry> ocomponents) {
        // An intent with no component but with a selector is replaced by its selector, and both
        // the explicit lookup and the filter matching below then use the selector.
        ComponentName componentName = intent.getComponent();
        if (componentName == null && intent.getSelector() != null) {
            intent = intent.getSelector();
            componentName = intent.getComponent();
        }
        if (componentName != null) {
            // An explicit component is looked up only when its package is the plugin's or the
            // host's; any other package yields null without trying the filters, as does a class
            // name missing from the map.
            if (componentName.getPackageName().equals(packageInfo.packageName)
                    || componentName.getPackageName().equals(application.getPackageName())) {
                return ocomponents.get(componentName.getClassName());
            }
            //component set, but not in current plugin
            return null;
        }

        // filter
        Map<String, ComponentEntry> components = ocomponents;
        // Implicit intents return the first entry whose filters match; HashMap iteration order is
        // unspecified, so when several entries match, which one is returned is not fixed.
        Iterator<Map.Entry<String, ComponentEntry>> it = components.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ComponentEntry> entry = it.next();
            ComponentEntry mapping = entry.getValue();
            if (PluginUtils.matchesIntentFilters(context, intent, mapping.intentFilters)) {
                return mapping;
            }
        }
        return null;
    }

    /**
     * Entries are keyed by componentInfo.name, so a repeated name replaces the earlier entry; a
     * null array registers nothing. Process names that are empty or equal to the component's
     * package name are skipped, and each other name is added once.
     */
    private void registerComponents(ComponentInfo[] componentList, Map<String, ComponentEntry> componentEntryMap) {
        if (componentList == null)
            return;
        for (ComponentInfo componentInfo : componentList) {
            ComponentEntry entry = new ComponentEntry(this, componentInfo);
            componentEntryMap.put(componentInfo.name, entry);
            if (!TextUtils.isEmpty(componentInfo.processName) && !componentInfo.processName.equals(componentInfo.packageName)) {
                if (!processNames.contains(componentInfo.processName)) {
                    processNames.add(componentInfo.processName);
                }
            }
        }
    }

    public ComponentEntry findActivity(Intent intent, Context context) {
        return findComponent(intent, context, activities);
    }

    /**
     * An empty or null action is only logged; the entry is still stored under that key, which a
     * HashMap accepts even when it is null.
     */
    public void registerReceiver(String action, ComponentEntry componentEntry) {
        if (TextUtils.isEmpty(action)) {
            Log.e(TAG, LogTextHelper.newBuilder("put receiver action is null, receiver: ")
                    .append(componentEntry.componentInfo.name).toString());
        }
        List<ComponentEntry> list = actionReceivers.get(action);
        if (list == null) {
            list = new ArrayList<ComponentEntry>(1);
            actionReceivers.put(action, list);
        }
        list.add(componentEntry);
    }

    public ComponentEntry findService(Intent intent, Context context) {
        return findComponent(intent, context, services);
    }

    /**
     * Lookups by name need the exact class name used as the map key; unknown names return null.
     */
    public ComponentEntry getActivity(String activityName) {
        return activities.get(activityName);
    }

    public ComponentEntry getReceiver(String name) {
        return receivers.get(name);
    }

    public ComponentEntry getService(String name) {
        return services.get(name);
    }

    /**
     * Linear scan using equals; an unknown or null process name returns 0, the same index as the
     * main process, so a miss reads the same as the main process.
     */
    public int indexOfProcess(String process) {
        for (int i = 0; i < processNames.size(); i++) {
            String name = processNames.get(i);
            if (name.equals(process)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns null, not an empty list, for an action that has no registered receivers.
     */
    public List<ComponentEntry> getReceiversForAction(String action){
        return actionReceivers.get(action);
    }

    /**
     * Tries the manifest from the installed resources of the plugin's applicationInfo first. Only
     * when StaticReceiverHelper reports failure does it open the apk as a zip and parse its
     * AndroidManifest.xml entry with ManifestParser, throwing a RuntimeException if that second
     * attempt also fails.
     */
    public void parseManifest() throws Exception {
        XmlResourceParser xmlRes = application.getPackageManager().getResourcesForApplication(packageInfo.applicationInfo)
                .getAssets().openXmlResourceParser("AndroidManifest.xml");
        boolean res = StaticReceiverHelper.parseManifestReceivers(xmlRes, this);
        xmlRes.close();
        if (res) {
            return;
        }
        // fall back to reading the manifest directly from the apk
        ManifestParser parser = new ManifestParser();
        InputStream is = null;
        // Only an entry named exactly AndroidManifest.xml at the archive root is used; if there is
        // none, the stream is still null when it is handed to the parser.
        ZipFile zip = new ZipFile(apkPath);
        Enumeration<?> enumeration = zip.entries();
        while (enumeration.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
            if (zipEntry.getName().equals("AndroidManifest.xml")) {
                is = zip.getInputStream(zipEntry);
                break;
            }
        }

        parser.parse(is);
        res = StaticReceiverHelper.parseManifestReceivers(parser, this);
        parser.close();
        PluginUtils.close(is);
        zip.close();
        if (!res) {
            throw new RuntimeException("parser manifest fail.");
        }
    }

    /**
     * 根据 authority 查找 PluginPackage 中的 Provider
     */
    public ComponentEntry findProviderByAuthority(String name) {
        // Compares the whole authority string of each ProviderInfo using equals, then maps the
        // match to its entry by class name; a null providers array or no match returns null.
        if (packageInfo.providers == null) {
            return null;
        }
        for(ProviderInfo info:packageInfo.providers){
            if(info.authority.equals(name)){
                return providers.get(info.name);
            }
        }
        return null;
    }
}

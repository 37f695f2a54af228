/*
 * Converts one plugin descriptor between JSON text, the object's public fields and a Bundle.
 * create parses JSON into the fields, serialize writes them back, and toBundle wraps the
 * serialized form so a receiver can rebuild it with create.
 */
package com.calbetra.agileplugin.entity;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of assets/agileplugin.json. version is a numeric string; path may be "asset://...".
 */
public class PluginInfo {
    public String name;
    public String version;
    public String md5;
    public long size;
    public String path;
    public String url;
    public String fileName;
    public boolean thirdPlugin;
    public boolean dynamicProxy;
    public boolean hostDex;
    public boolean bundle;
    public boolean optStartup;
    public boolean runSync;
    public boolean externalResources;
    public boolean isStandalone;
    public String applicationClassName;

    public static PluginInfo create(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        PluginInfo info = new PluginInfo();
        // Missing string keys become null, except version, which falls back to "0"; a missing size
        // reads as 0 and missing flags as false.
        info.name = o.optString("name", null);
        info.version = o.optString("version", "0");
        info.md5 = o.optString("md5", null);
        info.size = o.optLong("size");
        info.path = o.optString("path", null);
        info.url = o.optString("url", null);
        info.fileName = o.optString("fileName", null);
        info.thirdPlugin = o.optBoolean("thirdPlugin");
        info.dynamicProxy = o.optBoolean("dynamicProxy");
        info.hostDex = o.optBoolean("hostDex");
        info.bundle = o.optBoolean("bundle");
        info.optStartup = o.optBoolean("optStartup");
        info.runSync = o.optBoolean("runSync");
        info.externalResources = o.optBoolean("externalResources");
        info.isStandalone = o.optBoolean("isStandalone");
        info.applicationClassName = o.optString("applicationClassName", null);
        return info;
    }

    public String serialize() {
        JSONObject o = new JSONObject();
        try {
            // Android's JSONObject.put drops the key when the value is null, so null fields are
            // absent from the output and create turns them back into null.
            o.put("name", name).put("version", version).put("md5", md5).put("size", size).put("path", path)
                    .put("url", url).put("fileName", fileName).put("thirdPlugin", thirdPlugin)
                    .put("dynamicProxy", dynamicProxy).put("hostDex", hostDex).put("bundle", bundle)
                    .put("optStartup", optStartup).put("runSync", runSync)
                    .put("externalResources", externalResources).put("isStandalone", isStandalone)
                    .put("applicationClassName", applicationClassName);
        } catch (JSONException ignore) {
        }
        // If a put throws, the JSON built up to that point is still returned.
        return o.toString();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Stored under "plugin_info"; the reader must fetch that key and pass the string to
        // create.
        bundle.putString("plugin_info", serialize());
        return bundle;
    }
}

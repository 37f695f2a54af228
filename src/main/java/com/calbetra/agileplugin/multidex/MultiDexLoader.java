package com.calbetra.agileplugin.multidex;

import android.app.Application;
import android.util.Log;

import com.calbetra.agileplugin.runtime.PluginClassLoader;

/**
 * Makes the classes of an archive (the plugin APK, or the host APK for plugins started from host
 * dex) loadable through the plugin's class loader.
 */
public class MultiDexLoader {
    public static void install(Application application, String apkPath, String dexOptDir,
                               PluginClassLoader classLoader, String pluginName) {
        if (classLoader == null) {
            throw new NullPointerException("class loader is null for plugin " + pluginName);
        }
        classLoader.addApk(apkPath);
        Log.e("APlugin", "multi dex installed for " + pluginName + ": " + apkPath);
    }
}

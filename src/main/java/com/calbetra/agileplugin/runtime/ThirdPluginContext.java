/*
 * Gives a third-party plugin files and cache directories of its own, keyed by plugin name, plus
 * preference names prefixed with that name.
 */
package com.calbetra.agileplugin.runtime;

import android.app.Application;
import android.content.SharedPreferences;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.path.PathManager;

import java.io.File;

/**
 * Context of a third-party plugin: files, cache and preferences of its own, apart from the host's.
 */
public class ThirdPluginContext extends PluginContext {
    public ThirdPluginContext(Application base, PluginClassLoader classLoader, AgilePlugin plugin) {
        super(base, classLoader, plugin);
    }

    @Override
    public File getFilesDir() {
        return PathManager.getInternal(getBaseContext()).getFilesDir(mPlugin.getPluginName());
    }

    @Override
    public File getCacheDir() {
        return PathManager.getInternal(getBaseContext()).getCacheDir(mPlugin.getPluginName());
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // For plugin a.b and name cfg this asks the base context for agile_plugin_a_b_cfg.
        return super.getSharedPreferences("agile_plugin_" + mPlugin.getPluginName().replace(".", "_") + "_" + name, mode);
    }
}

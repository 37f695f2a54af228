package com.calbetra.agileplugin.runtime;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.calbetra.agileplugin.AgilePlugin;

/**
 * The base context of a plugin's Application: the host application with the plugin's class
 * loader and resources.
 */
public class PluginContext extends ContextWrapper {
    protected final AgilePlugin mPlugin;
    private final PluginClassLoader mClassLoader;
    private Resources mResources;

    public PluginContext(Application base, PluginClassLoader classLoader, AgilePlugin plugin) {
        super(base);
        this.mClassLoader = classLoader;
        this.mPlugin = plugin;
    }

    /**
     * Assets that are the base ones keep the base Resources; others get Resources of their own.
     */
    public void initResources(AssetManager assetManager, DisplayMetrics metrics, Configuration configuration,
                              Resources baseResources) {
        if (assetManager == null || assetManager == baseResources.getAssets()) {
            mResources = baseResources;
        } else {
            mResources = new Resources(assetManager, metrics, configuration);
        }
    }

    @Override
    public Resources getResources() {
        return mResources != null ? mResources : super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        return mClassLoader != null ? mClassLoader : super.getClassLoader();
    }
}

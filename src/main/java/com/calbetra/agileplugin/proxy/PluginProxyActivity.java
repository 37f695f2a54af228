/*
 * Base for host activities that show a plugin activity; subclasses name the plugin and activity
 * and supply a loading view. onCreate asks the manager whether the plugin is ready. If it is, the
 * intent's extras are read with the plugin's class loader. Otherwise it starts an install and, on
 * the main thread, recreates itself on success, so onCreate runs again with the plugin ready, or
 * finishes on failure.
 */
package com.calbetra.agileplugin.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallResult;

/**
 * Host activity that stands in for a plugin activity. While the plugin is not installed it shows
 * a loading view, installs the plugin and recreates itself once the plugin is ready.
 */
public abstract class PluginProxyActivity extends Activity {
    /**
     * True only if the plugin was ready when this instance's onCreate ran; an instance showing the
     * loading view keeps false, and recreate() builds a new instance.
     */
    protected boolean mInitSuccess;

    public abstract String getActivityName();

    public abstract String getPluginName();

    public abstract void showLoadingView();

    public boolean isPluginReady() {
        return AgilePluginManager.instance().isPluginReady(getPluginName());
    }

    /**
     * The plugin's manifest entry for this activity, or an empty ActivityInfo when it has none.
     */
    public ActivityInfo getPluginActivityInfo() {
        // Activities are matched by exact class name; a default ActivityInfo rather than null
        // comes back when the plugin, its package info or a match is missing.
        AgilePlugin plugin = AgilePluginManager.instance().getPlugin(getPluginName());
        PackageInfo packageInfo = plugin == null ? null : plugin.getPackageInfo();
        if (packageInfo != null && packageInfo.activities != null) {
            for (ActivityInfo info : packageInfo.activities) {
                if (info.name.equals(getActivityName())) {
                    return info;
                }
            }
        }
        return new ActivityInfo();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInitSuccess = isPluginReady();
        if (mInitSuccess) {
            AgilePlugin plugin = AgilePluginManager.instance().getPlugin(getPluginName());
            // Extras are unmarshalled with the plugin's class loader so plugin Parcelable and
            // Serializable classes resolve.
            getIntent().setExtrasClassLoader(plugin.getClassLoader());
            return;
        }
        showLoadingView();
        // The listener's thread is not assumed; this Handler moves both outcomes onto the main
        // looper, where activity calls belong.
        final Handler main = new Handler(Looper.getMainLooper());
        AgilePluginManager.instance().install(getPluginName(), new PluginInitListener() {
            @Override
            public void onInitSuccess(InstallResult installResult) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // No recreate once the activity is finishing, e.g. when the user left
                        // during the install.
                        if (!isFinishing()) {
                            recreate();
                        }
                    }
                });
            }

            @Override
            public void onInitFailure(InstallResult installResult) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            // A suspended install changes nothing; the loading view stays.
            @Override
            public void onInitSuspend(InstallResult installResult) {
            }
        }, null);
    }
}

/*
 * Receives install outcome events for one plugin and turns them into manager bookkeeping and app
 * callbacks. A failure is reported to the manager and sets its dnsDisabled flag. It then either
 * reinstalls with this same listener while the attempt cap allows, or, for dependent plugins,
 * reports an init error. A success marks the plugin ready and reports it; for dependent plugins it
 * also rechecks overall readiness before notifying the app callback. A suspend is only reported as
 * a load failure.
 */
package com.alibaba.cloudgame.plugin;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallResult;

class CGPluginInitListener implements PluginInitListener {
    final String pluginKey;
    final String pluginName;
    final CGPluginDataObj pluginData;
    final CGPluginManager manager;

    CGPluginInitListener(CGPluginManager manager, CGPluginDataObj pluginData, String pluginKey, String pluginName) {
        this.manager = manager;
        this.pluginData = pluginData;
        this.pluginKey = pluginKey;
        this.pluginName = pluginName;
    }

    @Override
    public void onInitFailure(InstallResult result) {
        CGPluginManager.onPluginLoadFailed(this.manager, result, this.pluginData, this.pluginKey);
        // Set on every failure, including ones that will be retried.
        this.manager.dnsDisabled = true;

        if (this.pluginData.needTryAgain()) {
            ++this.pluginData.mCurrentInstallCount;
            // Passes this listener again, so a retry failure comes back here with the incremented
            // count. A stored update listener is preferred; otherwise a new one is built for this
            // plugin name.
            AgilePluginManager.instance().install(this.pluginName, this, this.pluginData.getPluginUpdateListener() == null?this.manager.new PluginUpdateListener(this.pluginName):this.pluginData.getPluginUpdateListener());
        } else if (!this.pluginData.mNotDependentPlugin) {
            CGPluginManager.notifyInitError(this.manager, result);
        }

        // Runs after the retry branch, so dependent plugins get onPluginFailure on every failed
        // attempt, not only the last one.
        if (!this.pluginData.mNotDependentPlugin && CGPluginManager.mPluginCallBack != null) {
            CGPluginManager.mPluginCallBack.onPluginFailure(this.pluginName);
        }

    }

    @Override
    public void onInitSuccess(InstallResult result) {
        CGPluginManager.setPluginReady(this.manager, this.pluginName);
        CGPluginManager.onPluginLoadSucceeded(this.manager, result, this.pluginData, this.pluginKey);
        if (!this.pluginData.mNotDependentPlugin) {
            CGPluginManager.checkAllPluginReady(this.manager);
            if (CGPluginManager.mPluginCallBack != null) {
                boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
                Log.e("CGPluginManager", "isMainThread:" + isMainThread);
                // onPluginSuccess is delivered on the main thread either way.
                if (isMainThread) {
                    CGPluginManager.mPluginCallBack.onPluginSuccess(this.pluginName);
                } else {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run() {
                            CGPluginManager.mPluginCallBack.onPluginSuccess(pluginName);
                        }
                    });
                }
            }
        }

    }

    @Override
    public void onInitSuspend(InstallResult result) {
        CGPluginManager.onPluginLoadFailed(this.manager, result, this.pluginData, this.pluginKey);
    }
}

/*
 * Runs a callback once a plugin's install is usable: on full success, or on a suspension whose
 * step is at or past INSTALL_LOADED_APK. Both paths unregister this listener from the plugin
 * before running onReady; a failure does nothing and leaves it registered.
 */
package com.calbetra.agileplugin.dynamic;

import android.util.Log;

import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallStep;
import com.calbetra.agileplugin.entity.InstallResult;
import logging.text.LogTextHelper;

/**
 * 插件安装监听器。
 */
final class InstallWaiter implements PluginInitListener {
    final Runnable onReady;

    InstallWaiter(Runnable onReady) {
        this.onReady = onReady;
    }

    @Override
    public void onInitSuccess(InstallResult installResult) {
        AgilePluginManager.instance().removePluginInitListener(installResult.getPluginName(), this);
        onReady.run();
    }

    @Override
    public void onInitSuspend(InstallResult installResult) {
        Log.e(ProxyHelper.TAG, LogTextHelper.newBuilder("plugin install by step: ").append(installResult.getStep()).toString());
        // Earlier steps only log and keep waiting for a later callback.
        if (installResult.getStep().compareTo(InstallStep.INSTALL_LOADED_APK) >= 0) {
            AgilePluginManager.instance().removePluginInitListener(installResult.getPluginName(), this);
            onReady.run();
        }
    }

    @Override
    public void onInitFailure(InstallResult installResult) {

    }
}

/*
 * Defers a broadcast to a plugin's static receivers until its install reports back. On success
 * ProxyHelper.sendStaticReceiver is given the held intent and context; on failure the plugin name
 * and result are logged and nothing is sent; suspensions are ignored.
 */
package com.calbetra.agileplugin.dynamic;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallResult;
import com.calbetra.agileplugin.entity.PluginInfo;
import logging.text.LogTextHelper;

/**
 * 系统静态广播接收。
 */
final class StaticReceiverBroadcast implements PluginInitListener {
    final PluginInfo pluginInfo;
    final Intent intent;
    final Context context;

    StaticReceiverBroadcast(PluginInfo pluginInfo, Intent intent, Context context) {
        this.pluginInfo = pluginInfo;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void onInitSuccess(InstallResult installResult) {
        // No receiver name is passed, unlike SingleReceiverBroadcast.
        ProxyHelper.sendStaticReceiver(pluginInfo, intent, context);
    }

    @Override
    public void onInitSuspend(InstallResult installResult) {

    }

    @Override
    public void onInitFailure(InstallResult installResult) {
        Log.e(ProxyHelper.TAG, LogTextHelper.newBuilder("send broadcast to static receiver, install third ")
                .append(pluginInfo.name).append(" fail, installResult: ").append(installResult.toString()).toString());
    }
}

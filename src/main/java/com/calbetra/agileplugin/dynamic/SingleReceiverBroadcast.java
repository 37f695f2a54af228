/*
 * Holds one broadcast for a single named receiver of a plugin until the plugin's install reports
 * back. Success hands the intent, receiver name and context to
 * ProxyHelper.dispatchBroadcastToPlugin; failure logs the plugin name and install result, and the
 * broadcast is not delivered; a suspension is ignored.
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
 * 指定系统广播接收。
 */
final class SingleReceiverBroadcast implements PluginInitListener {
    final PluginInfo pluginInfo;
    /**
     * Class name of the receiver inside the plugin that should get the intent.
     */
    final String receiverName;
    final Intent intent;
    final Context context;

    SingleReceiverBroadcast(PluginInfo pluginInfo, String receiverName, Intent intent, Context context) {
        this.pluginInfo = pluginInfo;
        this.receiverName = receiverName;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void onInitSuccess(InstallResult installResult) {
        ProxyHelper.dispatchBroadcastToPlugin(pluginInfo, receiverName, intent, context);
    }

    @Override
    public void onInitSuspend(InstallResult installResult) {

    }

    @Override
    public void onInitFailure(InstallResult installResult) {
        Log.e(ProxyHelper.TAG, LogTextHelper.newBuilder("send broadcast to one receiver, install third ")
                .append(pluginInfo.name).append(" fail, installResult: ").append(installResult.toString()).toString());
    }
}

/*
 * Handler bound to the given looper that forwards only messages whose what equals 99 to the
 * manager's reportRemoteInitFailure; all other messages are ignored.
 */
package com.alibaba.cloudgame.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PluginMessageHandler extends Handler {
    final CGPluginManager pluginManager;

    PluginMessageHandler(CGPluginManager manager, Looper looper) {
        super(looper);
        this.pluginManager = manager;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 99) {
            this.pluginManager.reportRemoteInitFailure();
        }

    }
}

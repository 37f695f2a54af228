/*
 * Service standing in for plugin services: every callback here that receives an intent unwraps the
 * real intent from the agile_real_intent extra before passing it to PluginProxyService. The first
 * wrapped intent also fixes the service and plugin names for this instance.
 */
package com.calbetra.agileplugin.dynamic.component;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import logging.text.LogTextHelper;

import com.alibaba.cloudgame.cga.PluginUtils;
import com.calbetra.agileplugin.proxy.PluginProxyService;

public class DynamicProxyService extends PluginProxyService {
    private String serviceName = null;
    private String pluginName = null;
    private String TAG = PluginUtils.formatTag("DynamicProxyService");

    public String getPluginName() {
        return pluginName;
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }

    /**
     * Returns the wrapped intent when present, the intent itself when it has no wrapper, and null
     * for null. Names are read only while serviceName is still null, so later intents cannot
     * change them.
     */
    private Intent unwrapIntent(Intent intent) {
        if (intent != null) {
            Intent realIntent = (Intent) intent.getParcelableExtra("agile_real_intent");
            if (realIntent != null) {
                if (serviceName == null) {
                    serviceName = intent.getStringExtra("agile_component_name");
                    pluginName = intent.getStringExtra("agile_plugin_name");
                }
                return realIntent;
            }
            return intent;
        }
        return null;
    }

    public IBinder onBind(Intent intent) {
        Intent realIntent = unwrapIntent(intent);
        // Logged at error level; getServiceName can still be null if no wrapped intent has arrived
        // yet.
        Log.e(TAG, LogTextHelper.newBuilder("service onBind, service is ").append(getServiceName()).toString());
        return super.onBind(realIntent);
    }

    public void onRebind(Intent intent) {
        Intent realIntent = unwrapIntent(intent);
        super.onRebind(realIntent);
    }

    /**
     * The deprecated onStart entry point is unwrapped the same way as onStartCommand.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        Intent realIntent = unwrapIntent(intent);
        super.onStart(realIntent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent realIntent = unwrapIntent(intent);
        Log.e(TAG, LogTextHelper.newBuilder("service onStartCommand, service is ").append(getServiceName()).toString());
        return super.onStartCommand(realIntent, flags, startId);
    }

    public boolean onUnbind(Intent intent) {
        Intent realIntent = unwrapIntent(intent);
        return super.onUnbind(realIntent);
    }
}

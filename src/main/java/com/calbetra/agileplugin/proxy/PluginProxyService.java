/*
 * Base for host services that run a plugin's Service object inside them. target() creates that
 * object lazily on first use: it loads the named class through the plugin's class loader and
 * attaches the plugin context, or this service's base context, through reflection. It then calls
 * onCreate and caches the object in mTarget. Each lifecycle callback forwards to that object or
 * returns a fallback when it cannot be created, and onDestroy tears it down.
 */
package com.calbetra.agileplugin.proxy;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;

import java.lang.reflect.Method;

/**
 * Host service that runs a plugin service: the plugin's Service class is loaded with the plugin's
 * class loader, attached to the plugin context and handed every call.
 */
public abstract class PluginProxyService extends Service {
    /**
     * Null until creation succeeds and again after onDestroy; a failed creation leaves it null, so
     * the next callback tries again.
     */
    private Service mTarget;

    public abstract String getServiceName();

    public abstract String getPluginName();

    /**
     * Null when no service name is given, the plugin is not installed, or creation throws;
     * failures are only logged.
     */
    private Service target() {
        if (mTarget == null && getServiceName() != null) {
            AgilePlugin plugin = AgilePluginManager.instance().getPlugin(getPluginName());
            if (plugin == null || plugin.getClassLoader() == null) {
                Log.e("APlugin", "plugin not installed for service " + getServiceName());
                return null;
            }
            try {
                Service service = (Service) plugin.getClassLoader().loadClass(getServiceName()).newInstance();
                // attachBaseContext is protected on ContextWrapper, and a Service made by
                // newInstance has no base context until it is called.
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(service, plugin.getPluginContext() != null ? plugin.getPluginContext() : getBaseContext());
                // onCreate runs after attaching so the plugin service already sees its context
                // there.
                service.onCreate();
                mTarget = service;
            } catch (Exception e) {
                Log.e("APlugin", "create plugin service " + getServiceName() + " fail: ", e);
            }
        }
        return mTarget;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Service service = target();
        return service == null ? null : service.onBind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Service service = target();
        if (service != null) {
            service.onRebind(intent);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Service service = target();
        if (service != null) {
            service.onStart(intent, startId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Service service = target();
        // Without a target, START_NOT_STICKY keeps the system from restarting the service.
        return service == null ? START_NOT_STICKY : service.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Service service = target();
        // False when there is no target.
        return service != null && service.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Only a service that was actually created is destroyed; target() is not called, so
        // teardown never creates one.
        if (mTarget != null) {
            mTarget.onDestroy();
            mTarget = null;
        }
        super.onDestroy();
    }
}

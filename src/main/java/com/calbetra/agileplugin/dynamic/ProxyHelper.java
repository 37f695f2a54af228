/*
 * Routes requests to start activities, start or bind services, deliver broadcasts and rewrite
 * content provider URIs so that they reach a loaded plugin through host proxy components. The
 * public entry points first use shouldRouteActivity or shouldRouteService to decide whether the
 * intent belongs to the plugin. The activity and service paths then add the plugin info bundle to
 * the caller's intent and look the target up in the plugin's loaded package. ProxyIntentFactory
 * turns that entry into a proxy intent, which is handed to the system. If the lookup finds
 * nothing, the plugin is installed up to the loaded-package step, and one lookup and launch are
 * retried in the install callback.
 */
package com.calbetra.agileplugin.dynamic;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cloudgame.cga.PluginUtils;
import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.entity.InstallStep;
import com.calbetra.agileplugin.entity.PluginInfo;

/**
 * 动态代理帮助类
 * 处理启动组件的方法调用，转换成动态代理组件
 */
public class ProxyHelper {
    static final String TAG = PluginUtils.formatTag("DynamicProxyHelper");

    /**
     * Returns true when the activity intent must go through a proxy. Dynamic proxy must be
     * enabled. The intent must then either fail to resolve in the system package manager, or
     * resolve to a component in the plugin application's package. Intents that resolve into the
     * base application's package are left to the normal launch.
     */
    private static boolean shouldRouteActivity(Intent intent, Context context, AgilePlugin plugin) {
        if (!plugin.isDynamicProxyEnable()) {
            return false;
        } else {
            ComponentInfo componentInfo = intent.resolveActivityInfo(context.getPackageManager(), 0);
            if (componentInfo == null) {
                return true;
            }
            // The base package is checked before the plugin package. If both applications report
            // the same package name, the intent is not routed.
            boolean isModuleActivity = plugin.getBaseApplication().getPackageName().equals(componentInfo.packageName);
            if (isModuleActivity) {
                return false;
            }
            boolean isPluginActivity = plugin.getApplication().getPackageName().equals(componentInfo.packageName);
            if (isPluginActivity) {
                return true;
            }
            // An intent that resolves to any other package, such as another installed app, is not
            // routed.
            return false;
        }
    }

    /**
     * Service counterpart of shouldRouteActivity, using resolveService. A ResolveInfo without
     * serviceInfo counts as unresolved, so the intent is routed.
     */
    private static boolean shouldRouteService(Intent intent, Context context, AgilePlugin plugin) {
        if (!plugin.isDynamicProxyEnable()) {
            return false;
        } else {
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo serviceInfo = packageManager.resolveService(intent, 0);
            if (serviceInfo == null || serviceInfo.serviceInfo == null) {
                return true;
            }
            boolean isModuleService = plugin.getBaseApplication().getPackageName().equals(serviceInfo.serviceInfo.packageName);
            if (isModuleService) {
                return false;
            }
            boolean isPluginService = plugin.getApplication().getPackageName().equals(serviceInfo.serviceInfo.packageName);
            if (isPluginService) {
                return true;
            }
            return false;
        }
    }

    /**
     * Finds the plugin by name in the manager and asks its loaded package to match the intent.
     * Returns null at the first missing piece: a null intent, an empty name, an unknown plugin or
     * a package that is not loaded. Callers treat null as a reason to install the plugin and
     * retry.
     */
    private static ComponentEntry findActivityComponent(Context context, String pluginName, Intent intent) {
        if (intent == null) {
            return null;
        }
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }
        AgilePluginManager pm = AgilePluginManager.instance();
        AgilePlugin plugin = pm.getPlugin(pluginName);
        if (plugin == null) {
            return null;
        }
        PluginPackage pluginPackage = plugin.getLoadedApk();
        if (pluginPackage == null) {
            return null;
        }
        ComponentEntry component = pluginPackage.findActivity(intent, context);
        return component;
    }

    /**
     * Same lookup chain as findActivityComponent, but it ends in the package's findService.
     */
    private static ComponentEntry findServiceComponent(Context context, String pluginName, Intent intent) {
        if (intent == null) {
            return null;
        }
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }
        AgilePluginManager pm = AgilePluginManager.instance();
        AgilePlugin plugin = pm.getPlugin(pluginName);
        if (plugin == null) {
            return null;
        }
        PluginPackage pluginPackage = plugin.getLoadedApk();
        if (pluginPackage == null) {
            return null;
        }
        ComponentEntry component = pluginPackage.findService(intent, context);
        return component;
    }

    /**
     * A true result tells the caller that the launch has been taken over and that it must not
     * start the intent itself. True is returned even when the actual start is deferred until
     * install, or later fails and is only logged.
     */
    public static boolean startActivityViaPlugin(AgilePlugin plugin, Context sourceContext, Intent intent, Bundle options) {
        if (plugin != null && intent != null && sourceContext != null && shouldRouteActivity(intent, sourceContext, plugin)) {
            startActivity(plugin.getPluginInfo(), intent, sourceContext, options);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Launches for a child activity hosted in parentActivity, with request code and options
     * carried by ChildActivityStarter. Once routing is decided, true is returned even if the
     * plugin info is null and nothing is started.
     */
    public static boolean startActivityWithCallback(AgilePlugin plugin, Activity activity, Activity parentActivity, Intent intent,
                                                    int requestCode, Bundle options) {
        if (plugin != null && intent != null && activity != null && parentActivity != null && shouldRouteActivity(intent, activity, plugin)) {
            PluginInfo pluginInfo = plugin.getPluginInfo();
            if (pluginInfo != null) {
                startActivityInternal(pluginInfo, activity, intent, new ChildActivityStarter(activity, parentActivity, requestCode,
                        options));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as startActivityWithCallback, except that the proxy intent is handed to a
     * FragmentStarter built from the activity, fragment, request code and options.
     */
    public static boolean startFragmentForResult(AgilePlugin plugin, Activity activity, Fragment fragment, Intent intent,
                                                 int requestCode, Bundle options) {
        if (plugin != null && intent != null && activity != null && fragment != null && shouldRouteActivity(intent, activity, plugin)) {
            PluginInfo pluginInfo = plugin.getPluginInfo();
            if (pluginInfo != null) {
                startActivityInternal(pluginInfo, activity, intent, new FragmentStarter(activity, fragment, requestCode, options));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the two methods above, pluginInfo is not null-checked here. startActivityForResult
     * returns early on a null pluginInfo, yet true is still returned.
     */
    public static boolean startActivityForResultViaPlugin(AgilePlugin plugin, Activity activity, Intent intent,
                                                          int requestCode, Bundle options) {
        if (plugin != null && intent != null && activity != null && shouldRouteActivity(intent, activity, plugin)) {
            PluginInfo pluginInfo = plugin.getPluginInfo();
            startActivityForResult(pluginInfo, activity, intent, requestCode, options);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null only when the intent is not routed, so the caller can fall back to a normal
     * startService. Otherwise the result comes from startService below.
     */
    public static ComponentName startServiceViaPlugin(AgilePlugin plugin, Intent intent, Context sourceContext) {
        if (plugin != null && intent != null && sourceContext != null && shouldRouteService(intent, sourceContext, plugin)) {
            PluginInfo pluginInfo = plugin.getPluginInfo();
            return startService(pluginInfo, intent, sourceContext);
        } else {
            return null;
        }
    }

    public static boolean bindServiceViaPlugin(AgilePlugin plugin, Intent intent, ServiceConnection conn,
                                               int bindFlags, Context sourceContext) {
        if (plugin != null && intent != null && sourceContext != null && shouldRouteService(intent, sourceContext, plugin)) {
            PluginInfo pluginInfo = plugin.getPluginInfo();
            return bindService(pluginInfo, intent, conn, bindFlags, sourceContext);
        } else {
            return false;
        }
    }

    /**
     * Binds a plugin service through its proxy service, using the application context, so the
     * binding is not made on the calling component's context. When the service is not yet found,
     * the bind is deferred until install, and false is returned at once even though the deferred
     * bind may succeed.
     */
    public static boolean bindService(final PluginInfo pluginInfo, final Intent intent, final ServiceConnection conn, final
    int flags, final Context context) {
        if (pluginInfo == null || intent == null || context == null) {
            return false;
        }
        // The plugin info is attached to the caller's intent before the lookup. That same intent
        // is later nested in the proxy intent as the real intent.
        intent.putExtra("agile_plugin_info", pluginInfo.toBundle());
        final ComponentEntry componentEntry = findServiceComponent(context, pluginInfo.name, intent);
        if (componentEntry == null) {
            Log.e(TAG, "bind service: " + intent + ", dynamic service info is null, try to load plugin info.");
            installThenRun(pluginInfo, new Runnable() {
                @Override
                public void run() {
                    ComponentEntry componentEntry = findServiceComponent(context, pluginInfo.name, intent);
                    if (componentEntry != null) {
                        Log.e(TAG, new StringBuilder("bind service: ").append(intent).append(", dynamic service info: ").append
                                (componentEntry.componentInfo.name).append(", start it.").toString());
                        try {
                            ProxyIntentFactory proxyManager = ProxyIntentFactory.instance();
                            Intent pluginIntent = proxyManager.createProxyIntent(componentEntry, intent, pluginInfo);
                            // The result of this deferred bind has nowhere to go, because the
                            // caller has already received false.
                            context.getApplicationContext().bindService(pluginIntent, conn, flags);
                        } catch (Exception e) {
                            Log.e(TAG, new StringBuilder("bind service fail, intent:").append(intent).append(" service name:")
                                    .append(componentEntry.componentInfo.name).append(" plugin:").append(componentEntry.owner
                                            .pluginName).toString(), e);
                        }
                    } else {
                        Log.e(TAG, new StringBuilder("bind service: ").append(intent).append(", dynamic service info is null, "
                                + "" +
                                "" +
                                "maybe not exist.").toString());
                    }
                }
            });
            return false;
        }
        Log.e(TAG, "bind service: " + intent + ", dynamic service info: " + componentEntry.componentInfo.name + ", start it.");
        try {
            ProxyIntentFactory proxyManager = ProxyIntentFactory.instance();
            Intent pluginIntent = proxyManager.createProxyIntent(componentEntry, intent, pluginInfo);
            return context.getApplicationContext().bindService(pluginIntent, conn, flags);
        } catch (Exception e) {
            Log.e(TAG, "bind service fail, intent:" + intent + " service name:" + componentEntry.componentInfo.name + " plugin:" +
                    componentEntry.owner.pluginName, e);
        }
        return false;
    }

    /**
     * Starts a plugin service through its proxy service. The returned name is never the proxy's
     * own. In the deferred case it is a fixed transit service in the caller's package. Otherwise
     * it is the plugin component's package and class. The second name is returned even when
     * startService threw and the error was only logged.
     */
    public static ComponentName startService(final PluginInfo pluginInfo, final Intent intent, final Context context) {
        if (pluginInfo == null || intent == null || context == null) {
            return null;
        }
        intent.putExtra("agile_plugin_info", pluginInfo.toBundle());
        final ComponentEntry componentEntry = findServiceComponent(context, pluginInfo.name, intent);
        if (componentEntry == null) {
            Log.e(TAG, "start service: " + intent + ", dynamic service info is null, try to load plugin info.");
            installThenRun(pluginInfo, new Runnable() {
                @Override
                public void run() {
                    ComponentEntry componentEntry = findServiceComponent(context, pluginInfo.name, intent);
                    if (componentEntry != null) {
                        Log.e(TAG, new StringBuilder("start service: ").append(intent).append(", dynamic service info: ").append
                                (componentEntry.componentInfo.name).append(", start it.").toString());
                        try {
                            ProxyIntentFactory proxyManager = ProxyIntentFactory.instance();
                            Intent pluginIntent = proxyManager.createProxyIntent(componentEntry, intent, pluginInfo);
                            context.getApplicationContext().startService(pluginIntent);
                        } catch (Exception e) {
                            Log.e(TAG, new StringBuilder("start service fail, intent:").append(intent).append(" service name:")
                                    .append(componentEntry.componentInfo.name).append(" plugin:").append(componentEntry.owner
                                            .pluginName).toString(), e);
                        }
                    } else {
                        Log.e(TAG, new StringBuilder("start service: ").append(intent).append(", dynamic service info is null, "
                                + "" +
                                "" +
                                "maybe not exist.").toString());
                    }
                }
            });
            // Returned before the deferred start has run, so callers get a non-null name whether
            // or not the install later finds the service.
            return new ComponentName(context.getPackageName(), "com.calbetra.agileplugin.dynamic.transit.AgileTransitService0");
        }
        Log.e(TAG, "start service: " + intent + ", dynamic service info: " + componentEntry.componentInfo.name + ", start it.");
        try {
            ProxyIntentFactory proxyManager = ProxyIntentFactory.instance();
            Intent pluginIntent = proxyManager.createProxyIntent(componentEntry, intent, pluginInfo);
            context.getApplicationContext().startService(pluginIntent);
        } catch (Exception e) {
            Log.e(TAG, "start service fail, intent:" + intent + " service name:" + componentEntry.componentInfo.name + " plugin:" +
                    componentEntry.owner.pluginName, e);
        }
        return new ComponentName(componentEntry.componentInfo.packageName, componentEntry.componentInfo.name);
    }

    /**
     * Delivers an intent to the plugin receiver registered for one action. A null argument or an
     * empty action returns without delivery. If the plugin is ready, the broadcast is dispatched
     * now. Otherwise the plugin is installed with a SingleReceiverBroadcast callback that holds
     * the same arguments.
     */
    public static void sendBroadcastToReceiver(final PluginInfo pluginInfo, final String action, final Intent intent, final Context
            context) {
        if (pluginInfo == null || TextUtils.isEmpty(action) || intent == null || context == null) {
            return;
        }
        if (AgilePluginManager.instance().isPluginReady(pluginInfo.name)) {
            dispatchBroadcastToPlugin(pluginInfo, action, intent, context);
        } else {
            AgilePluginManager pm = AgilePluginManager.instance();
            pm.install(pluginInfo, new SingleReceiverBroadcast(pluginInfo, action, intent, context), null);
            new StringBuilder("send broadcast to one receiver, plugin install: ").append(pluginInfo.name).append(" intent: ")
                    .append(intent).toString();
        }
    }

    /**
     * Delivery is dropped without a log when the plugin is unknown or its package is not loaded.
     * pluginInfo is not null-checked, so callers must pass a non-null one.
     */
    public static void dispatchBroadcastToPlugin(PluginInfo pluginInfo, String action, Intent intent, Context context) {
        AgilePluginManager pm = AgilePluginManager.instance();
        AgilePlugin plugin = pm.getPlugin(pluginInfo.name);
        if (plugin == null) {
            return;
        }
        PluginPackage pluginPackage = plugin.getLoadedApk();
        if (pluginPackage == null) {
            return;
        }
        StaticReceiverHelper.sendToNamedReceiver(intent, action, context, pluginPackage, pluginInfo);
    }

    /**
     * Delivers an intent to the plugin's static receivers, only for standalone plugins; other
     * plugins return without delivery. Ready plugins are dispatched at once, and others are
     * installed first with a StaticReceiverBroadcast callback.
     */
    public static void sendStaticReceiver(final PluginInfo pluginInfo, final Intent intent, final Context context) {
        if (pluginInfo == null || intent == null || context == null) {
            return;
        }
        if (!pluginInfo.isStandalone) {
            return;
        }
        if (AgilePluginManager.instance().isPluginReady(pluginInfo.name)) {
            dispatchStaticReceiver(pluginInfo, intent, context);
        } else {
            AgilePluginManager pm = AgilePluginManager.instance();
            pm.install(pluginInfo, new StaticReceiverBroadcast(pluginInfo, intent, context), null);
            new StringBuilder("send broadcast to static receiver,  plugin install: ").append(pluginInfo.name).append(" intent: ")
                    .append(intent).toString();
        }
    }

    /**
     * Static-receiver counterpart of dispatchBroadcastToPlugin, with the same silent drop when the
     * plugin or its loaded package is missing.
     */
    static void dispatchStaticReceiver(PluginInfo pluginInfo, Intent intent, Context context) {
        AgilePluginManager pm = AgilePluginManager.instance();
        AgilePlugin plugin = pm.getPlugin(pluginInfo.name);
        if (plugin == null) {
            return;
        }
        PluginPackage pluginPackage = plugin.getLoadedApk();
        if (pluginPackage == null) {
            return;
        }
        StaticReceiverHelper.sendToStaticReceivers(intent, context, pluginPackage, pluginInfo);
    }

    public static Uri resolveProviderUri(final PluginInfo pluginInfo, final Uri uri) {
        if (pluginInfo == null || uri == null) {
            return uri;
        }
        AgilePluginManager pm = AgilePluginManager.instance();
        if (pm.isPluginReady(pluginInfo.name)) {
            String uriAuthority = null;
            String uriStr = uri.toString();
            if (!TextUtils.isEmpty(uriStr)) {
                int start = uriStr.indexOf("://");
                if (start >= 0) {
                    if (uriStr.length() >= start + 4) {
                        String content = uriStr.substring(start + 3);
                        int nextIndex = content.indexOf("/");
                        if (nextIndex > 0) {
                            content = content.substring(0, nextIndex);
                        }
                        uriAuthority = content;
                    }
                }
            }
            // The second argument is the authority, not a class name. findDynamicComponent matches
            // it against provider authorities.
            ComponentEntry entry = findDynamicComponent(pluginInfo.name, uriAuthority);
            ProviderInfo proxyInfo = null;
            if (entry != null) {
                ProxyIntentFactory proxyIntentFactory = ProxyIntentFactory.instance();
                ProviderInfo providerInfo = proxyIntentFactory.getProviderInfo(entry);
                proxyInfo = providerInfo;
            }
            if (proxyInfo != null) {
                Uri newUri;
                String tmp = uri.toString();
                // proxyInfo is non-null only if an authority was extracted, which required "://".
                // So start is never -1 here.
                int start = tmp.indexOf("://");
                start += 3;
                StringBuilder sb = new StringBuilder();
                sb.append(tmp.substring(0, start));
                sb.append(proxyInfo.authority);
                sb.append("/");
                sb.append(pluginInfo.name);
                sb.append("/");
                sb.append(tmp.substring(start));
                newUri = Uri.parse(sb.toString());
                return newUri;
            } else {
                Log.e(TAG, new StringBuilder("call plugin provider dynamic provider not find, plugin: ").append(pluginInfo
                        .name).append(" uri: ").append(uri).toString());
                return uri;
            }
        }
        Log.e(TAG, new StringBuilder("call plugin provider plugin not install: ").append(pluginInfo.name).append(" uri: ")
                .append(uri)
                .toString());
        return uri;
    }

    /**
     * The options overload of startActivity is used only when options is non-null.
     */
    public static void startActivity(final PluginInfo pluginInfo, final Intent intent, final Context context, final Bundle options) {
        if (pluginInfo == null || intent == null || context == null) {
            return;
        }
        startActivityInternal(pluginInfo, context, intent, new ActivityStarter() {
            @Override
            public void start(Intent proxyIntent) {
                if (options == null) {
                    context.startActivity(proxyIntent);
                } else {
                    context.startActivity(proxyIntent, options);
                }
            }
        });
    }

    public static void startActivityForResult(final PluginInfo pluginInfo, final Activity activity, final Intent intent, final int
            requestCode, final Bundle options) {
        if (pluginInfo == null || intent == null || activity == null) {
            return;
        }
        startActivityInternal(pluginInfo, activity, intent, new ActivityForResultStarter(activity, requestCode, options));
    }

    /**
     * Shared activity launch path: attach the plugin info, find the component, build the proxy
     * intent and pass it to the given starter. On a miss, the plugin is installed and the lookup
     * is retried once in the callback. A second miss is only logged. Exceptions from building or
     * starting are caught and logged, never thrown to the caller.
     */
    private static void startActivityInternal(final PluginInfo pluginInfo, final Context context, final Intent intent, final
    ActivityStarter activityStarter) {
        intent.putExtra("agile_plugin_info", pluginInfo.toBundle());
        final ComponentEntry componentEntry = findActivityComponent(context, pluginInfo.name, intent);
        if (componentEntry == null) {
            Log.e(TAG, "start activity: " + intent + ", dynamic activity info is null, try to load plugin info.");
            installThenRun(pluginInfo, new Runnable() {
                @Override
                public void run() {
                    ComponentEntry componentEntry = findActivityComponent(context, pluginInfo.name, intent);
                    if (componentEntry != null) {
                        Log.e(TAG, new StringBuilder("start activity: ").append(intent).append(", dynamic activity info: ").append
                                (componentEntry.componentInfo.name).append(", start it.").toString());
                        try {
                            ProxyIntentFactory proxyManager = ProxyIntentFactory.instance();
                            Intent pluginIntent = proxyManager.createProxyIntent(componentEntry, intent, pluginInfo);
                            activityStarter.start(pluginIntent);
                        } catch (Exception e) {
                            Log.e(TAG, new StringBuilder("start activity fail, intent: ").append(intent).append(", activity name: ")
                                    .append(componentEntry.componentInfo.name).append(", plugin: ").append(componentEntry.owner
                                            .pluginName).toString(), e);
                        }
                    } else {
                        Log.e(TAG, new StringBuilder("start activity: ").append(intent).append(", dynamic activity info is null, "
                                + "" +
                                "" +
                                "maybe not exist.").toString());
                    }
                }
            });
            return;
        }
        Log.e(TAG, "start activity: " + intent + ", dynamic activity info: " + componentEntry.componentInfo.name + ", start it.");
        try {
            ProxyIntentFactory proxyManager = ProxyIntentFactory.instance();
            Intent pluginIntent = proxyManager.createProxyIntent(componentEntry, intent, pluginInfo);
            activityStarter.start(pluginIntent);
        } catch (Exception e) {
            Log.e(TAG, "start activity fail, intent: " + intent + ", activity name: " + componentEntry.componentInfo.name + ", plugin: "
                    + componentEntry.owner.pluginName, e);
        }
    }

    /**
     * Requests installation through the INSTALL_LOADED_APK step. The runnable is wrapped in an
     * InstallWaiter, which is passed as the install callback.
     */
    private static void installThenRun(final PluginInfo pluginInfo, final Runnable runnable) {
        AgilePluginManager pm = AgilePluginManager.instance();
        pm.install(pluginInfo, InstallStep.INSTALL_LOADED_APK, new InstallWaiter(runnable), null);
    }

    /**
     * Despite its name, className holds a provider authority. The lookup chain matches
     * findActivityComponent and ends in findProviderByAuthority.
     */
    public static ComponentEntry findDynamicComponent(String pluginName, String className) {
        if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(className)) {
            return null;
        }
        AgilePluginManager pm = AgilePluginManager.instance();
        AgilePlugin plugin = pm.getPlugin(pluginName);
        if (plugin == null) {
            return null;
        }
        PluginPackage pluginPackage = plugin.getLoadedApk();
        if (pluginPackage == null) {
            return null;
        }
        return pluginPackage.findProviderByAuthority(className);
    }

    /**
     * The final launch call for activities. Each caller supplies how the proxy intent is started:
     * plainly, for a result, for a child activity or for a fragment.
     */
    interface ActivityStarter {
        void start(Intent intent);
    }
}

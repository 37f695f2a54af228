/*
 * Manages a fixed set of named runtime plugins for the host app: it registers them, installs the
 * ones that are not ready through the plugin library, and reports each install and update outcome
 * to monitoring. init stores the context, callback and handler id in static fields, then returns
 * one lazily built instance. Its constructor restores a same-day DNS cache, points the library's
 * downloader and fetcher at resolvers holding this manager, starts the first install pass and
 * listens for connectivity changes. Per-plugin state lives in pluginDataMap, and static helpers
 * that take the manager update ready flags, which checkAllPluginReady folds into isAllPluginReady.
 * Later network changes rerun the install pass, and a main-thread handler runs an init timeout
 * that notifyInitError cancels.
 */
package com.alibaba.cloudgame.plugin;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cloudgame.MonitorReporter;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.cga.AppInfoUtils;
import com.calbetra.agileplugin.download.Fetcher;
import com.calbetra.agileplugin.entity.InstallResult;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.storage.StorageUtils;
import com.calbetra.agileplugin.update.UpdateCallback;
import com.calbetra.agileplugin.update.UpdateChecker;
import com.alibaba.cloudgame.paassdk.BooleanFlags;
import com.alibaba.cloudgame.plugin.download.DownloadHelper;
import com.alibaba.cloudgame.plugin.httpclient.HttpUtil;
import com.alibaba.cloudgame.plugin.network.DnsItem;
import com.alibaba.cloudgame.plugin.network.DnsResponse;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.event.CGGameEventUtil;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;
import com.alibaba.cloudgame.service.protocol.CGPluginManagerProtocol;
import com.alibaba.cloudgame.service.protocol.CGPluginMonitorProtocol;
import com.alibaba.cloudgame.service.utils.DetectExecutor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calbetra.agileplugin.AgileHostRuntime;
import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.ut.device.UTDevice;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Built once through InstanceHolder, so every caller of init shares one manager, one plugin map
 * and one registered network receiver.
 */
public class CGPluginManager implements CGPluginManagerProtocol {

    /**
     * Keyed by plugin name. The constructor fills it through registerPlugin, and installPlugin
     * adds a bare entry for a name it has not seen. Entries are never removed here.
     */
    Map<String, CGPluginDataObj> pluginDataMap = new HashMap<>();

    /**
     * Its cache is cleared once checkAllPluginReady finds the three core plugins ready.
     */
    DownloadHelper downloadManager;

    /**
     * Static and set by init before the singleton is first built, because the constructor reads it
     * right away to get preferences, the class loader and the receiver registration.
     */
    static volatile Context mContext;

    /**
     * Lets notifyInitError act only once per round. installPlugin sets it back to false, so each
     * new install can report one error again.
     */
    volatile boolean initFailed = false;

    /**
     * When true, getDnsIpIfEnabled returns an empty string without looking at the cache. getDnsIp
     * ignores this flag.
     */
    boolean dnsDisabled = false;

    // 插件初始化
    private int initTimeoutMillis = 1000 * 10;
    /**
     * Replaced on each init call. The instance is built only once, so later calls change just
     * these statics and the context.
     */
    static volatile PluginCallback mPluginCallBack;
    /**
     * Passed to the listener service as the target of the onError notice. When null,
     * notifyInitError still sets initFailed and cancels the timeout but sends no notice and no
     * event.
     */
    static String mInitHandlerId;
    /**
     * Reset at the start of every loadUnReadyPlugin pass. Install times and the init duration in
     * the reports are measured from it, so they cover only the latest pass.
     */
    long mInitStartTime;

    /**
     * Cached copies of three plugins' readiness. Only checkAllPluginReady refreshes them, and
     * isAllPluginReady reads only these.
     */
    boolean emasPluginReady = false;
    boolean gamecorePluginReady = false;
    boolean acgsePluginReady = false;

    /**
     * Restored by the constructor from preferences and kept only if its mValidTime equals today's
     * date from getCurrentDate. The DNS lookups read this field.
     */
    public DnsResponse dnsResponse;

    /**
     * Bound to the main looper, so the timeout message 99 from startInitTimeout is handled on the
     * UI thread whichever thread starts it.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new PluginMessageHandler(this, Looper.getMainLooper());

    /**
     * Registered with the application context in the constructor and held here for the lifetime of
     * the singleton.
     */
    private NetWorkChangeReceiver networkReceiver;

    /**
     * Callback supplied to init. Both methods receive the handler id given at init.
     */
    public static interface PluginCallback {
        void onPluginSuccess(String mInitHandlerId);
        void onPluginFailure(String mInitHandlerId);
    }

    /**
     * Holder idiom: the JVM builds INSTANCE once, when init first touches this class. By then init
     * has already stored mContext, which the constructor needs.
     */
    private static class InstanceHolder {
        static CGPluginManager INSTANCE = new CGPluginManager(null);
    }

    /**
     * The context is reduced to the application context. The constructor casts it to Application
     * and keeps it in a static field.
     */
    public static CGPluginManager init(Context context, PluginCallback callback, String handlerId) {

        mPluginCallBack = callback;
        mContext = context.getApplicationContext();
        mInitHandlerId = handlerId;

        // The first call builds the instance. Later calls return the same object and only swap the
        // statics above.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reports an init failure at most once until installPlugin clears initFailed. The listener
     * gets the error notice, and a monitor event carries the error code, the stack trace when
     * present, and the time since mInitStartTime.
     */
    static void notifyInitError(CGPluginManager manager, InstallResult installResult) {
        if (!manager.initFailed) {
            manager.initFailed = true;
            if (mInitHandlerId != null) {
                CGPaaSListenerProtocol listenerService = CloudGameService.getService(CGPaaSListenerProtocol.class);
                if (listenerService != null) {
                    listenerService.onListener(mInitHandlerId, "onError", "10", "103030", "sdk初始化失败");
                }
                Map<String, Object> eventInfo = new HashMap<>();
                eventInfo.put("level", "onError");
                // Log.getStackTraceString gives the full trace text. The message stays null when
                // the install result has no exception.
                String errorMsg = installResult.getException() != null ? Log.getStackTraceString(installResult.getException()) : null;
                int errorCode = installResult.getErrorCode();
                Map<String, Object> actionInfo = new HashMap<>();
                actionInfo.put("actionType", 1);
                actionInfo.put("actionName", "init");
                actionInfo.put("actionStatus", 0);
                actionInfo.put("actionDuration", String.valueOf(System.currentTimeMillis() - manager.mInitStartTime));
                actionInfo.put("actionErrorCode", errorCode);
                actionInfo.put("actionErrorMsg", errorMsg);
                eventInfo.putAll(actionInfo);
                CGGameEventUtil.reportMonitorEvent("0", "event", "broadCast", "10", null, "103030",
                        "sdk初始化失败", eventInfo);
            }
            // Inside the initFailed guard, so only the first failure of a round stops the pending
            // timeout.
            manager.cancelInitTimeout();
        }
    }

    static void onPluginLoadFailed(CGPluginManager manager, InstallResult installResult,
            CGPluginDataObj pluginDataObj, String loadType) {
        manager.reportLoadFailure(installResult, pluginDataObj, loadType);
    }

    /**
     * Sets the flag read by isMobilePluginReady, isPluginSuccessByIsv and the field check in
     * loadUnReadyPlugin. A name with no entry is ignored.
     */
    static void setPluginReady(CGPluginManager manager, String pluginName) {
        Map<String, CGPluginDataObj> pluginDataMap = manager.pluginDataMap;
        if (pluginDataMap != null) {
            CGPluginDataObj pluginDataObj = pluginDataMap.get(pluginName);
            if (pluginDataObj != null) {
                pluginDataObj.mIsPluginReady = true;
            }
        }
    }

    static void onPluginLoadSucceeded(CGPluginManager manager, InstallResult installResult,
            CGPluginDataObj pluginDataObj, String loadType) {
        manager.reportLoadSuccess(installResult, pluginDataObj, loadType);
    }

    /**
     * Reads readiness through isPluginReady() on each entry present and stores three results in
     * the cached booleans. When all three are true, it clears the download cache and sends a
     * combined "Paas.All" success record timed from mInitStartTime. Nothing happens after an init
     * failure in this round.
     */
    static void checkAllPluginReady(CGPluginManager manager) {
        if (!manager.initFailed) {
            CGPluginDataObj emasDataObj = manager.pluginDataMap.get("emas-plugin");
            if (emasDataObj != null) {
                manager.emasPluginReady = emasDataObj.isPluginReady();
            }
            CGPluginDataObj gamecoreDataObj = manager.pluginDataMap.get("gamecore-plugin");
            if (gamecoreDataObj != null) {
                manager.gamecorePluginReady = gamecoreDataObj.isPluginReady();
            }
            CGPluginDataObj crashDataObj = manager.pluginDataMap.get("cg-crash-plugin");
            if (crashDataObj != null) {
                crashDataObj.isPluginReady();
            }
            CGPluginDataObj acgseDataObj = manager.pluginDataMap.get("acgse-plugin");
            if (acgseDataObj != null) {
                manager.acgsePluginReady = acgseDataObj.isPluginReady();
            }
            CGPluginDataObj sceneDataObj = manager.pluginDataMap.get("com.alibaba.cloudgame.scene.plugin");
            if (sceneDataObj != null) {
                sceneDataObj.isPluginReady();
            }
            // Each call that finds all three ready sends the combined record and clears the cache
            // again.
            if (manager.isAllPluginReady()) {
                DownloadHelper downloadManager = manager.downloadManager;
                if (downloadManager != null) {
                    downloadManager.clearCache();
                }
                CGPluginMonitorObj allMonitorObj = new CGPluginMonitorObj();
                allMonitorObj.mPluginName = "Paas.All";
                allMonitorObj.mIsInstallSuccess = true;
                allMonitorObj.mInstallTime = System.currentTimeMillis() - manager.mInitStartTime;
                MonitorReporter.reportMonitor(allMonitorObj);
            }
        }
    }

    /**
     * Every install or update record goes out as an init event with _state set to the install
     * flag. Only install records also go to MonitorReporter, because update records have
     * mIsUpdateType set. Any exception while reporting is swallowed so that it cannot reach the
     * install callbacks.
     */
    private void reportPluginMonitor(CGPluginMonitorObj cgPluginMonitorObj) {

        try {
            Map<String, Object> monitorInfo = new HashMap<>();
            monitorInfo.put("_state", cgPluginMonitorObj.mIsInstallSuccess);

            CGGameEventUtil.reportMonitorEvent("0", "init",
                "mtop", "loadPlugin", cgPluginMonitorObj, cgPluginMonitorObj.mPluginName, String.valueOf(cgPluginMonitorObj.mRemoteDownload), monitorInfo);
            if(!cgPluginMonitorObj.mIsUpdateType) {
                MonitorReporter.reportMonitor(cgPluginMonitorObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a failure record. Version fields stay "0" when the library has no plugin object under
     * this name. The record also holds the stack trace text, the failing step name when known, and
     * the free bytes in the app's cache directory at the time of failure.
     */
    private void reportLoadFailure(InstallResult installResult, CGPluginDataObj pluginDataObj, String loadType) {

        int installCode = installResult.getErrorCode();
        AgilePlugin plugin = AgilePluginManager.instance().getPlugin(pluginDataObj.mPluginName);

        String pluginVerCode = "0";
        String pluginVerName = "0";
        if(plugin != null) {
            pluginVerCode = plugin.getVersionCode();
            pluginVerName = plugin.getVersionName();
        }

        String exceptionString = "";
        if(installResult.getException() != null) {
            exceptionString = Log.getStackTraceString(installResult.getException());
        }

        CGPluginMonitorObj cgPluginMonitorObj = new CGPluginMonitorObj();
        cgPluginMonitorObj.mPluginName = pluginDataObj.mPluginName;
        cgPluginMonitorObj.mPluginVerCode = pluginVerCode;
        cgPluginMonitorObj.mPluginVerName = pluginVerName;
        cgPluginMonitorObj.mInstallTime = System.currentTimeMillis() - mInitStartTime;
        cgPluginMonitorObj.mIsInstallSuccess = false;
        cgPluginMonitorObj.mCurrentInstallCount = pluginDataObj.mCurrentInstallCount;

        cgPluginMonitorObj.mTimeDetail = installResult.getTimeDetail();
        cgPluginMonitorObj.mErrorDetail = "";
        cgPluginMonitorObj.mErrorCode = String.valueOf(installCode);
        cgPluginMonitorObj.mLoadType = loadType;
        cgPluginMonitorObj.mProcessName = AppInfoUtils.getCurrentProcessName(mContext);
        cgPluginMonitorObj.mErrorException = exceptionString;
        cgPluginMonitorObj.mNotDependentPlugin = pluginDataObj.mNotDependentPlugin;
        cgPluginMonitorObj.mSpaceSize = StorageUtils.availableBytes(mContext.getCacheDir().getAbsolutePath());
        if(installResult.getStep() != null) {
            cgPluginMonitorObj.mCurrentStep = installResult.getStep().name();
        }
        reportPluginMonitor(cgPluginMonitorObj);
    }

    /**
     * Records the update path from currentVersionCode to targetVersionCode with the error code.
     * Log.getStackTraceString returns an empty string when the result has no exception.
     */
    private void reportUpdateFailure(UpdateResult updateResult, CGPluginDataObj pluginDataObj, boolean isUpdateType) {

        CGPluginMonitorObj cgPluginMonitorObj = new CGPluginMonitorObj();
        cgPluginMonitorObj.mPluginName = pluginDataObj.mPluginName;
        cgPluginMonitorObj.mProcessName = AppInfoUtils.getCurrentProcessName(mContext);
        cgPluginMonitorObj.mNotDependentPlugin = pluginDataObj.mNotDependentPlugin;
        cgPluginMonitorObj.mIsUpdateType = isUpdateType;
        cgPluginMonitorObj.mIsUpdateSuccess = false;
        cgPluginMonitorObj.mUpdateFromVersion = updateResult.currentVersionCode;
        cgPluginMonitorObj.mUpdateToVersion = updateResult.targetVersionCode;
        cgPluginMonitorObj.mUpdateErrorCode = String.valueOf(updateResult.errorCode);
        cgPluginMonitorObj.mErrorException = Log.getStackTraceString(updateResult.exception);
        reportPluginMonitor(cgPluginMonitorObj);
    }

    /**
     * The success version of reportLoadFailure, without error, step or storage fields.
     */
    private void reportLoadSuccess(InstallResult installResult, CGPluginDataObj pluginDataObj, String loadType) {

        AgilePlugin plugin = AgilePluginManager.instance().getPlugin(pluginDataObj.mPluginName);

        String pluginVerCode = "0";
        String pluginVerName = "0";
        if(plugin != null) {
            pluginVerCode = plugin.getVersionCode();
            pluginVerName = plugin.getVersionName();
        }

        CGPluginMonitorObj cgPluginMonitorObj = new CGPluginMonitorObj();
        cgPluginMonitorObj.mPluginName = pluginDataObj.mPluginName;
        cgPluginMonitorObj.mPluginVerCode = pluginVerCode;
        cgPluginMonitorObj.mPluginVerName = pluginVerName;
        cgPluginMonitorObj.mInstallTime = System.currentTimeMillis() - mInitStartTime;
        cgPluginMonitorObj.mIsInstallSuccess = true;
        cgPluginMonitorObj.mCurrentInstallCount = pluginDataObj.mCurrentInstallCount;
        cgPluginMonitorObj.mTimeDetail = installResult.getTimeDetail();
        cgPluginMonitorObj.mLoadType = loadType;
        cgPluginMonitorObj.mProcessName = AppInfoUtils.getCurrentProcessName(mContext);
        cgPluginMonitorObj.mNotDependentPlugin = pluginDataObj.mNotDependentPlugin;
        reportPluginMonitor(cgPluginMonitorObj);
    }

    /**
     * Marked as an update so reportPluginMonitor keeps it out of MonitorReporter.
     */
    private void reportUpdateSuccess(UpdateResult updateResult, CGPluginDataObj pluginDataObj, boolean isUpdateType) {

        CGPluginMonitorObj cgPluginMonitorObj = new CGPluginMonitorObj();
        cgPluginMonitorObj.mPluginName = pluginDataObj.mPluginName;
        cgPluginMonitorObj.mProcessName = AppInfoUtils.getCurrentProcessName(mContext);
        cgPluginMonitorObj.mNotDependentPlugin = pluginDataObj.mNotDependentPlugin;
        cgPluginMonitorObj.mIsUpdateType = isUpdateType;
        cgPluginMonitorObj.mIsUpdateSuccess = true;
        cgPluginMonitorObj.mUpdateFromVersion = updateResult.currentVersionCode;
        cgPluginMonitorObj.mUpdateToVersion = updateResult.targetVersionCode;
        cgPluginMonitorObj.mUpdateErrorCode = String.valueOf(updateResult.errorCode);
        reportPluginMonitor(cgPluginMonitorObj);
    }

    /**
     * A non-empty extendInfo map turns the request into a POST of those fields. A null or empty
     * map gives a GET with no extra headers. Each path wraps the caller's fetch callback in its
     * own result adapter bound to this manager.
     */
    final void sendRequest(final String uri, final String path, Map<String, String> extendInfo, final Fetcher.FetchCallback callback) {
        if (extendInfo != null && !extendInfo.isEmpty()) {
            HttpUtil.post(uri, path, extendInfo, new DownloadResultCallback(this, callback));
        } else {
            HttpUtil.getWithHeaders(uri, path, extendInfo, null,new PluginResultCallback(this, callback));
        }
    }

    /**
     * Logs, then broadcasts event type 30 with code 301010 through the app context.
     */
    final void reportRemoteInitFailure() {
        LogUtil.e("CGPluginManager", "远程插件未初始化成功");

        CGGameEventUtil.sendACGGameEventBroadcast(mContext, 30,
                "301010", "远程游戏插件包未加载成功", "0");
    }

    /**
     * The first registration wins: a name that already has a non-null entry is left as it is,
     * flags included.
     */
    private void registerPlugin(String pluginName, boolean excludePlugin, boolean notDependentPlugin) {

        if(pluginDataMap.containsKey(pluginName) && pluginDataMap.get(pluginName) != null) {
            return;
        }

        CGPluginDataObj pluginData = new CGPluginDataObj();
        pluginData.mPluginName = pluginName;
        pluginData.mExcludePlugin = excludePlugin;
        pluginData.mNotDependentPlugin = notDependentPlugin;
        pluginDataMap.put(pluginName, pluginData);
    }

    /**
     * Does the same setup as the constructor with a handler argument. Both read mContext, which
     * must already be an Application context.
     */
    private CGPluginManager() {

        String source = "";
        // Preferences file and key are both "PLUGIN_DNS", which matches where savePreference
        // writes when called with that key.
        if(mContext != null && !TextUtils.isEmpty("PLUGIN_DNS")) {
            SharedPreferences preferences = mContext.getSharedPreferences("PLUGIN_DNS", Context.MODE_PRIVATE);
            source = preferences.getString("PLUGIN_DNS", "");
        }
        if(!TextUtils.isEmpty(source)) {
            try {
                dnsResponse = (DnsResponse) JSON.parseObject(source, DnsResponse.class);
                if(dnsResponse != null) {
                    String currentDate = getCurrentDate();
                    String validTime = dnsResponse.mValidTime;
                    // The cache lasts one calendar day. A value whose mValidTime is an earlier
                    // yyyy-MM-dd no longer matches today's date, so dnsResponse is dropped and the
                    // lookups return empty strings.
                    if(!validTime.equals(currentDate)) {
                        dnsResponse = null;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        downloadManager = new DownloadHelper(mContext);

        registerPlugin("emas-plugin", BooleanFlags.FALSE_CHAIN_2, false);
        registerPlugin("cg-crash-plugin", BooleanFlags.FALSE_CHAIN_1, false);
        registerPlugin("gamecore-plugin", BooleanFlags.FALSE_CHAIN_3, false);
        registerPlugin("acgse-plugin", BooleanFlags.FALSE_VALUE, BooleanFlags.FALSE_CHAIN_6);
        registerPlugin("com.alibaba.cloudgame.scene.plugin", BooleanFlags.FALSE_CHAIN_4, true);
        registerPlugin("com.alibaba.cloudgame.bizHelperPlugin", !BooleanFlags.FALSE_CHAIN_5, true);

        AgileHostRuntime.init(mContext);

        ClassLoader appClassLoader = mContext.getClassLoader();
        AgilePluginManager.instance().initPluginInfo((Application) mContext, appClassLoader);
        LogUtil.e("CGPluginManager", "release模式，close plugin debug model");
        com.calbetra.agileplugin.download.DownloadHelper.setDownloader(new DnsResolver(this));
        com.calbetra.agileplugin.download.DownloadHelper.setFetcher(new DownloadResolver(this));
        try {
            Map<String, String> formParams = new HashMap<String, String>();
            formParams.put("utdid", UTDevice.getUtdid(mContext));
            formParams.put("appVersion", AppInfoUtils.getVersionName(mContext));
            String deviceInfo = buildDeviceInfo(mContext).toString();
            formParams.put("reqUpdateProperty", deviceInfo);
            UpdateChecker.setExtraParams(formParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadUnReadyPlugin("type_init");

        networkReceiver = new NetWorkChangeReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        if(mContext != null ) {
            mContext.registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * The constructor InstanceHolder uses, called with null. The argument is not read here; the
     * timeout handler comes from the field initializer, which runs before this body.
     */
    CGPluginManager(PluginMessageHandler handler) {

        String source = "";
        if(mContext != null && !TextUtils.isEmpty("PLUGIN_DNS")) {
            SharedPreferences preferences = mContext.getSharedPreferences("PLUGIN_DNS", Context.MODE_PRIVATE);
            source = preferences.getString("PLUGIN_DNS", "");
        }
        // Parse errors are only printed, so a broken cache leaves startup going on.
        if(!TextUtils.isEmpty(source)) {
            try {
                dnsResponse = (DnsResponse) JSON.parseObject(source, DnsResponse.class);
                if(dnsResponse != null) {
                    String currentDate = getCurrentDate();
                    String validTime = dnsResponse.mValidTime;
                    if(!validTime.equals(currentDate)) {
                        dnsResponse = null;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Created before the library is set up, so checkAllPluginReady can clear its cache at any
        // later point.
        downloadManager = new DownloadHelper(mContext);

        // Registered in this order, but the install pass walks a HashMap, so install order does
        // not follow these lines.
        registerPlugin("emas-plugin", BooleanFlags.FALSE_CHAIN_2, false);
        registerPlugin("cg-crash-plugin", BooleanFlags.FALSE_CHAIN_1, false);
        registerPlugin("gamecore-plugin", BooleanFlags.FALSE_CHAIN_3, false);
        registerPlugin("acgse-plugin", BooleanFlags.FALSE_VALUE, BooleanFlags.FALSE_CHAIN_6);
        registerPlugin("com.alibaba.cloudgame.scene.plugin", BooleanFlags.FALSE_CHAIN_4, true);
        registerPlugin("com.alibaba.cloudgame.bizHelperPlugin", !BooleanFlags.FALSE_CHAIN_5, true);

        // The runtime and plugin info must be set up before the downloader, fetcher and install
        // calls below use the library.
        AgileHostRuntime.init(mContext);

        ClassLoader appClassLoader = mContext.getClassLoader();
        AgilePluginManager.instance().initPluginInfo((Application) mContext, appClassLoader);
        LogUtil.e("CGPluginManager", "release模式，close plugin debug model");
        // The library's downloads and fetches from now on go through resolvers that hold this
        // manager.
        com.calbetra.agileplugin.download.DownloadHelper.setDownloader(new DnsResolver(this));
        com.calbetra.agileplugin.download.DownloadHelper.setFetcher(new DownloadResolver(this));

        // These parameters go with the library's update checks. A failure while collecting them is
        // printed, and the checker then runs without them.
        try {
            Map<String, String> formParams = new HashMap<String, String>();
            formParams.put("utdid", UTDevice.getUtdid(mContext));
            formParams.put("appVersion", AppInfoUtils.getVersionName(mContext));
            String deviceInfo = buildDeviceInfo(mContext).toString();
            formParams.put("reqUpdateProperty", deviceInfo);

            UpdateChecker.setExtraParams(formParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs the first install pass with load type "type_init" before the receiver exists, so a
        // connectivity event cannot start a second pass during construction.
        loadUnReadyPlugin("type_init");

        networkReceiver = new NetWorkChangeReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Listens for CONNECTIVITY_ACTION with the application context, so the receiver stays
        // registered while the process lives.
        if(mContext != null ) {
            mContext.registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Reacts to connectivity broadcasts. It records each access-type change and, after the first
     * connected event, reruns the install pass for plugins not yet ready. It holds the manager
     * through a weak reference.
     */
    public static class NetWorkChangeReceiver extends BroadcastReceiver {
        private final WeakReference<CGPluginManager> managerRef;
        // 首次网络变化时不加载插件，只计数
        private long ignoredChangeCount = 0;

        /**
         * Field initializers run before the constructor body, so lastAccessTimestamp below calls
         * getDateFormat while this is still null. That is why getDateFormat creates the formatter
         * lazily.
         */
        private SimpleDateFormat dateFormat;
        /**
         * 上一次的接入类型
         */
        private String lastAccessType = "unknown";
        /**
         * 上一次接入时间戳
         */
        private String lastAccessTimestamp = getDateFormat().format(System.currentTimeMillis());

        /**
         * Sets a new formatter with the same pattern over the one made lazily during field
         * initialization.
         */
        public NetWorkChangeReceiver(CGPluginManager pluginManager) {
            managerRef = new WeakReference<CGPluginManager>(pluginManager);
            this.dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
        }

        /**
         * Type "1" means WiFi, "0" means mobile, and "unknown" means neither. WiFi wins when both
         * are connected. The previous and new type and timestamp are handed to DetectExecutor, so
         * the broadcast thread does not build the event.
         */
        private void recordAccessChange(boolean isWifi, boolean isMobile) {
            String account = lastAccessType;
            String accountTimestamp = lastAccessTimestamp;

            lastAccessType = isWifi ? "1" : (isMobile ? "0" : "unknown");
            lastAccessTimestamp = getDateFormat().format(System.currentTimeMillis());

            DetectExecutor.asynExecute(new NetworkAccessEvent(account,accountTimestamp,lastAccessType,lastAccessTimestamp));
        }

        /**
         * Pattern yyyyMMddHHmmssSSS gives a 17-digit timestamp down to milliseconds.
         */
        private SimpleDateFormat getDateFormat(){
            if (dateFormat == null){
                dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
            }
            return dateFormat;
        }

        /**
         * 网络接入事件
         */
        static class NetworkAccessEvent implements Runnable{

            String lastAccessType;
            String lastAccessTypeTimestamp;
            String changeAccessType;
            String changeAccessTypeTimestamp;

            public NetworkAccessEvent(String lastAccessType, String lastAccessTypeTimestamp, String changeAccessType, String changeAccessTypeTimestamp) {
                this.lastAccessType = lastAccessType;
                this.lastAccessTypeTimestamp = lastAccessTypeTimestamp;
                this.changeAccessType = changeAccessType;
                this.changeAccessTypeTimestamp = changeAccessTypeTimestamp;
            }

            @Override
            public void run() {
                JSONObject object = new JSONObject();
                object.put("lastAccess",lastAccessType);
                object.put("lastAccessTimestamp",lastAccessTypeTimestamp);
                object.put("changeAccess",changeAccessType);
                object.put("changeAccessTimestamp",changeAccessTypeTimestamp);
                CGGameEventUtil.putCGGlobalInfo("monitor_access",object);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent){

            try {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                    //网络发生变化时打点
                    CGGameEventUtil.submitNetworkAccessAction();
                    boolean isWifi = false;
                    boolean isMobile = false;
                    // Below API 21 it queries the WiFi and mobile types directly. From API 21 on
                    // it scans every network and sets a flag for each connected network of either
                    // type. Other network types leave both flags false.
                    if (Build.VERSION.SDK_INT < 21) {
                        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        isWifi = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
                        isMobile = mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
                    } else {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        Network[] networks = connectivityManager.getAllNetworks();
                        if (networks != null) {
                            NetworkInfo networkInfo;
                            for (Network network : networks) {
                                networkInfo = connectivityManager.getNetworkInfo(network);
                                if (networkInfo != null && networkInfo.isConnected()) {
                                    switch (networkInfo.getType()) {
                                        case ConnectivityManager.TYPE_MOBILE:
                                            isMobile = true;
                                            break;
                                        case ConnectivityManager.TYPE_WIFI:
                                            isWifi = true;
                                            break;
                                    }
                                }
                            }
                        }
                    }
                    // Recorded on every broadcast, even when nothing is connected, so the pair
                    // also shows drops to "unknown".
                    recordAccessChange(isWifi, isMobile);
                    if(isWifi || isMobile){
                        // Example: the first connected broadcast finds the count at 0, raises it
                        // to 1 and returns. The next connected broadcast finds 1, which is not
                        // below 1, and starts the install pass with "type_network_change".
                        // Broadcasts with no connection never move the count.
                        if (ignoredChangeCount < 1) {
                            ignoredChangeCount++;
                            return;
                        }
                        // Null once the manager has been collected; the reload is then skipped.
                        CGPluginManager manager = managerRef.get();
                        if(manager != null) {
                            manager.loadUnReadyPlugin("type_network_change");
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Each value except utdid is encoded with the one-argument URLEncoder.encode, which uses the
     * platform default charset. app_package and package_name hold the same value. If one put
     * throws, the entries added before it are still returned.
     */
    private JSONObject buildDeviceInfo(Context context)  {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("device_model", URLEncoder.encode(Build.MODEL));
            deviceInfo.put("utdid", UTDevice.getUtdid(mContext));

            deviceInfo.put("app_package", URLEncoder.encode(context.getPackageName()));
            deviceInfo.put("package_name", URLEncoder.encode(context.getPackageName()));
            deviceInfo.put("version_code", URLEncoder.encode(String.valueOf(AppInfoUtils.getVersionCode(mContext))));

            deviceInfo.put("firmware", URLEncoder.encode(Build.VERSION.RELEASE));
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return deviceInfo;
    }
    /**
     * Uses local time in yyyy-MM-dd form, the same form the constructor compares with the cached
     * mValidTime.
     */
    public static String getCurrentDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        return formatter.format(date);
    }

    /**
     * commit writes synchronously, so the value is on disk when this returns. The constructor only
     * reads the "PLUGIN_DNS" key of this file.
     */
    public static void savePreference(Context context, String key, String value) {
        // 保存dns信息
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("PLUGIN_DNS", Context.MODE_PRIVATE);
            preferences.edit().putString(key, value).commit();
        }
    }

    /**
     * Starts one install round for a name: it clears initFailed, makes sure a data entry exists,
     * replaces the entry's listeners and hands the install to the library. An unknown name gets a
     * bare entry with default flags, so loadUnReadyPlugin later treats it like the other entries.
     */
    public void installPlugin(String pluginName, String loadType) {

        initFailed = false;
        CGPluginDataObj pluginDataObj = pluginDataMap.get(pluginName);
        CGPluginDataObj tempDataObj = null;
        if (pluginDataObj == null) {
            tempDataObj = new CGPluginDataObj();
            tempDataObj.mPluginName = pluginName;
            pluginDataMap.put(pluginName, tempDataObj);
        } else {
            // The previous round's listeners are unregistered first, so a reinstall does not leave
            // two sets reporting for the same plugin.
            AgilePluginManager.instance().removePluginInitListener(pluginName, pluginDataObj.getPluginInitListener());
            AgilePluginManager.instance().removePluginUpdateListener(pluginName, pluginDataObj.getPluginUpdateListener());
            // Runs only for entries that already existed. A bare entry created just above keeps
            // its default count.
            pluginDataObj.mCurrentInstallCount = 1;
        }
        CGPluginDataObj pluginDataObj2 = pluginDataMap.get(pluginName);
        // Both new listeners are stored on the entry below, so the next call can unregister these
        // exact instances.
        CGPluginInitListener installListener = new CGPluginInitListener(this, pluginDataObj2, loadType, pluginName);
        PluginUpdateListener updateListener = new PluginUpdateListener(pluginName);
        if(pluginDataMap != null) {
            pluginDataObj = pluginDataMap.get(pluginName);
            if(pluginDataObj != null) {
                pluginDataObj.setPluginUpdateListener(updateListener);
            }
        }
        if(pluginDataMap != null) {
            pluginDataObj = pluginDataMap.get(pluginName);
            if(pluginDataObj != null) {
                pluginDataObj.setPluginInitListener(installListener);
            }
        }
        // The listeners are attached before install is called, so a result that arrives at once
        // still finds them on the entry.
        AgilePluginManager.instance().install(pluginName, installListener, updateListener);
        try {
            // The "CGPluginStart" marker is sent after the install call has returned and is
            // skipped when no monitor service is registered. Errors from it are only printed.
            CGPluginMonitorProtocol monitorService = CloudGameService.getService(CGPluginMonitorProtocol.class);
            if(monitorService != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("monitorType", "CGPluginStart");
                params.put("mPluginName", pluginName);
                monitorService.report(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The HTTP DNS endpoint. The system property "cloudgame.plugin.dns" points it elsewhere, for
     * example at a server on this machine.
     */
    final String getDnsResolveUrl() {
        // Returns the property value as it is, with no check of its form.
        return System.getProperty("cloudgame.plugin.dns",
                "https://203.0.113.10/YOUR_ACCOUNT_ID/resolve?host=cdn.example,upgrade-a.example,upgrade-b.example");
    }

    /**
     * Same lookup as getDnsIp, but returns an empty string at once when dnsDisabled is set.
     */
    public String getDnsIpIfEnabled(final String url) {

        if(dnsDisabled) return "";
        String domain = null;
        try {
            // A malformed URL is only printed, and the host to match becomes an empty string.
            URL urlObj = new URL(url);
            domain = urlObj.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            domain = "";
        }
        // Copies the field into a local, so the whole lookup uses one snapshot even if the field
        // is replaced during the search.
        DnsResponse dnsResponse = this.dnsResponse;
        if(dnsResponse != null) {
            List<DnsItem> dnsList = dnsResponse.getDns();
            if(dnsList != null && !dnsList.isEmpty()) {
                for (DnsItem item: dnsList) {
                    // Example: for a URL with host "cdn.example", the first item whose host is
                    // "cdn.example" is the match. If its IP list has entries, the first one is
                    // returned. If the list is empty, the search stops and an empty string is
                    // returned, and later items with the same host are not checked.
                    if(item.host.equals(domain)) {
                        if(item.getIps() != null && !item.getIps().isEmpty()) {
                            domain = (String) item.getIps().get(0);
                            return domain;
                        }
                        break;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 获取对应ip
     * @param url
     * @return
     */
    public String getDnsIp(final String url) {
        String domain = null;
        try {
            URL urlObj = new URL(url);
            domain = urlObj.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            domain = "";
        }
        DnsResponse dnsResponse = this.dnsResponse;
        if(dnsResponse != null) {
            List<DnsItem> dnsList = dnsResponse.getDns();
            if(dnsList != null && !dnsList.isEmpty()) {
                for (DnsItem item: dnsList) {
                    if(item.host.equals(domain)) {
                        if(item.getIps() != null && !item.getIps().isEmpty()) {
                            domain = (String) item.getIps().get(0);
                            return domain;
                        }
                        break;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Clears any pending timeout first, so only one message 99 is queued at a time. It fires after
     * initTimeoutMillis, which is 10 000 ms, on the main looper.
     */
    public void startInitTimeout() {
        cancelInitTimeout();
        timeoutHandler.sendEmptyMessageDelayed(99, initTimeoutMillis);
    }

    public void cancelInitTimeout() {
        // Removes every pending message and callback on this handler, not only message 99.
        if(timeoutHandler != null) timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Inner class, so it reads the manager's pluginDataMap when a result arrives. It always
     * reports with the update flag set, which keeps these records out of MonitorReporter.
     */
    class PluginUpdateListener implements UpdateCallback {

        private String mPluginName;
        PluginUpdateListener(String pluginName) {
            this.mPluginName = pluginName;
        }

        @Override
        public void onSuccess(UpdateResult updateResult) {

            // Results with resultType 0 are dropped without any report.
            if (updateResult.resultType == 0) {
                return;
            }
            CGPluginDataObj pluginDataObj = pluginDataMap.get(mPluginName);
            reportUpdateSuccess(updateResult, pluginDataObj, true);
        }

        @Override
        public void onFailure(UpdateResult updateResult) {
            if (updateResult.resultType == 0) {
                return;
            }
            CGPluginDataObj pluginDataObj = pluginDataMap.get(mPluginName);
            reportUpdateFailure(updateResult, pluginDataObj, true);
        }
    }

    /**
     * Uses only the flags that checkAllPluginReady caches, so it can be behind a plugin that
     * became ready after the last check.
     */
    public boolean isAllPluginReady() {
       return emasPluginReady && gamecorePluginReady && acgsePluginReady;
    }

    /**
     * 判断acgse插件是否加载成功
     * @return
     */
    public boolean isMobilePluginReady() {
        // True only when the acgse entry exists, is not excluded and has its ready field set by
        // setPluginReady.
        boolean isMobilePluginReady = false;
        if(pluginDataMap != null && !pluginDataMap.isEmpty()) {
            CGPluginDataObj acgsePluginDataObj = pluginDataMap.get("acgse-plugin");
            if(acgsePluginDataObj != null && !acgsePluginDataObj.mExcludePlugin && acgsePluginDataObj.mIsPluginReady) {
                isMobilePluginReady = true;
            }
        }
        return isMobilePluginReady;
    }

    /**
     * 根据ISV判断插件是否加载成功
     * @param isvType
     * @return
     */
    @Override
    public boolean isPluginSuccessByIsv(int isvType) {
        // Example: isvType 1 or 5 returns the acgse entry's ready field, and 9999 returns the
        // bizHelperPlugin entry's field. Any other value, a missing entry or an empty map gives
        // false. Unlike isMobilePluginReady, the exclude flag is not checked.
        LogUtil.e("CGPluginManager", "isPluginSuccessByIsv " + isvType);
        if (pluginDataMap.isEmpty()) {
            return false;
        }
        if (isvType == 1 || isvType == 5) {
            CGPluginDataObj pluginDataObj = pluginDataMap.get("acgse-plugin");
            if (pluginDataObj == null) {
                return false;
            }
            LogUtil.e("CGPluginManager", "acgsePluginDataObj.mIsPluginReady:" + pluginDataObj.mIsPluginReady);
            return pluginDataObj.mIsPluginReady;
        } else if (isvType == 9999) {
            CGPluginDataObj pluginDataObj = pluginDataMap.get("com.alibaba.cloudgame.bizHelperPlugin");
            if (pluginDataObj == null) {
                return false;
            }
            LogUtil.e("CGPluginManager", "bizHelperPlugin Ready:" + pluginDataObj.mIsPluginReady);
            return pluginDataObj.mIsPluginReady;
        }
        return false;
    }

    /**
     * 加载未准备好的插件
     * @param loadType
     */
    public void loadUnReadyPlugin(String loadType) {
        // Walks every entry with two checks. A not-dependent, not-excluded entry whose ready field
        // is false is installed. Then any entry whose isPluginReady() returns false is installed
        // as well, so one entry can pass both checks and be installed twice in one pass.
        if (pluginDataMap == null || pluginDataMap.isEmpty()) return;
        // 重启init日志计时
        mInitStartTime = System.currentTimeMillis();
        // Each visited key already has a non-null entry, so installPlugin does not add to the map,
        // and the walk does not change the map's structure.
        for (Map.Entry<String, CGPluginDataObj> entry : pluginDataMap.entrySet()) {
            if (entry == null) continue;
            CGPluginDataObj pluginDataObj = entry.getValue();
            if (pluginDataObj == null) continue;

            if (pluginDataObj.mNotDependentPlugin && !pluginDataObj.mExcludePlugin && !pluginDataObj.mIsPluginReady) {
                LogUtil.e("CGPluginManager", "pluginName:" + pluginDataObj.mPluginName + "  mIsPluginReady:" + pluginDataObj.mIsPluginReady);
                installPlugin(pluginDataObj.mPluginName, loadType);
            }
            if(pluginDataObj.isPluginReady()) continue;
            // When both checks run, this second install unregisters the listeners the first one
            // stored on the entry.
            installPlugin(entry.getKey(), loadType);
        }
    }
}

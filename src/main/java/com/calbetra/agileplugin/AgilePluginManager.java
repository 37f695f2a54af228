/*
 * Keeps one process-wide registry of plugins by name and runs their install and update.
 * initPluginInfo reads the plugin descriptions once and registers them. It then replays any
 * install requests that arrived earlier and were parked as WaitingPlugin entries. Later install
 * calls hand an InstallTask to TaskExecutor under the plugin's name, and UpdateRunnable
 * reschedules itself on a private handler thread. Init and update listeners are kept per plugin
 * name and fired from those tasks; results are also posted through EventBus. Activity, service and
 * provider calls for plugins are forwarded to ProxyHelper.
 */
package com.calbetra.agileplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cloudgame.cgexecutor.tbhandler.CGHandlerThread;
import com.alibaba.cloudgame.cga.PluginUtils;
import com.calbetra.agileplugin.callback.Callback;
import com.calbetra.agileplugin.download.DownloadHelper;
import com.calbetra.agileplugin.dynamic.ProxyHelper;
import com.calbetra.agileplugin.dynamic.ProxyIntentFactory;
import com.calbetra.agileplugin.entity.InstallResult;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.event.EventBus;
import com.calbetra.agileplugin.event.EventListener;
import com.calbetra.agileplugin.event.PluginEvent;
import com.calbetra.agileplugin.exception.AgilePluginException;
import com.calbetra.agileplugin.helper.ActivityHelper;
import com.calbetra.agileplugin.helper.DebugUtils;
import com.calbetra.agileplugin.path.PathManager;
import com.calbetra.agileplugin.path.PluginVersions;
import com.calbetra.agileplugin.task.DelayedTask;
import com.calbetra.agileplugin.task.TaskExecutor;
import com.calbetra.agileplugin.update.UpdateCallback;
import com.calbetra.agileplugin.entity.InstallStep;
import logging.text.LogTextHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lazily created singleton, reached through instance(); every public entry point works on the
 * shared maps and lists declared below.
 */
public class AgilePluginManager {
    // 一小时 更新的休眠时间
    private static final int ONE_HOUR = 3600000;
    // 半小时
    private static final int HALF_HOUR = 1800000;
    // 两小时 更新的休眠时间
    private static final int TWO_HOUR = 2 * 60 * 60 * 1000;
    /**
     * Volatile so that the double-checked locking in instance() never hands out a half-built
     * object.
     */
    private static volatile AgilePluginManager instance;
    /**
     * The inner lists are changed in this class only from runnables given to TaskExecutor under
     * the plugin's name, or from InstallTask, which itself runs that way.
     */
    ConcurrentHashMap<String, ArrayList<PluginInitListener>> mPluginInitListeners
            = new ConcurrentHashMap<String, ArrayList<PluginInitListener>>();
    // 更新的休眠时间
    private int mUpdateDelayTime = TWO_HOUR;
    /**
     * Every read and write of this map and its lists in this class, including the callback loops
     * in UpdateRunnable, holds the lock on this map.
     */
    private final ConcurrentHashMap<String, ArrayList<UpdateCallback>> mPluginUpdateListeners
            = new ConcurrentHashMap<String, ArrayList<UpdateCallback>>();
    /**
     * Set once by initPluginInfo; it stays null before that call, and plugins registered through
     * install(PluginInfo, ...) get whatever value it has at that moment.
     */
    private Application mHostApplication;
    /**
     * May stay null when the one-argument initPluginInfo is used; it is passed unchanged to every
     * AgilePlugin built later.
     */
    private ClassLoader mHostClassLoader;
    private PluginViewFactory mLoadingViewProvider;
    /**
     * Registration, queueing and draining of waiting installs lock on this map; single lookups
     * such as getPlugin and checkPluginState read it without the lock.
     */
    private final HashMap<String, AgilePlugin> mPluginList = new HashMap<String, AgilePlugin>();
    /**
     * Returned as the live map by getInstallFailPlugins; hasInstallFail only checks whether it is
     * non-empty.
     */
    HashMap<String, InstallResult> mInstallFailPluginMaps = new HashMap<String, InstallResult>();
    /**
     * UpdateRunnable appends results here under the list's own lock, and hasUpdate reads under the
     * same lock.
     */
    private ArrayList<UpdateResult> mUpdatePluginList = new ArrayList<>();
    boolean mDisableAutoUpdateAllPlugins = false;
    /**
     * Filled by disableAutoUpdatePlugin and never cleared by any method here.
     */
    HashSet<String> mDisableAutoUpdatePlugins = new HashSet<String>();
    /**
     * Runs on the thread started in the constructor and carries the delayed update retries of
     * UpdateRunnable.
     */
    private Handler mHandler;
    /**
     * Holds the -300 failure from reading plugin descriptions; it becomes the cause of the -301
     * result given for unknown plugins.
     */
    private AgilePluginException mInitPluginException = null;
    /**
     * Once true, install no longer parks unknown names; they go straight to installPlugin and fail
     * there with -301.
     */
    private boolean mHasInitPluginInfo = false;
    /**
     * Guarded by the mPluginList lock; entries leave either when their name gets registered or
     * when reading the descriptions fails.
     */
    private final List<WaitingPlugin> mWaitPlugins = new ArrayList<WaitingPlugin>();

    /**
     * The handler thread is started here and is never quit, so it lives as long as the singleton.
     */
    private AgilePluginManager() {
        HandlerThread handlerThread = new CGHandlerThread("AgilePluginHandler");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Reads the descriptions from the application and registers them; registerPlugin then starts
     * any parked installs whose names appeared.
     */
    private void addPluginInfo(Application application, ClassLoader classLoader) {
        Log.e(PluginUtils.formatTag("init"), "add plugin info for application: " + application + ", classloader: " + classLoader);
        try {
            List<PluginInfo> pluginInfos = com.calbetra.agileplugin.helper.PluginUtils.readPluginInfos(application);
            registerPlugin(pluginInfos, application, classLoader);
        } catch (Exception e) {
            // On failure nothing was read, so parked names that are still unregistered reach
            // installPlugin's unknown branch and report -301 wrapping this -300 cause.
            mInitPluginException = new AgilePluginException(-300, e);
            // The same lock as install(String, ...) uses, so no request can be parked while the
            // list is being drained.
            synchronized (mPluginList) {
                for (WaitingPlugin plugin : mWaitPlugins) {
                    installPlugin(plugin.name, plugin.installStep, plugin.pluginInitListener, plugin.pluginUpdateListener);
                }
                mWaitPlugins.clear();
            }
        }
    }

    /**
     * Ignores a null or duplicate listener. If the plugin is in state 12, the listener gets
     * onInitSuccess at once and is not stored. For state 15 it gets onInitFailure and is not
     * stored, but only when invokeListener is true. For state 14 it gets onInitSuspend and is also
     * stored for later results. In any other case, and for unregistered names, it is only stored.
     */
    private void addPluginInitListener(String pluginName, PluginInitListener pluginInitListener, boolean invokeListener) {
        if (pluginInitListener == null) {
            return;
        }
        ArrayList<PluginInitListener> pluginInitListeners = null;
        if (mPluginInitListeners.containsKey(pluginName)) {
            pluginInitListeners = mPluginInitListeners.get(pluginName);
            if (pluginInitListeners != null) {
                if (pluginInitListeners.contains(pluginInitListener)) {
                    return;
                }
            }
        }

        // Read without the mPluginList lock; a plugin registered a moment later is treated as
        // absent, and the listener is simply stored.
        AgilePlugin plugin = mPluginList.get(pluginName);
        if (plugin != null) {
            int installState = plugin.getInstallState();
            if (installState == 12) {
                pluginInitListener.onInitSuccess(plugin.getInstallResult());
                return;
            } else if (installState == 15 && invokeListener) {
                pluginInitListener.onInitFailure(plugin.getInstallResult());
                return;
            } else if (installState == 14) {
                pluginInitListener.onInitSuspend(plugin.getInstallResult());
            }
        }

        // Looked up again because pluginInitListeners was only filled when the key already
        // existed.
        if (mPluginInitListeners.containsKey(pluginName)) {
            pluginInitListeners = mPluginInitListeners.get(pluginName);
        }
        if (pluginInitListeners == null) {
            pluginInitListeners = new ArrayList<PluginInitListener>();
            this.mPluginInitListeners.put(pluginName, pluginInitListeners);
        }
        pluginInitListeners.add(pluginInitListener);
    }

    /**
     * Stores an update callback once per plugin name; unlike the init listeners, nothing is called
     * back at registration time.
     */
    private void addPluginUpdateListener(String pluginName, UpdateCallback updateCallback) {
        if (updateCallback == null) {
            return;
        }
        synchronized (mPluginUpdateListeners) {
            ArrayList<UpdateCallback> updateCallbacks = null;
            if (mPluginUpdateListeners.containsKey(pluginName)) {
                updateCallbacks = mPluginUpdateListeners.get(pluginName);
                if (updateCallbacks != null) {
                    if (updateCallbacks.contains(updateCallback)) {
                        return;
                    }
                }
            }
            if (mPluginUpdateListeners.containsKey(pluginName)) {
                updateCallbacks = mPluginUpdateListeners.get(pluginName);
            }
            if (updateCallbacks == null) {
                updateCallbacks = new ArrayList<UpdateCallback>();
                mPluginUpdateListeners.put(pluginName, updateCallbacks);
            }
            updateCallbacks.add(updateCallback);
        }
    }

    /**
     * For an unknown name, builds a finished failure result and reports it to the listener and as
     * event type 4. For a known plugin, posts event type 6 with its current result, then queues an
     * InstallTask on TaskExecutor keyed by the plugin name.
     */
    private void installPlugin(String pluginName, final InstallStep stopStep, final PluginInitListener pluginInitListener, final UpdateCallback pluginUpdateListener) {
        if (DebugUtils.isDebugMode()) {
            // The fresh Exception only captures the caller's stack for the debug log; it is never
            // thrown.
            Log.e(PluginUtils.formatTag(pluginName), "install plugin by: ", new Exception());
        }
        final AgilePlugin plugin = mPluginList.get(pluginName);
        if (plugin == null) {
            Log.e(PluginUtils.formatTag(pluginName), "install plugin fail, can not find the plugin.");
            InstallResult installResult = new InstallResult(pluginName, "-1");
            AgilePluginException e = new AgilePluginException(
                    -301,
                    this.mInitPluginException);
            installResult.setException(e.exceptionId, e);
            installResult.finish();

            // The listener and the event both get the result carrying the -301 exception,
            // which wraps any earlier init failure.
            if (pluginInitListener != null) {
                pluginInitListener.onInitFailure(installResult);
            }
            PluginEvent event = PluginEvent.create(pluginName, 4, installResult);
            EventBus.post(event);
        } else {
            // Posted before the task is queued, so the event always comes before any listener
            // called from InstallTask.
            PluginEvent event = PluginEvent.create(pluginName, 6, plugin.getInstallResult());
            EventBus.post(event);

            TaskExecutor.execute(pluginName, new InstallTask(plugin, stopStep, pluginInitListener, pluginUpdateListener));
        }
    }

    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
     * the locked check stops two threads from each building one.
     */
    public static AgilePluginManager instance() {
        if (instance == null) {
            synchronized (AgilePluginManager.class) {
                if (instance == null) {
                    instance = new AgilePluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * The first PluginInfo seen for a name wins, and later ones with the same name are skipped. It
     * then starts parked installs whose names now exist. For example, if "a" and "b" are parked
     * and only "a" is registered, "a" is installed and removed from the queue while "b" keeps
     * waiting.
     */
    private void registerPlugin(List<PluginInfo> pluginInfos, Application application, ClassLoader classLoader) {
        synchronized (mPluginList) {
            for (PluginInfo pluginInfo : pluginInfos) {
                if (mPluginList.containsKey(pluginInfo.name)) {
                    // ignore
                    continue;
                }
                AgilePlugin plugin = new AgilePlugin(classLoader, application, pluginInfo.name, pluginInfo);
                mPluginList.put(pluginInfo.name, plugin);
            }

            // 处理install等待
            Iterator<WaitingPlugin> it = mWaitPlugins.iterator();
            while (it.hasNext()) {
                WaitingPlugin plugin = it.next();
                if (mPluginList.containsKey(plugin.name)) {
                    // Called while the mPluginList lock is held; installPlugin only posts an event
                    // and queues a task, so the install itself runs outside this lock.
                    installPlugin(plugin.name, plugin.installStep, plugin.pluginInitListener, plugin.pluginUpdateListener);
                    // Removed through the iterator so that the list is not changed behind the
                    // loop.
                    it.remove();
                }
            }
        }
    }

    /**
     * Each call makes a new UpdateRunnable with its retry count at zero. With a network, the
     * update runs through DelayedTask after 100 ms. Without one, the count is raised and the
     * runnable is posted on mHandler after 15 seconds.
     */
    void updatePlugin(AgilePlugin plugin) {
        UpdateRunnable updateRunnable = new UpdateRunnable(plugin);
        boolean networkIsAvailable = DownloadHelper.isNetworkAvailable(plugin.getBaseApplication());
        if (networkIsAvailable) {
            DelayedTask.schedule(updateRunnable, 100);
        } else {
            Log.e(PluginUtils.formatTag(plugin.getPluginName()), "network is unavailable, try again...");
            if (updateRunnable.isTryAgain()) {
                updateRunnable.tryAgain();
                mHandler.postDelayed(updateRunnable, 15000);
            } else {
                mHandler.postDelayed(updateRunnable, mUpdateDelayTime);
            }
        }
    }

    /**
     * Empty names and null listeners are dropped. The plugin need not be registered yet, since the
     * listener is stored by name. Passing true means a plugin already in state 15 reports its
     * failure to this listener instead of keeping it.
     */
    public void addPluginInitListener(final String pluginName, final PluginInitListener pluginInitListener) {
        if (TextUtils.isEmpty(pluginName) || pluginInitListener == null) {
            return;
        }
        TaskExecutor.execute(pluginName, new Runnable() {
            @Override
            public void run() {
                addPluginInitListener(pluginName, pluginInitListener, true);
            }
        });
    }

    /**
     * Passes straight to ProxyHelper; this manager keeps no record of the binding.
     */
    public boolean bindService(PluginInfo pluginInfo, Intent intent, ServiceConnection serviceConnection, int flags, Context context) {
        return ProxyHelper.bindService(pluginInfo, intent, serviceConnection, flags, context);
    }

    /**
     * 通过安装插件 获取到安装状态来判断是 可放心的直接加载
     *
     * @param pkgName 包名
     */
    public int checkPluginState(String pkgName) {
        // A null name and an unregistered name both give 11, the same state uninstallPlugin
        // accepts for deletion.
        if (pkgName == null) {
            return 11;
        }
        AgilePlugin plugin = mPluginList.get(pkgName);
        return plugin == null ? 11 : plugin.getInstallState();
    }

    /**
     * 返回插件对应的ContentProvider Uri
     *
     * @param pluginName 插件名字
     * @param uri        请求到的Uri
     */
    public Uri contentResolverUriConvert(String pluginName, Uri uri) {
        // An unregistered plugin gets the Uri back unchanged instead of an error.
        AgilePlugin plugin = this.getPlugin(pluginName);
        if (plugin == null) {
            return uri;
        }
        return ProxyHelper.resolveProviderUri(plugin.getPluginInfo(), uri);
    }

    /**
     * 删除无效的插件文件
     */
    public void deleteInvalidPluginPath(Context context) {
        // Four directories under the base path are kept; everything else under the base path is
        // passed to PluginUtils for deletion.
        HashSet<String> exceptFileNames = new HashSet<String>();
        exceptFileNames.add(PathManager.getInternal(context).getVersionManagerDir());
        exceptFileNames.add(PathManager.getInternal(context).getExecuteDir());
        exceptFileNames.add(PathManager.getInternal(context).getDataDir());
        exceptFileNames.add(PathManager.getInternal(context).getDynamicProxyDir());
        PluginUtils.deletePathExcept(PathManager.getInternal(context).getBasePath(), exceptFileNames);
    }

    /**
     * 禁用更新插件
     */
    public void disableAutoUpdatePlugin(String pluginName) {
        this.mDisableAutoUpdatePlugins.add(pluginName);
    }

    /**
     * 禁用更新插件
     */
    public void disableAutoUpdatePlugins() {
        mDisableAutoUpdateAllPlugins = true;
    }

    @Deprecated
    public List<AgilePlugin> getAllAgilePlugins() {
        // Kept as an alias of getAllPlugins.
        return getAllPlugins();
    }

    /**
     * 获取所有插件
     */
    public List<AgilePlugin> getAllPlugins() {
        // A copy made without the lock, so plugins registered later do not appear in it.
        return new ArrayList<AgilePlugin>(mPluginList.values());
    }

    public long getExternalDiskUsage(Context context, String pluginName) {
        long length;
        // Adds up the plugin's external data directory and, when known, its execute path; a null
        // execute path adds nothing.
        File file = PathManager.getExternal(context).getDataSubFile(pluginName);
        length = PluginUtils.getFileSize(file) + 0;

        String executePath = PathManager.getExternal(context).getExecutePath(pluginName);
        if (executePath != null) {
            file = new File(executePath);
            length += PluginUtils.getFileSize(file);
        }

        return length;
    }

    public Application getHostApplication() {
        return mHostApplication;
    }

    public HashMap<String, InstallResult> getInstallFailPlugins() {
        // The live map, not a copy; changes made by the caller are seen by hasInstallFail.
        return mInstallFailPluginMaps;
    }

    public long getInternalDiskUsage(Context context, String pluginName) {
        long length;
        // Same sum as the external version, using the internal paths.
        File file = PathManager.getInternal(context).getDataSubFile(pluginName);
        length = PluginUtils.getFileSize(file) + 0;

        String executePath = PathManager.getInternal(context).getExecutePath(pluginName);
        if (executePath != null) {
            file = new File(executePath);
            length += PluginUtils.getFileSize(file);
        }

        return length;
    }

    public PluginViewFactory getLoadingViewProvider() {
        return null;
    }

    public AgilePlugin getPlugin(String pluginName) {
        return this.mPluginList.get(pluginName);
    }

    public ArrayList<UpdateResult> getUpdatePluginList() {
        // The live list; it is the same object that UpdateRunnable and hasUpdate lock when they
        // touch it.
        return mUpdatePluginList;
    }

    public boolean hasInstallFail() {
        return mInstallFailPluginMaps.size() > 0;
    }

    public boolean hasUpdate() {
        synchronized (mUpdatePluginList) {
            return mUpdatePluginList.size() > 0;
        }
    }

    @Deprecated
    public void initGlobalParams(String packageName, String params, String sourcePlugin) {
        return;
    }

    public void initPluginInfo(Application application) {
        initPluginInfo(application, null);
    }

    /**
     * 初始化插件信息
     */
    public void initPluginInfo(Application application, ClassLoader classLoader) {
        // Only the first call has an effect; later calls are detected by mHostApplication being
        // set and only log.
        if (mHostApplication != null) {
            Log.e(PluginUtils.formatTag("init"), "had init plugin info...");
            return;
        }
        // The host runtime is set up before any plugin description is read.
        AgileHostRuntime.init(application);
        Log.e(PluginUtils.formatTag("init"), LogTextHelper.newBuilder("init plugin info, for ").append(application).toString());
        mHostApplication = application;
        mHostClassLoader = classLoader;
        addPluginInfo(application, classLoader);
        // Set even when reading the descriptions failed, so from now on installs of unknown names
        // fail at once instead of waiting.
        mHasInitPluginInfo = true;

        // for dynamic plugin
        try {
            // Three separate queries are merged into one PackageInfo: meta-data from the first,
            // activities from the second, and receivers, services and providers from the third.
            final PackageInfo packageInfo = mHostApplication.getPackageManager().getPackageInfo(mHostApplication.getPackageName(), PackageManager.GET_META_DATA);
            final PackageInfo activityPackageInfo = mHostApplication.getPackageManager().getPackageInfo(mHostApplication.getPackageName(), PackageManager.GET_ACTIVITIES);
            final PackageInfo othersPackageInfo = mHostApplication.getPackageManager().getPackageInfo(mHostApplication.getPackageName(), PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);

            packageInfo.activities = activityPackageInfo.activities;
            packageInfo.services = othersPackageInfo.services;
            packageInfo.receivers = othersPackageInfo.receivers;
            packageInfo.providers = othersPackageInfo.providers;
            ProxyIntentFactory.instance().registerPackage(mHostApplication, packageInfo);

            Log.e(PluginUtils.formatTag("initPlugin"), "init dynamic plugin manager success!");
        } catch (Exception e) {
            // A failure here is only logged; the plugin registry and its queued installs are
            // already handled above.
            Log.e(PluginUtils.formatTag("initPlugin"), "init dynamic plugin manager error: ", e);
        }
    }

    public void install(PluginInfo pluginInfo, PluginInitListener pluginInitListener, UpdateCallback pluginUpdateListener) {
        // Defaults the stop step to INSTALL_APPLICATION.
        install(pluginInfo, InstallStep.INSTALL_APPLICATION, pluginInitListener, pluginUpdateListener);
    }

    /**
     * Registers the given description only when its name is new. An existing registration keeps
     * its old PluginInfo, and the install then runs for that one.
     */
    public void install(PluginInfo pluginInfo, InstallStep stopStep, PluginInitListener pluginInitListener, UpdateCallback pluginUpdateListener) {
        synchronized (mPluginList) {
            if (!mPluginList.containsKey(pluginInfo.name)) {
                List<PluginInfo> pluginInfos = new ArrayList<PluginInfo>(1);
                pluginInfos.add(pluginInfo);
                registerPlugin(pluginInfos, mHostApplication, mHostClassLoader);
            }
        }
        install(pluginInfo.name, stopStep, pluginInitListener, pluginUpdateListener);
    }

    public void install(String pluginName, PluginInitListener pluginInitListener, UpdateCallback pluginUpdateListener) {
        install(pluginName, InstallStep.INSTALL_APPLICATION, pluginInitListener, pluginUpdateListener);
    }

    /**
     * 安装插件
     * 操作是异步的,需要设置 {@link PluginInitListener} 通过 {@link #addPluginInitListener(String, PluginInitListener)}
     */
    public void install(String pluginName, InstallStep stopStep, PluginInitListener pluginInitListener, UpdateCallback pluginUpdateListener) {
        synchronized (mPluginList) {
            // 插件信息还没初始化 将需要install的 包名保存进去 等到赋值后再进行实质的安装
            if (!mPluginList.containsKey(pluginName) && !mHasInitPluginInfo) {
                WaitingPlugin waitingPlugin = new WaitingPlugin(pluginName, stopStep, pluginInitListener, pluginUpdateListener);
                mWaitPlugins.add(waitingPlugin);
                return;
            }
        }
        // Reached for registered names, and for every name once init has run; unknown names then
        // fail inside installPlugin.
        installPlugin(pluginName, stopStep, pluginInitListener, pluginUpdateListener);
    }

    /**
     * 判断是否是插件安装的第一次
     */
    public boolean isFirstInstall(String pluginName) {
        // Looks at the oat directory of the plugin's current version name.
        String oatDir = PathManager.getInternal(mHostApplication).getOatDir(pluginName, PluginVersions.getVersionName(mHostApplication, pluginName));
        File[] files = new File(oatDir).listFiles();
        // A directory that does not exist counts as not first install; only an existing empty
        // directory gives true.
        if (files == null) {
            return false;
        }
        return files.length <= 0;
    }

    /**
     * 判断插件是不是需要加载的
     *
     * @param pluginInfo 新插件信息
     */
    public boolean isNeedReinstall(PluginInfo pluginInfo) {
        // A null info, name or md5 gives false. A first install gives true. Otherwise the new md5
        // is compared with the check code stored for the plugin. For example, md5 "a1" against a
        // stored null or "b2" gives true, because equals fails.
        boolean isNeedReinstall = false;
        if (pluginInfo == null || pluginInfo.name == null || pluginInfo.md5 == null) {
            return false;
        }
        if (isFirstInstall(pluginInfo.name)) {
            return true;
        }
        String oldCheck = com.calbetra.agileplugin.helper.PluginUtils.readCheckCode(mHostApplication, PathManager.getInternal(mHostApplication).getVersionCheckPath(pluginInfo.name));
        if (!pluginInfo.md5.equals(oldCheck)) { // 新插件md5和旧md5不一致
            isNeedReinstall = true;
        } else {
            isNeedReinstall = false;
        }
        return isNeedReinstall;
    }

    public boolean isNeedReinstall(String pluginName) {
        // Unregistered plugins never need a reinstall by this check.
        boolean isNeedReinstall = false;
        AgilePlugin plugin = getPlugin(pluginName);
        if (plugin != null) {
            isNeedReinstall = isNeedReinstall(plugin.getPluginInfo());
        }
        return isNeedReinstall;
    }

    /**
     * 插件是否准备好
     */
    public boolean isPluginReady(String pluginName) {
        // True only for state 12; unknown or null names map to 11 and give false.
        return (checkPluginState(pluginName) == 12);
    }

    /**
     * 回收动态组件
     */
    public void recycleDynamicComponent(Context context) {
        // The same proxy names are used first to stop services and then to match running process
        // names.
        List<String> processNames = ProxyIntentFactory.instance().listProxyNames();
        try {
            ActivityHelper.stopServices(context, processNames);
            HashSet<String> stopProcessNames = new HashSet<>(processNames);
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> infoList = activityManager.getRunningAppProcesses();
                for (int i = 0; i < infoList.size(); i++) {
                    ActivityManager.RunningAppProcessInfo info = infoList.get(i);
                    // Only processes whose name is exactly one of the proxy names are killed, by
                    // pid.
                    if (stopProcessNames.contains(info.processName)) {
                        Log.e("APlugin", "kill process name: " + info.processName + " pid: " + info.pid);
                        Process.killProcess(info.pid);
                    }
                }
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
        // Runs even when stopping or killing threw, so the proxy table is always cleared.
        ProxyIntentFactory.instance().clearProxies();
    }

    public void removePluginInitListener(final String pluginName, final PluginInitListener pluginInitListener) {
        // Nothing is queued for an unregistered plugin or a null listener.
        if (this.mPluginList.get(pluginName) == null || pluginInitListener == null) {
            return;
        }
        TaskExecutor.execute(pluginName, new Runnable() {
            @Override
            public void run() {
                if (mPluginInitListeners.containsKey(pluginName)) {
                    ArrayList<PluginInitListener> pluginInitListeners = mPluginInitListeners.get(pluginName);
                    if (pluginInitListeners != null) {
                        pluginInitListeners.remove(pluginInitListener);
                    }
                }
            }
        });
    }

    public void removePluginUpdateListener(String pluginName, UpdateCallback updateCallback) {
        // Runs at once under the map lock rather than as a task; removing a callback that is not
        // present changes nothing.
        synchronized (mPluginUpdateListeners) {
            if (mPluginUpdateListeners.containsKey(pluginName)) {
                ArrayList<UpdateCallback> updateCallbacks = this.mPluginUpdateListeners.get(pluginName);
                if (updateCallbacks != null) {
                    updateCallbacks.remove(updateCallback);
                }
            }
        }
    }

    /**
     * 设置调试模式
     */
    public void setDebugMode(boolean debugMode) {
        DebugUtils.setDebugMode(debugMode);
    }

    /**
     * 设置事件监听器
     */
    public void setEventListener(EventListener listener) {
        EventBus.setListener(listener);
    }

    public void setLoadingViewProvider(PluginViewFactory loadingViewProvider) {
    }

    public void setLogout(Callback openLogout) {
        return;
    }

    /**
     * Value in milliseconds, read by UpdateRunnable at each reschedule. With 3,600,000, a failed
     * update retries after 1,800,000 and an update with nothing to install after 3,600,000.
     */
    public void setUpdateDelayTime(int delayTime) {
        this.mUpdateDelayTime = delayTime;
    }

    public void startActivity(PluginInfo pluginInfo, Intent intent, Context context) {
        startActivity(pluginInfo, intent, context, null);
    }

    public void startActivity(PluginInfo pluginInfo, Intent intent, Context context, Bundle bundle) {
        ProxyHelper.startActivity(pluginInfo, intent, context, bundle);
    }

    public void startActivityForResult(PluginInfo pluginInfo, Activity activity, Intent intent, int requestCode, Bundle bundle) {
        ProxyHelper.startActivityForResult(pluginInfo, activity, intent, requestCode, bundle);
    }

    public ComponentName startService(PluginInfo pluginInfo, Intent intent, Context context) {
        return ProxyHelper.startService(pluginInfo, intent, context);
    }

    /**
     * 卸载插件
     *
     * @return 是否卸载成功
     */
    public boolean uninstallPlugin(Context context, String pluginName) {
        // Deletes files only when the plugin is unregistered or in state 11; null arguments and
        // other states return false.
        boolean result = false;
        if (context != null && pluginName != null) {
            Log.e("APlugin", "uninstall plugin: " + pluginName);
            AgilePlugin plugin = getPlugin(pluginName);
            if (plugin == null || plugin.getInstallState() == 11) {
                // The prefix is built with dots turned into underscores, so "com.x.y" matches
                // shared_prefs files containing "agile_plugin_com_x_y_".
                result = PluginUtils.deleteFilesContaining(new File(context.getFilesDir().getParentFile(), "shared_prefs"), LogTextHelper.newBuilder("agile_plugin_").append(pluginName.replace(".", "_")).append("_").toString());
                // Each later delete runs only if all earlier ones returned true, because && stops
                // at the first false; later paths are then left in place.
                result = result && PluginUtils.deleteFilesExcept(PathManager.getInternal(context).getDataSubFile(pluginName), null);
                result = result && PluginUtils.deletePathExcept(PathManager.getInternal(context).getExecutePath(pluginName), null);
                result = result && PluginUtils.deleteFilesExcept(PathManager.getExternal(context).getDataSubFile(pluginName), null);
                result = result && PluginUtils.deletePathExcept(PathManager.getExternal(context).getExecutePath(pluginName), null);
                result = result && PluginUtils.deleteFilesExcept(PathManager.getInternal(context).getVersionSubDir(pluginName), null);
            }
        }
        return result;
    }

    public void updatePlugin(String pluginName) {
        // Unregistered names are ignored.
        AgilePlugin plugin = mPluginList.get(pluginName);
        if (plugin != null) {
            updatePlugin(plugin);
        }
    }

    public void updatePlugins() {
        synchronized (mPluginList) {
            // Holds the registry lock while each plugin gets its own UpdateRunnable.
            for (AgilePlugin plugin : mPluginList.values()) {
                updatePlugin(plugin);
            }
        }
    }

    /**
     * One install request parked until the plugin's name is registered.
     */
    private static class WaitingPlugin {
        String name;
        PluginInitListener pluginInitListener;
        UpdateCallback pluginUpdateListener;
        InstallStep installStep;

        WaitingPlugin(String name, InstallStep installStep, PluginInitListener pluginInitListener, UpdateCallback updateCallback) {
            this.name = name;
            this.pluginInitListener = pluginInitListener;
            this.pluginUpdateListener = updateCallback;
            this.installStep = installStep;
        }

        /**
         * Two entries are equal when their names match, with null equal only to null; the
         * listeners and stop step are not compared.
         */
        @Override
        public boolean equals(Object o) {
            boolean result;
            if (o == this) {
                result = true;
            } else if (!(o instanceof WaitingPlugin)) {
                result = false;
            } else {
                WaitingPlugin waitingPlugin = (WaitingPlugin) o;
                String str = this.name;
                if (str == null) {
                    result = waitingPlugin.name == null;
                } else {
                    result = str.equals(waitingPlugin.name);
                }
            }
            return result;
        }
    }

    /**
     * Checks one plugin for updates, then reschedules itself on mHandler according to the result.
     */
    class UpdateRunnable implements Runnable {
        private AgilePlugin mPlugin;
        /**
         * Raised by tryAgain.
         */
        private int mTryUpgradeCount = 0;

        UpdateRunnable(AgilePlugin agilePlugin) {
            this.mPlugin = agilePlugin;
        }

        /**
         * True while fewer than five retries have been counted.
         */
        boolean isTryAgain() {
            return mTryUpgradeCount < 5;
        }

        @Override
        public void run() {
            // Status -2 ends the run with no callbacks, no event and no reschedule.
            UpdateResult updateResult = this.mPlugin.update();
            String pluginName = updateResult.pluginName;
            int status = updateResult.status;
            if (status == -2) {
                return;
            } else if (status == -1) {
                Log.e(PluginUtils.formatTag(pluginName), LogTextHelper.newBuilder("update plugin fail, error code: ").append(updateResult.errorCode).toString(), updateResult.exception);
                // removeCallbacks before postDelayed keeps at most one pending copy of this
                // runnable on the handler. With the default delay, a failure retries after
                // 3,600,000 ms.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, (long) (mUpdateDelayTime / 2));
                synchronized (mPluginUpdateListeners) {
                    ArrayList<UpdateCallback> pluginUpdateListenerList = mPluginUpdateListeners.get(pluginName);
                    if (pluginUpdateListenerList != null) {
                        for (UpdateCallback updateCallback : pluginUpdateListenerList) {
                            updateCallback.onFailure(updateResult);
                        }
                    }
                }
            } else {
                PluginUtils.formatTag(pluginName);

                // An update that can be applied is kept in mUpdatePluginList and the runnable is
                // not rescheduled. Any other success checks again after the full delay.
                if (updateResult.status == 1 && updateResult.updatable) {
                    synchronized (mUpdatePluginList) {
                        mUpdatePluginList.add(updateResult);
                    }
                } else {
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(this, (long) mUpdateDelayTime);
                }

                synchronized (mPluginUpdateListeners) {
                    ArrayList<UpdateCallback> pluginUpdateListenerList = mPluginUpdateListeners.get(pluginName);
                    if (pluginUpdateListenerList != null) {
                        for (UpdateCallback updateCallback : pluginUpdateListenerList) {
                            updateCallback.onSuccess(updateResult);
                        }
                    }
                }
            }
            // Event type 5 is posted for every status except -2, after the listeners have been
            // called.
            PluginEvent pluginEvent = PluginEvent.create(pluginName, 5, updateResult);
            EventBus.post(pluginEvent);
        }

        void tryAgain() {
            mTryUpgradeCount++;
        }
    }

    /**
     * Registers the listeners of one install call and starts the install when the plugin is not
     * installing yet. PluginInstallListener reads its plugin, name and manager.
     */
    class InstallTask implements Runnable {
        /**
         * Exposed with the plugin and its name so that PluginInstallListener can reach the
         * manager.
         */
        final AgilePluginManager manager = AgilePluginManager.this;
        final AgilePlugin plugin;
        final String pluginName;
        private final InstallStep stopStep;
        private final PluginInitListener pluginInitListener;
        private final UpdateCallback pluginUpdateListener;

        InstallTask(AgilePlugin plugin, InstallStep stopStep, PluginInitListener pluginInitListener, UpdateCallback pluginUpdateListener) {
            this.plugin = plugin;
            this.pluginName = plugin.getPluginName();
            this.stopStep = stopStep;
            this.pluginInitListener = pluginInitListener;
            this.pluginUpdateListener = pluginUpdateListener;
        }

        @Override
        public void run() {
            // Listeners are attached before the state is read, so they are in place for results
            // from the install started below; false keeps a state 15 plugin from reporting its old
            // failure.
            addPluginInitListener(plugin.getPluginName(), pluginInitListener, false);
            addPluginUpdateListener(plugin.getPluginName(), pluginUpdateListener);
            final int installState = plugin.getInstallState();
            // Only states 14, 15 and 11 start an install. Any other state just attaches the
            // listeners; for state 12 the init listener was already answered and not stored.
            if (installState == 14
                    || installState == 15
                    || installState == 11) {
                plugin.install(stopStep, new PluginInstallListener(this));
            }
        }
    }

}

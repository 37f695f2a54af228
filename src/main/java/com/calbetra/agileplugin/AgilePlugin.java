/*
 * Installs and runs one plugin APK inside a host application. It places the APK in a versioned
 * directory, reads and patches its package info, and can parse its manifest for dynamic proxying.
 * It then unpacks native libraries, builds a class loader and a resource-backed context, and
 * finally creates and starts the plugin's Application. install runs these steps in a fixed order
 * and records progress in a shared InstallResult, so a later call resumes after the last finished
 * step and can stop at a requested step. update and the locked part of install share one
 * ReentrantLock. A base version from PluginInfo, a persisted recorded version and a check-code
 * file decide which version directory stays valid.
 */
package com.calbetra.agileplugin;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.bridge.AgilePluginBridge;
import com.calbetra.agileplugin.dynamic.PluginPackage;
import com.calbetra.agileplugin.dynamic.ProxyIntentFactory;
import com.calbetra.agileplugin.entity.InstallResult;
import com.calbetra.agileplugin.entity.InstallStep;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.exception.AgilePluginException;
import com.calbetra.agileplugin.helper.ApkFileUtils;
import com.calbetra.agileplugin.helper.DebugUtils;
import com.calbetra.agileplugin.helper.PluginUtils;
import com.calbetra.agileplugin.helper.ActivityHelper;
import com.calbetra.agileplugin.helper.ResourceUtils;
import com.calbetra.agileplugin.multidex.MultiDexLoader;
import com.calbetra.agileplugin.path.PathManager;
import com.calbetra.agileplugin.path.PluginVersions;
import com.calbetra.agileplugin.runtime.PluginClassLoader;
import com.calbetra.agileplugin.runtime.PluginContext;
import com.calbetra.agileplugin.runtime.ThirdPluginContext;
import com.calbetra.agileplugin.task.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressWarnings({"unchecked", "deprecation"})
public class AgilePlugin {

    // Install state codes. install sets 13 while working, then 12 once the Application step ran,
    // 14 when it stopped at the requested step, or 15 on failure.
    public static final int STATE_WAIT_INSTALL = 11;

    public static final int STATE_INSTALLED = 12;

    public static final int STATE_INSTALLING = 13;

    public static final int STATE_INSTALL_PAUSE = 14;

    public static final int STATE_INSTALL_FAIL = 15;

    // Update state codes. update sets 23 while checking, 22 when the check returned status 1, and
    // falls back to 21 otherwise or on error.
    public static final int STATE_WAIT_UPDATE = 21;

    public static final int STATE_UPDATED = 22;

    public static final int STATE_UPDATING = 23;

    // Returned by prepare when every check passes; each failing check returns its own negative
    // code instead.
    public static final int PREPARE_SUCCESS = 2;

    // Every call site casts the callback to PluginInstallListener before invoking it, so a
    // callback passed to install must also implement that type or the cast throws
    // ClassCastException.
    interface InstallCallback {
        void onInstallResult(InstallResult result);
    }

    // Shared by all instances and keyed by plugin name; guarded by synchronizing on the map
    // itself. initApplication runs the list between attachBaseContext and onCreate, and the shown
    // code never removes entries.
    private static final Map<String, List<Runnable>> sInstallProviderRunnable = new HashMap<>();

    private String TAG;

    private PluginInfo mPluginInfo;

    private String mPluginName;

    // Version from PluginInfo; initPluginVersion parses it with Long.parseLong, so it must be a
    // decimal number.
    private String mBaseVersion;

    // Version currently in effect; it selects the version directory, APK path, lib directory and
    // oat directory, so changing it moves every derived path at once.
    private String mRecordVersion;

    private Application mBaseApplication;

    private ClassLoader mBaseClassLoader;

    private int mInstallState = STATE_WAIT_INSTALL;

    private int mUpdateState = STATE_WAIT_UPDATE;

    // Value read from the header of the APK's resources.arsc in initPluginResources; stays 0 if
    // that entry is missing or cannot be read.
    private int mPackageId = 0;

    // Built by the INSTALL_CONTEXT step and handed to initApplication, which may run later on
    // another thread.
    private PluginContext mPluginContext = null;

    // Only created when dynamic proxy is enabled; stays null for other plugins.
    private PluginPackage mLoadedApk = null;

    // Filled by the package-info step or by preparePackageInfo; the dex and application steps
    // dereference it, so they must run after it. While null, getVersionCode falls back to
    // mRecordVersion.
    private PackageInfo mPackageInfo = null;

    // Set by installPluginPackageInfo; initPluginResources requires it non-null and takes assets,
    // metrics and configuration from it.
    private Resources mResources = null;

    private PluginClassLoader mPluginClassLoader = null;

    private Application mPluginApplication = null;

    private InstallResult mInstallResult;

    private UpdateResult mUpdateResult;

    // Set when a debug APK from external storage replaces the configured local path; it turns off
    // the opt-startup path.
    private boolean mIsLoadDebugApk = false;

    /**
     * install 与 update 互斥
     */
    private final ReentrantLock mInstallAndUpdateLock = new ReentrantLock();

    // Order matters here: mBaseVersion must be set before initPluginVersion compares against it.
    // baseApplication and pluginInfo are dereferenced unconditionally, so neither may be null.
    public AgilePlugin(ClassLoader baseClassLoader,
                       Application baseApplication,
                       String name,
                       PluginInfo pluginInfo) {
        mBaseClassLoader = baseClassLoader != null ? baseClassLoader : baseApplication.getClassLoader();
        mBaseApplication = baseApplication;
        mPluginName = name;
        TAG = com.alibaba.cloudgame.cga.PluginUtils.formatTag(name);
        mBaseVersion = pluginInfo.version;
        initPluginVersion();
        mPluginInfo = pluginInfo;
        // mPackageInfo is still null at this point, so the result is created with the recorded
        // version string as its version code.
        mInstallResult = new InstallResult(mPluginName, getVersionCode());
        mInstallResult.setFirstInstall(isFirstInstall());
    }

    private String getCheckCodePath() {
        return getPathManager().getVersionCheckPath(mPluginName);
    }

    // Decides whether files from an earlier run still belong to the current base APK. If the
    // check-code file exists, its stored code is compared with PluginInfo.md5, or, when md5 is
    // absent (as after checkRunDebugMode), with the MD5 of the local APK file. A mismatch or a
    // missing file resets to the base version, which wipes the private execute directory.
    private void ensureVersionValid() {
        File file = new File(getCheckCodePath());
        if (file.exists()) {
            String checkCode = PluginUtils.readCheckCode(mBaseApplication, getCheckCodePath());
            if (mPluginInfo.md5 != null) {
                if (mPluginInfo.md5.equals(checkCode)) return;
            } else {
                Log.e(TAG, "no md5 in plugin info.");
                String currentCheckCode = ApkFileUtils.fileMd5(mBaseApplication, getLocalPath());
                if (currentCheckCode.equals(checkCode)) return;
            }
            // 覆盖安装重置版本
            reset();
            Log.e(TAG, "base apk file has change, reset plugin version to " + mRecordVersion);
        } else {
            // 首次安装重置版本
            reset();
            Log.e(TAG, "is first install app, reset plugin version to " + mRecordVersion);
        }
    }

    // Synchronized per instance. The check code is written only once; removeInvalidVersion
    // explicitly keeps this path when it clears the execute directory.
    private synchronized void recordApkCheckCode() {
        File checkCodeFile = new File(getCheckCodePath());
        if (checkCodeFile.exists()) {
            // 已存在不再写
            return;
        }
        // installPluginApk calls reset before copying, so when this runs the freshly placed APK is
        // the base-version one being hashed.
        File apkFile = new File(getBaseApkFilePath());
        if (!apkFile.exists()) {
            return;
        }
        String checkCode = ApkFileUtils.fileMd5(apkFile);
        Log.e(TAG, "record base apk check code: " + checkCode + ", check code path: " + checkCodeFile);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(checkCodeFile);
            fos.write(checkCode.getBytes());
        } catch (Exception e) {
            Log.e(TAG, "record base apk check code error: ", e);
        } finally {
            com.alibaba.cloudgame.cga.PluginUtils.close(fos);
        }
    }

    // Adopts the base version when nothing usable is recorded. Example: recorded "105" and base
    // "110" gives 110, which is persisted; recorded "120" and base "110" keeps 120. The null and
    // "0" checks short-circuit before parsing, but any other non-numeric value throws
    // NumberFormatException.
    private void initPluginVersion() {
        mRecordVersion = PluginVersions.getVersionName(mBaseApplication, mPluginName);
        if (mRecordVersion == null
                || "0".equals(mRecordVersion)
                || Long.parseLong(mRecordVersion) < Long.parseLong(mBaseVersion)) {
            mRecordVersion = mBaseVersion;
            PluginVersions.appendVersionSuffix(mBaseApplication, mPluginName, mRecordVersion);
        }
    }

    // Changes only the in-memory version; nothing is renamed on disk. All path getters follow the
    // new value immediately. A null version is rejected with false.
    public boolean upgradeVersion(String pluginVersion) {
        if (pluginVersion == null) {
            return false;
        }
        mRecordVersion = pluginVersion;
        // do not rename directory now.
        return true;
    }

    // Renames the persisted version back to the base version and returns whether PluginVersions
    // reported success.
    public boolean resetVersion() {
        return PluginVersions.renameVersion(mBaseApplication, mPluginName, mBaseVersion);
    }

    public boolean revertVersion() {
        return PluginVersions.stripVersionSuffix(mBaseApplication, mPluginName);
    }

    private PathManager getPathManager() {
        return PathManager.getInternal(mBaseApplication);
    }

    // Returns "" without PluginInfo but may return null when PluginInfo.path is null, which is why
    // installPluginApk checks both.
    private String getLocalPath() {
        if (mPluginInfo == null) return "";
        return mPluginInfo.path;
    }

    private String getRemotePath() {
        if (mPluginInfo == null) return "";
        return mPluginInfo.url;
    }

    private void setLocalPath(String path) {
        if (mPluginInfo != null) mPluginInfo.path = path;
    }

    // The lib and oat directories are per version, while the data and execute directories below
    // are per plugin and shared across versions.
    private String getSoLibPath() {
        return getPathManager().getLibDir(mPluginName, mRecordVersion);
    }

    private String getPrivateDataPath() {
        return getPathManager().getDataSubDir(mPluginName);
    }

    private String getPrivateExecutePath() {
        return getPathManager().getExecutePath(mPluginName);
    }

    private String getDexOptPath() {
        return getPathManager().getOatDir(mPluginName, mRecordVersion);
    }

    // plugin Apk
    public String getBaseApkFilePath() {
        return getPathManager().getPluginApkPath(mPluginName, mBaseVersion);
    }

    public String getApkFilePath() {
        return getPathManager().getPluginApkPath(mPluginName, mRecordVersion);
    }

    private String getCurrentExecutePath() {
        return getPathManager().getVersionPath(mPluginName, mRecordVersion);
    }

    // An empty or null local path means the APK must come from PluginInfo.url; unlike getLocalPath
    // this dereferences mPluginInfo directly.
    public boolean isRemotePlugin() {
        return TextUtils.isEmpty(mPluginInfo.path);
    }

    // A third-party plugin always counts as dynamic-proxy enabled, whatever its dynamicProxy flag
    // says.
    public boolean isDynamicProxyEnable() {
        return mPluginInfo.thirdPlugin || mPluginInfo.dynamicProxy;
    }

    public boolean isLoadHostDex() {
        return mPluginInfo.hostDex;
    }

    public boolean isThirdPlugin() {
        return mPluginInfo.thirdPlugin;
    }

    public boolean isBundle() {
        return mPluginInfo.bundle;
    }

    // True only while the base version is in effect, so any upgraded version or a debug APK
    // disables the host-dex shortcut in installPluginDex and the host-only native library path.
    public boolean isOptStartUp() {
        return isBaseVersion() && mPluginInfo.optStartup && !mIsLoadDebugApk;
    }

    /**
     * install plugin up to the given step. Steps up to {@link InstallStep#INSTALL_CONTEXT} run on the calling
     * thread, the application step may run on a task thread.
     */
    public void install(InstallStep step, InstallCallback callBack) {
        // This fast path runs without the lock. If the recorded step is already at or past the
        // requested one, the callback receives the current result and nothing is redone.
        if (mInstallResult.getStep().compareTo(step) >= 0) {
            ((PluginInstallListener) callBack).onInstallResult(mInstallResult); // has install, callback
            return;
        }
        // The lock covers the steps up to INSTALL_CONTEXT and is released in finally before the
        // application step, so that step runs unlocked and may overlap an update.
        mInstallAndUpdateLock.lock();
        try {
            if (mInstallResult.getStep().compareTo(InstallStep.INSTALL_PRE_INIT) < 0) {
                mInstallResult.setStep(InstallStep.INSTALL_PRE_INIT);
            }
            mInstallState = STATE_INSTALLING;
            // checkRunDebugMode must run first because it may replace the local path and clear
            // md5, which ensureVersionValid reads. ensureVersionValid may reset to base;
            // initPluginVersion then re-reads the persisted version; removeInvalidVersion deletes
            // every other version directory.
            checkRunDebugMode();
            ensureVersionValid();
            initPluginVersion();
            removeInvalidVersion();
            // Each step advances the recorded step before doing its work, and isPauseInstall then
            // compares it with the target. Example: install(INSTALL_PACKAGE_INFO) runs the APK and
            // package-info steps and pauses; a later install(INSTALL_COMPLETE) skips both and
            // continues with the next step.
            if (mInstallResult.getStep().compareTo(InstallStep.INSTALL_APK) < 0) {
                mInstallResult.setStep(InstallStep.INSTALL_APK);
                installPluginApk();
                if (isPauseInstall(step, callBack)) return;
            }

            if (mInstallResult.getStep().compareTo(InstallStep.INSTALL_PACKAGE_INFO) < 0) {
                mInstallResult.setStep(InstallStep.INSTALL_PACKAGE_INFO);
                installPluginPackageInfo();
                if (isPauseInstall(step, callBack)) return;
            }

            // The manifest-parsing step is run only for dynamic-proxy plugins; other plugins go
            // straight from package info to native libraries.
            if (isDynamicProxyEnable()) {
                Log.e(TAG, "this plugin support dynamic proxy.");
                if (mInstallResult.getStep().compareTo(InstallStep.INSTALL_LOADED_APK) < 0) {
                    mInstallResult.setStep(InstallStep.INSTALL_LOADED_APK);
                    installLoadedApk();
                    if (isPauseInstall(step, callBack)) return;
                }
            }

            if (mInstallResult.getStep().compareTo(InstallStep.INSTALL_SO) < 0) {
                mInstallResult.setStep(InstallStep.INSTALL_SO);
                installPluginSoLib();
                if (isPauseInstall(step, callBack)) return;
            }

            // installPluginDex reads mPackageInfo.applicationInfo.nativeLibraryDir, which the
            // package-info step sets.
            if (mInstallResult.getStep().compareTo(InstallStep.INSTALL_DEX) < 0) {
                mInstallResult.setStep(InstallStep.INSTALL_DEX);
                installPluginDex();
                if (isPauseInstall(step, callBack)) return;
            }

            // The context needs mPluginClassLoader from the dex step and mResources from the
            // package-info step.
            if (mInstallResult.getStep().compareTo(InstallStep.INSTALL_CONTEXT) < 0) {
                mInstallResult.setStep(InstallStep.INSTALL_CONTEXT);
                mPluginContext = installPluginContext();
                if (isPauseInstall(step, callBack)) return;
            }
        } catch (AgilePluginException e) {
            handleInstallException(e, callBack);
            return;
        } catch (Exception e) {
            handleInstallException(new AgilePluginException(-1000, e), callBack);
            return;
        } finally {
            mInstallAndUpdateLock.unlock();
        }

        // If the step is already past INSTALL_APPLICATION, the Application is not created again;
        // the result is only marked complete and reported. initApplication wraps all of its
        // failures as AgilePluginException, which is the only type caught here.
        Runnable applicationRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mInstallResult.getStep().compareTo(InstallStep.INSTALL_APPLICATION) < 0) {
                        mInstallResult.setStep(InstallStep.INSTALL_APPLICATION);
                        initApplication(mPluginContext);
                        mInstallState = STATE_INSTALLED;
                    }
                    mInstallResult.setStep(InstallStep.INSTALL_COMPLETE);
                    InstallCallback callback = callBack;
                    InstallResult result = mInstallResult;
                    ((PluginInstallListener) callback).onInstallResult(result); // install plugin success
                } catch (AgilePluginException e) {
                    handleInstallException(e, callBack);
                }
            }
        };

        // With PluginFlags.enabled or runSync the Application is created before install returns;
        // otherwise TaskExecutor runs it and the callback may arrive later on another thread.
        if (PluginFlags.enabled || mPluginInfo.runSync) {
            Log.e(TAG, "asyn init application for plugin: " + mPluginName);
            applicationRunnable.run();
        } else {
            TaskExecutor.execute(applicationRunnable);
        }
    }

    // Stops when the recorded step has reached or passed the requested one. The caller then
    // returns inside the try, so the finally block still releases the lock.
    private boolean isPauseInstall(InstallStep step, InstallCallback callBack) {
        if (mInstallResult.getStep().compareTo(step) >= 0) {
            mInstallState = STATE_INSTALL_PAUSE;
            ((PluginInstallListener) callBack).onInstallResult(mInstallResult); // interrupt install
            return true;
        }
        return false;
    }

    // The order is deliberate: removeCurrentPlugin clears the result, and only afterwards is the
    // error stored, so the callback sees the error code.
    private void handleInstallException(AgilePluginException e, InstallCallback callBack) {
        mInstallState = STATE_INSTALL_FAIL;
        removeCurrentPlugin();
        mInstallResult.setError(e.exceptionId, e);
        ((PluginInstallListener) callBack).onInstallResult(mInstallResult); // install exception
    }

    /**
     * 检查已安装的插件是否可用
     *
     * @return PREPARE_SUCCESS 成功 / 负数错误码 失败
     */
    public int prepare() {
        // Checks run in the order APK, package info, native libraries, dex. Each failure deletes
        // the current version and returns its own code. The codes do not follow check order:
        // package info (-203) is checked before native libraries (-201).
        if (!preparePluginApk()) {
            removeCurrentPlugin();
            return -200;
        }

        if (!preparePackageInfo()) {
            removeCurrentPlugin();
            return -203;
        }

        if (!preparePluginSoLib()) {
            removeCurrentPlugin();
            return -201;
        }

        if (!preparePluginDex()) {
            removeCurrentPlugin();
            return -202;
        }
        return PREPARE_SUCCESS;
    }

    // Because of the short-circuit &&, the version suffix is reverted only when deleting the
    // current version directory succeeded.
    private boolean removeCurrentPlugin() {
        mInstallResult.clear();
        return com.alibaba.cloudgame.cga.PluginUtils.deletePathExcept(getCurrentExecutePath(), null) && revertVersion();
    }

    // The in-memory version is set to base first so getters used afterwards point at base. The
    // whole private execute directory is then wiped and the persisted version renamed.
    private boolean reset() {
        mRecordVersion = mBaseVersion;
        com.alibaba.cloudgame.cga.PluginUtils.deletePathExcept(getPrivateExecutePath(), null);
        return resetVersion();
    }

    // Keeps only the current version directory, the check-code file and, for remote plugins, the
    // base APK, which cannot be copied again from a local path. The version name is persisted
    // before anything is deleted.
    private void removeInvalidVersion() {
        HashSet<String> allowedPath = new HashSet<>();
        allowedPath.add(getPathManager().getVersionPath(mPluginName, mRecordVersion));
        if (isRemotePlugin()) allowedPath.add(getBaseApkFilePath()); // base version apk
        allowedPath.add(getPathManager().getVersionCheckPath(mPluginName)); // check code
        PluginVersions.setVersionName(mBaseApplication, mPluginName, mRecordVersion);
        com.alibaba.cloudgame.cga.PluginUtils.deletePathExcept(getPrivateExecutePath(), allowedPath);
    }

    // Synchronized per instance and also takes the lock shared with install. The update runs only
    // in one process: for third-party plugins the one named like the first proxy process,
    // otherwise the host's main process, whose name equals the package name.
    public synchronized UpdateResult update() {
        if (DebugUtils.isDebugMode()) {
            Log.e(TAG, "is debug mode, forbid plugin update.");
            return UpdateResult.skip(mPluginName);
        }
        if (isBundle()) {
            Log.e(TAG, "is bundle, do not update.");
            return UpdateResult.skip(mPluginName);
        }
        if (isThirdPlugin()) {
            Application application = mBaseApplication;
            boolean isDynamicMainProcess;
            try {
                final List<String> proxyProcessList = ProxyIntentFactory.instance().listProxyNames();
                if (proxyProcessList != null && proxyProcessList.size() > 0) {
                    String processName = ActivityHelper.getProcessName(application);
                    isDynamicMainProcess = processName != null && processName.equals(proxyProcessList.get(0));
                } else {
                    isDynamicMainProcess = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                isDynamicMainProcess = false;
            }
            if (!isDynamicMainProcess) {
                Log.e(TAG, "is not dynamic main process, do not update.");
                return UpdateResult.skip(mPluginName);
            }
        } else {
            String processName = ActivityHelper.getProcessName(mBaseApplication);
            if (processName == null || !processName.equals(mBaseApplication.getPackageName())) {
                Log.e(TAG, "is not main process, do not update.");
                return UpdateResult.skip(mPluginName);
            }
        }
        // A call made during a running update is skipped. After a successful check whose update is
        // pending, the cached result is returned again instead of re-checking.
        if (mUpdateState == STATE_UPDATING) {
            Log.e(TAG, "the plugin is updating.");
            return UpdateResult.skip(mPluginName);
        }
        if (mUpdateState == STATE_UPDATED && mUpdateResult != null && mUpdateResult.pendingInstall) {
            Log.e(TAG, "the plugin has update wait to install.");
            return mUpdateResult;
        }
        // The lock is taken before the try, so a locked install phase in progress makes update
        // wait.
        mInstallAndUpdateLock.lock();
        mUpdateState = STATE_UPDATING;
        try {
            ensureVersionValid();
            initPluginVersion();
            // Makes sure the APK of the recorded version is present before asking
            // PluginUtils.checkUpdate about a newer one.
            installPluginApk();
            UpdateResult updateResult = mUpdateResult = PluginUtils.checkUpdate(this, mBaseApplication);
            // Only a downloaded new version (result type 1) is an update; with this plugin
            // already installed or paused in this process it cannot take effect now and stays
            // pending.
            updateResult.updatable = updateResult.status == 1 && updateResult.resultType == 1;
            updateResult.version = updateResult.targetVersionCode;
            updateResult.note = updateResult.releaseNote;
            updateResult.pendingInstall = updateResult.updatable
                    && (mInstallState == STATE_INSTALL_PAUSE || mInstallState == STATE_INSTALLED);
            // Only status 1 leaves the state at UPDATED; together with pendingInstall this makes
            // later calls return the cached result.
            if (updateResult.status == 1) {
                mUpdateState = STATE_UPDATED;
                return updateResult;
            } else {
                mUpdateState = STATE_WAIT_UPDATE;
                return updateResult;
            }
        } catch (Exception e) {
            mUpdateState = STATE_WAIT_UPDATE;
            UpdateResult failure = UpdateResult.failure(mPluginName);
            failure.errorCode = -1000;
            failure.exception = e;
            return failure;
        } finally {
            mInstallAndUpdateLock.unlock();
        }
    }

    // Runs only in debug mode. It looks for an APK at the external storage root named by
    // PluginInfo.fileName, or by the plugin name plus ".apk" (plugin "game" gives
    // "<root>/game.apk"). If that file exists, it becomes the local path, md5 is cleared so
    // ensureVersionValid hashes that file, and opt startup is disabled.
    private void checkRunDebugMode() {
        if (DebugUtils.isDebugMode() && mPluginInfo != null) {
            String apkPath;
            String apkName;
            if (TextUtils.isEmpty(mPluginInfo.fileName)) {
                apkName = getPluginName() + ".apk";
            } else {
                apkName = mPluginInfo.fileName;
            }
            apkPath = PathManager.getExternalStorageRoot() + File.separator + apkName;
            File apkFie = new File(apkPath);
            if (apkFie.exists() && apkFie.isFile()) {
                setLocalPath(apkPath);
                mPluginInfo.md5 = null;
                mIsLoadDebugApk = true;
            }
        }
    }

    private boolean isBaseVersion() {
        return mBaseVersion.equals(mRecordVersion);
    }

    private boolean preparePluginApk() {
        File file = new File(getApkFilePath());
        return file.exists();
    }

    // Valid only when the APK's versionCode, as a string, equals the recorded version; for example
    // versionCode 120 matches "120" but not "0120".
    private boolean preparePackageInfo() {
        PackageInfo packageInfo = mBaseApplication.getPackageManager().getPackageArchiveInfo(getApkFilePath(), 0);
        mPackageInfo = packageInfo;
        if (mPackageInfo == null) {
            return false;
        }
        return String.valueOf(mPackageInfo.versionCode).equals(mRecordVersion);
    }

    // Clears the lib directory, then re-extracts native libraries only if the path is still a
    // directory. It writes a fresh .mark file; createNewFile returns false when the mark already
    // exists. Any exception is logged and reported as false.
    private boolean preparePluginSoLib() {
        com.alibaba.cloudgame.cga.PluginUtils.deletePathExcept(getSoLibPath(), null);
        File soLibRoot = new File(getSoLibPath());
        if (soLibRoot.isDirectory()) {
            File apkFile = new File(getApkFilePath());
            try {
                PluginUtils.unzipNativeLibs(apkFile, getSoLibPath());
                File mark = new File(soLibRoot, ".mark");
                return mark.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // Rebuilds the optimized dex output with a temporary loader that is never stored, so
    // mPluginClassLoader is left unchanged.
    private boolean preparePluginDex() {
        if (mBaseClassLoader == null) return false;
        try {
            com.alibaba.cloudgame.cga.PluginUtils.deletePathExcept(getDexOptPath(), null);
            PluginClassLoader customClassLoader = new PluginClassLoader(getApkFilePath(), getDexOptPath(),
                    getSoLibPath(), mBaseClassLoader);
            MultiDexLoader.install(mBaseApplication, getApkFilePath(), getDexOptPath(), customClassLoader, mPluginName);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "prepare plugin dex fail: ", e);
            return false;
        }
    }

    // The Application class name is taken from the APK's manifest first, then from PluginInfo,
    // then from the default class. mPluginClassLoader and mPackageInfo must already be set by
    // earlier steps. The three optional setters are looked up as public methods, and a missing one
    // is only logged. Failure to load the class or to attach and create it is reported as -105.
    private void initApplication(PluginContext pluginContext) throws AgilePluginException {
        Class<?> applicationClass;
        try {
            String applicationClassName = mPackageInfo.applicationInfo == null ? null : mPackageInfo.applicationInfo.className;
            if (TextUtils.isEmpty(applicationClassName)) applicationClassName = mPluginInfo.applicationClassName;
            if (TextUtils.isEmpty(applicationClassName)) applicationClassName = "com.calbetra.agileplugin.component.AgilePluginApplication";
            Log.e(TAG, "application class: " + applicationClassName);
            applicationClass = mPluginClassLoader.loadClass(applicationClassName);
            mPluginApplication = (Application) applicationClass.newInstance();
        } catch (Exception e) {
            throw new AgilePluginException(-105, "can not load application class.", e);
        }
        // pass host application
        try {
            Method setHostApplication = applicationClass.getMethod("setHostApplication", Application.class);
            setHostApplication.setAccessible(true);
            setHostApplication.invoke(mPluginApplication, mBaseApplication);
        } catch (Exception e) {
            Log.e(TAG, "no setHostApplication");
        }
        try {
            Method setPackageInfo = applicationClass.getMethod("setPackageInfo", PackageInfo.class);
            setPackageInfo.setAccessible(true);
            setPackageInfo.invoke(mPluginApplication, mPackageInfo);
        } catch (Exception e) {
            Log.e(TAG, "no setPackageInfo");
        }
        try {
            // The map passes the plugin's flags, its name and a bridge object. The process list is
            // added only when dynamic proxy is on.
            Method setPackageInfo = applicationClass.getMethod("setPluginInfo", Map.class);
            setPackageInfo.setAccessible(true);
            Map<String, Object> map = new HashMap<>();
            map.put("is_opt_startup", isOptStartUp());
            map.put("is_third_plugin", isThirdPlugin());
            map.put("agile_plugin_name", getPluginName());
            map.put("agile_plugin_bridge", new AgilePluginBridge());
            map.put("dynamic_proxy_enable", isDynamicProxyEnable());
            if (isDynamicProxyEnable()) {
                map.put("dynamic_processes", new ArrayList<>(ProxyIntentFactory.instance().listProxyNames()).toArray());
            }
            setPackageInfo.invoke(mPluginApplication, map);
        } catch (Exception e) {
            Log.e(TAG, "no setPluginInfo");
        }
        // This mirrors Android's own startup order: the base context is attached first, registered
        // provider runnables run next, and onCreate comes last.
        try {
            Class<?>[] args = new Class<?>[1];
            args[0] = Context.class;
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", args);
            attach.setAccessible(true);
            attach.invoke(mPluginApplication, pluginContext);
            // Below API 19 PluginUtils.attachApplication is also called with the plugin's
            // ApplicationInfo.
            if (Build.VERSION.SDK_INT < 19) {
                PluginUtils.attachApplication(mPluginApplication, mPackageInfo.applicationInfo);
            }

            synchronized (sInstallProviderRunnable) {
                List<Runnable> runnableList = sInstallProviderRunnable.get(mPluginName);
                if (runnableList != null) {
                    for (Runnable runnable: runnableList) {
                        runnable.run();
                    }
                }
            }

            Class<?>[] appOnCreateArgs = new Class<?>[0];
            Method appOnCreate = Application.class.getDeclaredMethod("onCreate", appOnCreateArgs);
            appOnCreate.setAccessible(true);
            appOnCreate.invoke(mPluginApplication);
        } catch (Exception e) {
            throw new AgilePluginException(-105, "init application error.", e);
        }
    }

    // Bundles and plugins with externalResources get a new AssetManager built from the host
    // resources and the APK path. Other plugins reuse the assets of mResources. The APK's entries
    // are then scanned until resources.arsc is found and a header value is read into mPackageId.
    // The context finally receives these assets together with metrics and configuration from
    // mResources.
    private void initPluginResources(PluginContext pluginContext) throws Exception {
        int sdkInt = Build.VERSION.SDK_INT;
        Resources baseResources = mBaseApplication.getResources();
        Objects.requireNonNull(mResources, "resources is null.");
        AssetManager assetManager;
        if (mPluginInfo.bundle || mPluginInfo.externalResources) {
            assetManager = ResourceUtils.createAssetManager(baseResources, getApkFilePath());
        } else {
            assetManager = mResources.getAssets();
        }
        String apkPath = getApkFilePath();
        int packageId = 0;
        if (apkPath != null) {
            InputStream inputStream = null;
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(apkPath);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if ((entry != null) && ("resources.arsc".equals(entry.getName()))) {
                        inputStream = zipFile.getInputStream(entry);
                        packageId = com.alibaba.cloudgame.cga.PluginUtils.readHeaderVersion(inputStream);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // the zip file is closed only on API 19 and above
                if (sdkInt >= 19) {
                    com.alibaba.cloudgame.cga.PluginUtils.close(zipFile);
                }
                com.alibaba.cloudgame.cga.PluginUtils.close(inputStream);
            }
        }
        mPackageId = packageId;
        Log.e(TAG, "plugin: " + mPluginName + ", package id: " + mPackageId);
        pluginContext.initResources(assetManager, mResources.getDisplayMetrics(),
                mResources.getConfiguration(), baseResources);
    }

    // Third-party plugins get a ThirdPluginContext. Any failure, including in resource setup, is
    // reported as -103.
    private PluginContext installPluginContext() throws AgilePluginException {
        try {
            PluginContext pluginContext;
            if (isThirdPlugin()) {
                pluginContext = new ThirdPluginContext(mBaseApplication, mPluginClassLoader, this);
            } else {
                pluginContext = new PluginContext(mBaseApplication, mPluginClassLoader, this);
            }
            initPluginResources(pluginContext);
            return pluginContext;
        } catch (Exception e) {
            throw new AgilePluginException(-103, e);
        }
    }

    public int getPackageId() {
        return mPackageId;
    }

    // Returns "0" until package info is loaded.
    public String getVersionName() {
        if (mPackageInfo == null) return String.valueOf(0);
        return mPackageInfo.versionName;
    }

    public String getVersionCode() {
        if (mPackageInfo == null) return mRecordVersion;
        return String.valueOf(mPackageInfo.versionCode);
    }

    // Does nothing when the APK for the recorded version exists. Otherwise it resets to base,
    // copies the local APK or downloads the remote one to the base path, and records its check
    // code. Plugin exceptions pass through unchanged, and any other exception becomes -100.
    private void installPluginApk() throws AgilePluginException {
        try {
            File apkFile = new File(getApkFilePath());
            if (apkFile.exists()) {
                return;
            }
            reset();
            if (getLocalPath() != null && !"".equals(getLocalPath())) {
                Log.e(TAG, "install local plugin: " + getLocalPath());
                PluginUtils.copyApk(this, mBaseApplication, getLocalPath(), getApkFilePath());
            } else {
                Log.e(TAG, "install remote plugin: " + getRemotePath());
                PluginUtils.installPlugin(this, getRemotePath(), getApkFilePath());
            }
            recordApkCheckCode();
        } catch (Exception e) {
            if (e instanceof AgilePluginException) {
                throw (AgilePluginException) e;
            } else {
                throw new AgilePluginException(-100, e);
            }
        }
    }

    // The .mark file shows that extraction finished. When it is absent, libraries are extracted
    // and the mark is created, and failing to create it is an error. A lib path that is not a
    // directory also fails; every failure is reported as -101.
    private void installPluginSoLib() throws AgilePluginException {
        try {
            File soLibRoot = new File(getSoLibPath());
            if (soLibRoot.isDirectory()) {
                File mark = new File(soLibRoot, ".mark");
                if (!mark.exists()) {
                    File apkFile = new File(getApkFilePath());
                    PluginUtils.unzipNativeLibs(apkFile, getSoLibPath());
                    if (!mark.createNewFile()) {
                        throw new IOException("create file: " + apkFile + " fail.");
                    }
                }
            } else { // not directory
                throw new IOException("so lib is not a directory");
            }
        } catch (Exception e) {
            throw new AgilePluginException(-101, e);
        }
    }

    // The native library path comes from the patched package info. With opt startup and hostDex,
    // the dex files are loaded from the host's own code path instead of the plugin APK. Failures
    // are reported as -102.
    private void installPluginDex() throws AgilePluginException {
        try {
            if (mBaseClassLoader == null) {
                throw new NullPointerException("base classloader is null, please check init.");
            }
            mPluginClassLoader = new PluginClassLoader(getApkFilePath(), getDexOptPath(),
                    mPackageInfo.applicationInfo.nativeLibraryDir, mBaseClassLoader);
            if (isOptStartUp() && isLoadHostDex()) {
                Log.e(TAG, "isOptStartUp, install multi dex from host: " + mBaseApplication.getPackageCodePath());
                MultiDexLoader.install(mBaseApplication, mBaseApplication.getPackageCodePath(), getDexOptPath(),
                        mPluginClassLoader, mPluginName);
                Log.e(TAG, "isOptStartUp, install complete, classloader: " + mPluginClassLoader);
            } else {
                MultiDexLoader.install(mBaseApplication, getApkFilePath(), getDexOptPath(), mPluginClassLoader, mPluginName);
            }
        } catch (Exception e) {
            throw new AgilePluginException(-102, e);
        }
    }

    // Starts from the plugin APK's package info and copies the host's requested permissions (and
    // their flags on API 16+), declared permissions, flags and uid into it. Source paths point at
    // the plugin APK. Example for a non-third-party plugin without opt startup: nativeLibraryDir
    // becomes "<plugin lib dir>:<host lib dir>", so the plugin's libraries are listed first.
    // Failures are reported as -104.
    private void installPluginPackageInfo() throws AgilePluginException {
        try {
            Application application = mBaseApplication;
            PackageInfo packageInfo = application.getPackageManager().
                    getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS);
            mPackageInfo = com.alibaba.cloudgame.cga.PluginUtils.getApkPackageInfo(mBaseApplication.getPackageManager(),
                    getApkFilePath());
            Log.e(TAG, "read signatures from apk, signatures is null?: " + (mPackageInfo.signatures == null));
            mPackageInfo.requestedPermissions = packageInfo.requestedPermissions;
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                mPackageInfo.requestedPermissionsFlags = packageInfo.requestedPermissionsFlags;
            }
            mPackageInfo.permissions = packageInfo.permissions;
            mPackageInfo.applicationInfo.flags = mBaseApplication.getApplicationInfo().flags;
            mPackageInfo.applicationInfo.publicSourceDir = getApkFilePath();
            mPackageInfo.applicationInfo.sourceDir = getApkFilePath();
            if (isThirdPlugin()) {
                mPackageInfo.applicationInfo.dataDir = getPathManager().getDataSubDir(mPluginName);
                mPackageInfo.applicationInfo.nativeLibraryDir = getSoLibPath();
            } else {
                mPackageInfo.applicationInfo.dataDir = mBaseApplication.getApplicationInfo().dataDir;
                if (isOptStartUp()) {
                    mPackageInfo.applicationInfo.nativeLibraryDir = mBaseApplication.getApplicationInfo().nativeLibraryDir;
                } else {
                    mPackageInfo.applicationInfo.nativeLibraryDir = getSoLibPath() + ":" +
                            mBaseApplication.getApplicationInfo().nativeLibraryDir;
                }
            }
            Log.e(TAG, "private data path is: " + mPackageInfo.applicationInfo.dataDir);
            mPackageInfo.applicationInfo.uid = mBaseApplication.getApplicationInfo().uid;
            // Resources are built from the patched ApplicationInfo, so they read from the plugin
            // APK path set above.
            mResources = mBaseApplication.getPackageManager()
                    .getResourcesForApplication(mPackageInfo.applicationInfo);
            if (isThirdPlugin()) {
                PluginUtils.addLoadedApk(mPackageInfo.applicationInfo);
            }
        } catch (Exception e) {
            throw new AgilePluginException(-104, e);
        }
    }

    // Builds the package model used for dynamic proxying and parses its manifest; failures are
    // reported as -107.
    private void installLoadedApk() throws AgilePluginException {
        try {
            mLoadedApk = new PluginPackage(mBaseApplication, getApkFilePath(), mPluginName,
                    isThirdPlugin(), mPackageInfo);
            mLoadedApk.parseManifest();
        } catch (Exception e) {
            throw new AgilePluginException(-107, e);
        }
    }

    // True only when the lib directory exists and has no .mark file; a missing directory or any
    // exception gives false.
    public boolean isFirstInstall() {
        boolean firstInstall = false;
        try {
            File soLibRoot = new File(getSoLibPath());
            if (soLibRoot.isDirectory()) {
                File mark = new File(soLibRoot, ".mark");
                if (!mark.exists()) {
                    firstInstall = true;
                }
            }
        } catch (Exception ignore) {
        }
        return firstInstall;
    }

    public PluginClassLoader getClassLoader() {
        return mPluginClassLoader;
    }

    public int getInstallState() {
        return mInstallState;
    }

    public Application getApplication() {
        return mPluginApplication;
    }

    public Resources getResources() {
        return mResources;
    }

    public PluginPackage getLoadedApk() {
        return mLoadedApk;
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    public PluginContext getPluginContext() {
        return mPluginContext;
    }

    public Application getBaseApplication() {
        return mBaseApplication;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public PluginInfo getPluginInfo() {
        return mPluginInfo;
    }

    public InstallResult getInstallResult() {
        return mInstallResult;
    }

    public InstallStep getInstallStep() {
        return mInstallResult.getStep();
    }

    // Creates a new instance from the same inputs, starting again from a fresh InstallResult. The
    // PluginInfo object is the same reference, so changes such as the debug path are shared.
    public AgilePlugin cloneOne() {
        return new AgilePlugin(mBaseClassLoader, mBaseApplication, mPluginName, mPluginInfo);
    }

    // Appends under the map's lock. The runnable runs at the next initApplication for that plugin
    // name, between attaching the base context and onCreate.
    public static void addInstallProviderRunnable(String pluginName, Runnable runnable) {
        synchronized (sInstallProviderRunnable) {
            List<Runnable> addList = sInstallProviderRunnable.get(pluginName);
            if (addList != null) {
                addList.add(runnable);
            } else {
                List<Runnable> list = new ArrayList<>();
                list.add(runnable);
                sInstallProviderRunnable.put(pluginName, list);
            }
        }
    }
}

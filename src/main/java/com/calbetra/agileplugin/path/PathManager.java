/*
 * Lays out, and creates on demand, the plugin directory tree under one base path, kept either in
 * app-private storage or beside the app's external cache. Two double-checked singletons differ
 * only in the storage flag passed to the private constructor. Most getters build their path from a
 * parent getter, so one call creates the whole chain: base, then data, execute or version_manager,
 * then per-package or per-plugin and per-version folders. Failed mkdirs calls are only logged and
 * the path is still returned; newly made base, data and execute-tree folders get grantPermissions.
 */
package com.calbetra.agileplugin.path;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.alibaba.cloudgame.cga.PluginUtils;

import java.io.File;

import logging.text.LogTextHelper;

public class PathManager {
    private static final String TAG = PluginUtils.formatTag("PathManager");
    /**
     * volatile lets the unlocked first read in getExternal and getInternal see a fully built
     * instance.
     */
    private static volatile PathManager externalInstance = null;
    private static volatile PathManager internalInstance = null;
    /**
     * Fixed in the constructor, which creates nothing; getBasePath makes the folder on first use.
     */
    private String basePath;

    private PathManager(Context context, int envFlag) {
        // Flag 1 uses the external location only if storage is mounted or not removable and an
        // external cache dir exists; e.g. cache dir <ext>/cache gives <ext>/agile_plugin, any
        // other case uses the private dir from getDir("agile_plugin", 0).
        if (envFlag != 1 || (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) || context.getExternalCacheDir() == null) {
            this.basePath = context.getDir("agile_plugin", 0).getAbsolutePath();
        } else {
            this.basePath = LogTextHelper.appendAll(new StringBuilder().append(context.getExternalCacheDir().getParentFile().getAbsolutePath()), File.separator, "agile_plugin");
        }
    }

    // Opens read and execute access on the file to all users; write access stays with the owner.
    @SuppressLint({"SetWorldReadable"})
    private static void grantPermissions(File file) {
        // The chain stops at the first failing call, so later permissions are not attempted; both
        // outcomes are logged at error level.
        if (file.setWritable(true, true) && file.setReadable(true, false) && file.setExecutable(true, false)) {
            Log.e(TAG, LogTextHelper.newBuilder("open permission success for: ").append(file.getAbsolutePath()).toString());
            return;
        }
        Log.e(TAG, LogTextHelper.newBuilder("open permission fail for: ").append(file.getAbsolutePath()).toString());
    }

    public static PathManager getExternal(Context context) {
        // Both singletons share the PathManager.class lock; the context of the first call fixes
        // basePath, and later contexts are ignored.
        if (externalInstance == null) {
            synchronized (PathManager.class) {
                if (externalInstance == null) {
                    externalInstance = new PathManager(context, 1);
                }
            }
        }
        return externalInstance;
    }

    public static PathManager getInternal(Context context) {
        // Flag 0 always takes the app-private branch of the constructor.
        if (internalInstance == null) {
            synchronized (PathManager.class) {
                if (internalInstance == null) {
                    internalInstance = new PathManager(context, 0);
                }
            }
        }
        return internalInstance;
    }

    public static String getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public File getAppDir(String packageName, String env, int mode) {
        // With packageName demo and env main this gives <base>/data/demo/app_main; getDataSubDir
        // has already created every folder above it.
        File appDir = new File(new StringBuilder().append(getDataSubDir(packageName)).append(File.separator).append("app_").append(env).toString());
        if (!appDir.exists()) {
            if (!appDir.mkdirs()) {
                LogTextHelper.logFileError(appDir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return appDir;
    }

    public File getDatabasesDir(String packageName) {
        // Same shape as getAppDir with a fixed databases leaf, as are files, media and cache
        // below; none of these get grantPermissions.
        File databasesDir = new File(LogTextHelper.appendAll(new StringBuilder().append(getDataSubDir(packageName)), File.separator, "databases"));
        if (!databasesDir.exists()) {
            if (!databasesDir.mkdirs()) {
                LogTextHelper.logFileError(databasesDir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return databasesDir;
    }

    public File getFilesDir(String packageName) {
        File filesDir = new File(LogTextHelper.appendAll(new StringBuilder().append(getDataSubDir(packageName)), File.separator, "files"));
        if (!filesDir.exists()) {
            if (!filesDir.mkdirs()) {
                LogTextHelper.logFileError(filesDir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return filesDir;
    }

    public File getMediaDir(String packageName) {
        File mediaDir = new File(LogTextHelper.appendAll(new StringBuilder().append(getDataSubDir(packageName)), File.separator, "media"));
        if (!mediaDir.exists()) {
            if (!mediaDir.mkdirs()) {
                LogTextHelper.logFileError(mediaDir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return mediaDir;
    }

    public String getPluginApkPath(String pluginKey, String env) {
        String versionPath = getVersionPath(pluginKey, env);
        if (versionPath == null) {
            return null;
        }
        File versionDir = new File(versionPath);
        // getVersionPath has normally made this folder already; only the path of plugin.apk inside
        // it is returned, and the file itself is not created.
        if (!versionDir.exists()) {
            if (versionDir.mkdirs()) {
                grantPermissions(versionDir);
            } else {
                LogTextHelper.logFileError(versionDir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return LogTextHelper.appendAll(LogTextHelper.newBuilder(versionPath), File.separator, "plugin.apk");
    }

    public File getCacheDir(String packageName) {
        File cacheDir = new File(LogTextHelper.appendAll(new StringBuilder().append(getDataSubDir(packageName)), File.separator, "cache"));
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                LogTextHelper.logFileError(cacheDir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return cacheDir;
    }

    public String getDataDir() {
        // getBasePath runs first, so the base folder exists before data is made.
        String dataDir = LogTextHelper.appendAll(new StringBuilder().append(getBasePath()), File.separator, "data");
        File dir = new File(dataDir);
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                grantPermissions(dir);
            } else {
                LogTextHelper.logFileError(dir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return dataDir;
    }

    public File getDataSubFile(String path) {
        // Yields the same folder as getDataSubDir, wrapped as a File.
        File dir = new File(getDataSubDir(path));
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                LogTextHelper.logFileError(dir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return dir;
    }

    public String getDataSubDir(String path) {
        // path is appended as given, so a value holding separators yields nested folders, all made
        // by mkdirs; no permissions are opened at this level.
        String dataSubDir = LogTextHelper.appendAll(new StringBuilder().append(getDataDir()), File.separator, path);
        File dir = new File(dataSubDir);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                LogTextHelper.logFileError(dir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return dataSubDir;
    }

    public String getBasePath() {
        // Every tree getter passes through here, so the base folder is checked on each call and
        // opened only when this call creates it.
        File basePathFile = new File(this.basePath);
        if (!basePathFile.exists()) {
            if (basePathFile.mkdirs()) {
                grantPermissions(basePathFile);
            } else {
                LogTextHelper.logFileError(basePathFile, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return this.basePath;
    }

    public String getExecuteDir() {
        // Root of the per-plugin, per-version tree: <base>/execute.
        String executeDir = LogTextHelper.appendAll(new StringBuilder().append(getBasePath()), File.separator, "execute");
        File dir = new File(executeDir);
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                grantPermissions(dir);
            } else {
                LogTextHelper.logFileError(dir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return executeDir;
    }

    public String getExecutePath(String versionName) {
        // getVersionPath passes a plugin key as versionName, so this level holds one folder per
        // plugin key.
        String versionPath = LogTextHelper.appendAll(new StringBuilder().append(getExecuteDir()), File.separator, versionName);
        File dir = new File(versionPath);
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                grantPermissions(dir);
            } else {
                LogTextHelper.logFileError(dir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return versionPath;
    }

    public String getVersionPath(String pluginKey, String versionName) {
        // pluginKey game and versionName 1.2 give <base>/execute/game/1.2, each missing level
        // created and opened.
        String versionPath = LogTextHelper.appendAll(new StringBuilder().append(getExecutePath(pluginKey)), File.separator, versionName);
        File dir = new File(versionPath);
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                grantPermissions(dir);
            } else {
                LogTextHelper.logFileError(dir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return versionPath;
    }

    public String getLibDir(String pluginKey, String versionName) {
        // Adds lib/<abi> using the helper package's PluginUtils.getCpuAbi(), not the PluginUtils
        // used for TAG.
        String libPath = new StringBuilder().append(getVersionPath(pluginKey, versionName)).append(File.separator).append("lib").append(File.separator).append(com.calbetra.agileplugin.helper.PluginUtils.getCpuAbi()).toString();
        File libDir = new File(libPath);
        if (!libDir.exists()) {
            if (libDir.mkdirs()) {
                grantPermissions(libDir);
            } else {
                LogTextHelper.logFileError(libDir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return libPath;
    }

    public String getOatDir(String pluginKey, String versionName) {
        // oat sits beside lib and plugin.apk in the version folder.
        String oatPath = LogTextHelper.appendAll(new StringBuilder().append(getVersionPath(pluginKey, versionName)), File.separator, "oat");
        File oatDir = new File(oatPath);
        if (!oatDir.exists()) {
            if (oatDir.mkdirs()) {
                grantPermissions(oatDir);
            } else {
                LogTextHelper.logFileError(oatDir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return oatPath;
    }

    public String getVersionCheckPath(String pluginKey) {
        // Shares the <base>/execute/<pluginKey> folder with getExecutePath and returns the path of
        // version_check.code inside it without creating the file.
        String versionPath = LogTextHelper.appendAll(new StringBuilder().append(getExecuteDir()), File.separator, pluginKey);
        File versionDir = new File(versionPath);
        if (!versionDir.exists()) {
            if (versionDir.mkdirs()) {
                grantPermissions(versionDir);
            } else {
                LogTextHelper.logFileError(versionDir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return LogTextHelper.appendAll(LogTextHelper.newBuilder(versionPath), File.separator, "version_check.code");
    }

    public File getVersionSubDir(String key) {
        // PluginVersions keeps a plugin's version marker file in <base>/version_manager/<key>.
        File subDir = new File(getVersionManagerDir(), key);
        if (!subDir.exists()) {
            if (!subDir.mkdirs()) {
                LogTextHelper.logFileError(subDir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return subDir;
    }

    public String getVersionManagerDir() {
        // Created without grantPermissions, unlike the execute tree.
        String versionManagerDir = LogTextHelper.appendAll(new StringBuilder().append(getBasePath()), File.separator, "version_manager");
        File dir = new File(versionManagerDir);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                LogTextHelper.logFileError(dir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return versionManagerDir;
    }

    public File getFilesSubFile(String packageName, String key) {
        // mkdirs makes <base>/data/<packageName>/files/<key> a directory, not a file.
        File filesSubFile = new File(LogTextHelper.appendAll(new StringBuilder().append(getFilesDir(packageName)), File.separator, key));
        if (!filesSubFile.exists()) {
            if (!filesSubFile.mkdirs()) {
                LogTextHelper.logFileError(filesSubFile, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return filesSubFile;
    }

    public String getDynamicProxyDir() {
        // <base>/dynamic_proxy, created without opening permissions.
        String dynamicProxyPath = LogTextHelper.appendAll(new StringBuilder().append(getBasePath()), File.separator, "dynamic_proxy");
        File dynamicProxyDir = new File(dynamicProxyPath);
        if (!dynamicProxyDir.exists()) {
            if (!dynamicProxyDir.mkdirs()) {
                LogTextHelper.logFileError(dynamicProxyDir, LogTextHelper.newBuilder("mkdirs for "), " fail.", TAG);
            }
        }
        return dynamicProxyPath;
    }

    public String getPluginKey(String pluginKey, String versionName) {
        // Touches no disk: pluginKey game and versionName 1.2.3 give agile_plugin_1_2_3_game,
        // since replace swaps every dot.
        return LogTextHelper.newBuilder("agile_plugin_").append(versionName.replace(".", "_")).append("_").append(pluginKey).toString();
    }
}

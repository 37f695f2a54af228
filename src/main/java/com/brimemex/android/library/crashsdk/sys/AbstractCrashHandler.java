/*
 * Stores crash dumps and their companion files under one shared base directory, then uploads and
 * removes them later. When the class is first loaded, its static block fixes the base path once
 * and runs the version upgrade on that path before the SDK folder is appended. It then prunes the
 * lowest-numbered dumps while disk or folder limits are exceeded. Each subclass supplies a
 * CrashType whose directory name gives it its own crash folder, which holds environment and
 * extraFile subfolders. record copies the app's extra log next to a new dump. init creates the
 * environment folder and calls report, which pairs each dump with its .env, .guid and .ext files
 * by numeric base name, uploads them, and deletes them once the upload succeeds.
 */
package com.brimemex.android.library.crashsdk.sys;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import crash.env.ApplicationCrashEnvironment;
import crash.env.ApplicationRunningEnvironment;
import crash.env.CrashEnvironment;
import crash.log.Logger;
import app.upgrade.VersionUpgradeManager;
import app.util.CrashFileUtils;
import app.util.ResultUtils;
import app.util.SystemInfo;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import com.brimemex.android.library.crashsdk.net.NetCallback;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;
import com.brimemex.android.library.crashsdk.open.DeveloperAPI;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存中转数据，以供上报使用
 */
public abstract class AbstractCrashHandler implements CrashHandler {
    protected static final Logger LOG = Logger.create("CrashSDK.AbstractCrashHandler");
    // 崩溃基础目录
    protected static String baseCrashPath;
    // 上下文
    protected static Context sContext = CrashCore.sContext;

    /**
     * Shared singleton whose toJson output record extends with the extra file state.
     */
    protected final CrashEnvironment crashEnvironment = ApplicationCrashEnvironment.getInstance();

    protected final CrashEnvironment runningEnvironment = ApplicationRunningEnvironment.getInstance();

    static {
        Logger.create("AbstractCrashHandler").debug("static_init");
        // initBasePath must run before the upgrade call, which receives the path without the SDK
        // folder suffix. Everything after this line uses the suffixed path.
        initBasePath();
        VersionUpgradeManager.upgradeIfNeeded(sContext, baseCrashPath);
        baseCrashPath = baseCrashPath + File.separator + "com.platform.crashsdk";
        // Pruning runs on the suffixed folder, so it counts and deletes only SDK files.
        ensureFileDirSpace();
    }

    /**
     * These limits are compile-time constants, so ensureFileDirSpace sees their values even though
     * they are declared after the static block that calls it. The folder may hold 60 times this,
     * 600 MiB, before pruning starts.
     */
    private static final int CRASH_FILE_LIMIT_SIZE = 10 * 1024 * 1024;
    /**
     * crash日志最大文件数
     */
    private static final int CRASH_FILE_LIMIT_NUM = 30;
    /**
     * 设备可用disk最小值
     */
    private static final int DISK_LEFT_USABLE_MIN_SIZE = 200 * 1024 * 1024;

    //根据本地崩溃存储情况清理本地崩溃包
    private static boolean ensureFileDirSpace() {
        // Returns true when no pruning is needed or when pruning brought all three limits back in
        // range. Returns false if the dump list ran out first.
        boolean result = true;
        File file = new File(baseCrashPath);
        LOG.warn("ensureFileDirSpace: enter base " + baseCrashPath);
        if (!file.exists()) {
            LOG.warn("ensureFileDirSpace: base dir not exists.");
            return result;
        }

        long rawUsableDiskSize = (long) SystemInfo.getAvailableStorageBytes();//设备可用磁盘大小
        long rawCrashSDKFileSize = CrashFileUtils.getSize(file);//CrashSDK目录文件大小
        int rawCrashSDKFileNumber = CrashFileUtils.countCrashFiles(file);//CrashSDK目录的文件数目

        LOG.warn("ensureFileDirSpace: usableDiskSize " + rawUsableDiskSize);
        LOG.warn("ensureFileDirSpace: currentDiskSize " + rawCrashSDKFileSize);
        LOG.warn("ensureFileDirSpace: crashFilesNumber " + rawCrashSDKFileNumber);
        // All three must hold to skip pruning: at least 200 MiB free, a folder of at most 600 MiB,
        // and at most 30 dump files. For example, 31 dumps with plenty of space and a small folder
        // still trigger pruning.
        if (rawUsableDiskSize >= DISK_LEFT_USABLE_MIN_SIZE && rawCrashSDKFileSize <= CRASH_FILE_LIMIT_SIZE * 60 && rawCrashSDKFileNumber <= CRASH_FILE_LIMIT_NUM) {
            return result;
        }

        LOG.warn("ensureFileDirSpace: start sort.");
        // delete crash file
        List<File> list = CrashFileUtils.listCrashFiles(file);
        // Sorts ascending by base name parsed as a long, so the smallest-numbered dumps are
        // deleted first. A base name that is not a number throws NumberFormatException here.
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                String s1 = CrashFileUtils.getFileBaseName(o1);
                String s2 = CrashFileUtils.getFileBaseName(o2);
                return Long.parseLong(s1) == Long.parseLong(s2) ? 0 : Long.parseLong(s1) > Long.parseLong(s2) ? 1 : -1;
            }
        });

        //删除旧文件
        for (File crashFile : list) {
            LOG.warn("ensureFileDirSpace: start clean.");

            String guidFilePath = CrashFileUtils.getGuidFilePath(crashFile);
            String environmentFilePath = CrashFileUtils.getEnvironmentFilePath(crashFile);
            String extraFilePath = CrashFileUtils.getExtraFilePath(crashFile);

            // Non-short-circuit & makes sure all four deletions are attempted even when an earlier
            // one fails; the combined result only affects logging.
            boolean deleteSuccess = CrashFileUtils.deleteFile(crashFile)
                    & CrashFileUtils.deleteFileAt(guidFilePath)
                    & CrashFileUtils.deleteFileAt(environmentFilePath)
                    & CrashFileUtils.deleteFileAt(extraFilePath);

            if (deleteSuccess) {
                LOG.warn("operating delete dump：" + CrashFileUtils.getFileBaseName(crashFile));
            }

            // Limits are re-measured after each deletion, so pruning stops at the first dump whose
            // removal brings all three back in range. For example, with 33 dumps and nothing else
            // over, the three lowest-numbered sets are removed and the method returns true.
            long nowCrashSDKFileSize = CrashFileUtils.getSize(file);//CrashSDK目录文件大小
            int nowCrashSDKFileNumber = CrashFileUtils.countCrashFiles(file);//CrashSDK目录的文件数目
            long nowUsableDiskSize = (long) SystemInfo.getAvailableStorageBytes();//设备可用磁盘大小

            if (nowUsableDiskSize >= DISK_LEFT_USABLE_MIN_SIZE && nowCrashSDKFileSize <= CRASH_FILE_LIMIT_SIZE * 60 && nowCrashSDKFileNumber <= CRASH_FILE_LIMIT_NUM) {
                LOG.warn("now the device usable disk size is " + nowUsableDiskSize);
                LOG.warn("now all the CrashSDK files size is " + nowCrashSDKFileSize);
                LOG.warn("now all the CrashSDK files num is " + nowCrashSDKFileNumber);
                return result;
            } else {
                LOG.warn("Last check the CrashSDK file's size and num.");
                continue;
            }

        }
        return false;
    }

    private static void initBasePath() {
        // The path is set only once; a value already present is kept.
        if (baseCrashPath == null) {
            File file;
            // External app storage is used only when storage is mounted or non-removable and the
            // developer flag sExternalPath is on. getExternalFilesDir can return null, so every
            // branch can fall back to the internal files dir.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                if (DeveloperAPI.INSTANCE.sExternalPath) {
                    file = sContext.getExternalFilesDir(null);
                    if (file == null) {
                        file = sContext.getFilesDir();
                    }
                } else {
                    file = sContext.getFilesDir();
                }
            } else {
                file = sContext.getFilesDir();
            }
            baseCrashPath = file.getPath();
        }
    }

    /**
     * 初始化环境日志目录
     */
    private void initCrashEnvironmentDir() {
        if (baseCrashPath == null) {
            LOG.debug("/initCrashEnvironmentDir.result：failure, because of the path is null.");
            return;
        }
        // Creates <crash path>/environment if it is absent, and only logs a mkdirs failure. report
        // later deletes any dump whose .env file is missing from this folder.
        File file = new File(getEnvironmentDirPath());
        if (!file.exists()) {
            boolean result = file.mkdirs();
            LOG.debug("/initCrashEnvironmentDir.result：" + result);
            LOG.debug("/initCrashEnvironmentDir.path：" + file.getAbsolutePath());
        }
    }

    /**
     * 记录app端录入文日志件
     */
    private boolean recordExtraFile(@Nullable String dumpFile) {
        // Validates the app-supplied extra log and copies it beside the dump as extraFile/<dump
        // base name>.ext. Each failure is written to CrashCore's extraFileState and makes the
        // method return false.
        CrashCore core = CrashCore.INSTANCE;
        boolean isSuccess = false;
        String extraFile = CrashCore.INSTANCE.extraFilePath;
        if (TextUtils.isEmpty(extraFile)) {
            // Only a state still equal to "-1" is overwritten here, so a state set earlier
            // survives an empty path. The later failure branches always overwrite it.
            if ("-1".equals(core.extraFileState)) {
                core.extraFileState = ResultUtils.buildErrorResult("extraFilePath is null");
            }

            LOG.debug("app extraFile: extraFilePath is null");
            return isSuccess;
        }

        File file = new File(extraFile);
        if (!file.exists()) {
            core.extraFileState = ResultUtils.buildErrorResult("extraFilePath does not exist");
            LOG.debug("app extraFile error: " + extraFile + "  does not exist");
            return isSuccess;
        }
        if (!file.isFile()) {
            core.extraFileState = ResultUtils.buildErrorResult("extraFilePath is not a file");
            LOG.debug("app extraFile error: " + extraFile + " is not a file");
            return isSuccess;
        }
        // The limit is core.extraFileMaxSize; a file exactly that long passes.
        if (file.length() > core.extraFileMaxSize) {
            core.extraFileState = ResultUtils.buildErrorResult("extraFilePath is longer than 2M");
            LOG.debug("app extraFile error: " + extraFile + " is longer than 2M");
            return isSuccess;
        }

        if (dumpFile == null) {
            // 用来解析崩溃日志文件的名字，如果为空则无法继续往下
            core.extraFileState = ResultUtils.buildErrorResult("dumpFilePath is null");
            LOG.debug("app extraFile error: dumpFilePath is null");
            return isSuccess;
        }

        File rawDumpFile = new File(dumpFile);
        if (!rawDumpFile.exists()) {
            core.extraFileState = ResultUtils.buildErrorResult("dumpFilePath is no-existent");
            LOG.debug("app extraFile error: " + dumpFile + "  does not exist");
            //如果本次崩溃的时候日志文件还不存在，则无法继续解析extra file
            return isSuccess;
        }

        try {
            String name = CrashFileUtils.getFileBaseName(rawDumpFile);
            //记录后一次性在report方法中删除
            String extraFilePath = getExtraLogPath() + File.separator + name + ".ext";
            LOG.debug("app extraFile path = " + file.getAbsolutePath());
            isSuccess = CrashFileUtils.copyFile(file, new File(extraFilePath), true);
            LOG.debug("extraFile create success: " + isSuccess);
            if (!isSuccess) {
                core.extraFileState = ResultUtils.buildErrorResult("extraFilePath copyFile failed");
            }
        } catch (Exception e) {
            // Any exception during the copy is recorded in extraFileState with its message, and
            // the method returns false instead of throwing.
            CrashCore.INSTANCE.extraFileState = ResultUtils.buildErrorResult("extraFilePath copyFile failed,e=" + e.getMessage());
            LOG.error("extraFile create fail:", e);
        }
        return isSuccess;
    }

    public String getCrashPath() {
        // Each subclass's CrashType names its own folder under the shared base, as in
        // <base>/com.platform.crashsdk/<crash dir name>. The environment and extraFile folders sit
        // inside it.
        return baseCrashPath + File.separator + getCrashType().getCrashDirName();
    }

    public String getEnvironmentDirPath() {
        return getCrashPath() + File.separator + "environment";
    }

    public String getExtraLogPath() {
        return getCrashPath() + File.separator + "extraFile";
    }

    /**
     * 初始化环境目录并上报本地已有的崩溃
     */
    @Override
    public void init() {
        LOG.debug(this + "：init()");
        // The environment folder is created before report, so it exists for later .env files.
        // report then uploads dumps left from earlier runs.
        initCrashEnvironmentDir();
        report();
    }

    protected void record(@Nullable String dumpFile, @Nullable Thread t, @Nullable Throwable e) {
        // The extra log is copied first, so extraFileState reflects this crash before it goes into
        // the environment JSON. A null dumpFile records a dumpFilePath error and skips the copy.
        recordExtraFile(dumpFile);
        try {
            JSONObject extinfo = crashEnvironment.toJson();
            extinfo.put("extraFileState", CrashCore.INSTANCE.extraFileState);
        } catch (JSONException f) {
            // A JSONException is only printed, so it never propagates to the caller.
            f.printStackTrace();
        }
    }

    /**
     * 汇报奔溃信息
     */
    public void report() {
        LOG.debug(this + "：report()");

        // Only the last path segment of the native library directory is used, as the prefix of
        // every guid value.
        final String libName = new File(sContext.getApplicationInfo().nativeLibraryDir).getName();

        final List<File> crashFiles = new ArrayList<>();
        File file = new File(getCrashPath());
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return CrashFileUtils.isCrashFile(pathname);
                }
            });
            // listFiles returns null on an I/O error even for an existing directory, and
            // requireNonNull then throws NullPointerException out of report.
            Objects.requireNonNull(files);
            crashFiles.addAll(Arrays.asList(files));
        }

        LOG.debug(this + "：report.crashFile.getCrashSuffix：" + getCrashType().getCrashSuffix());
        LOG.debug(this + "：report.crashFile.size：" + crashFiles.size());
        // Sorts descending by numeric base name, the reverse of ensureFileDirSpace, so the
        // highest-numbered dump is sent first.
        Collections.sort(crashFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                String s1 = CrashFileUtils.getFileBaseName(o1);
                String s2 = CrashFileUtils.getFileBaseName(o2);
                return Long.parseLong(s1) == Long.parseLong(s2) ? 0 : Long.parseLong(s1) > Long.parseLong(s2) ? -1 : 1;
            }
        });

        for (final File crashFile : crashFiles) {
            // Guid files live in a shared guid folder directly under the base path, not in this
            // type's crash folder. Every companion is found by the dump's base name: dump 1234
            // pairs with guid/1234.guid, extraFile/1234.ext and environment/1234.env.
            String guidFilePath = baseCrashPath + File.separator + "guid" + File.separator + CrashFileUtils.getFileBaseName(crashFile) + ".guid";
            final File guidFile = new File(guidFilePath);
            String extraFilePath = getExtraLogPath() + File.separator + CrashFileUtils.getFileBaseName(crashFile) + ".ext";
            final File extraFile = new File(extraFilePath);

            JSONObject guidJson = new JSONObject();
            final String envFilePath = getEnvironmentDirPath()
                    + File.separator
                    + CrashFileUtils.getFileBaseName(crashFile)
                    + ".env";
            final File envFile = new File(envFilePath);
            // A dump without its .env file is never uploaded. It is deleted along with its guid
            // and extra files, and the loop moves on.
            if (!envFile.exists()) {
                boolean deleteSuccess = crashFile.delete();
                boolean deleteGuid = guidFile.delete();
                boolean deleteExtra = extraFile.delete();
                LOG.debug(this + "：report.environmentFile doesn't exist: " + envFile.getAbsolutePath());
                LOG.debug(this + "：report.deleteCrashFile " + crashFile.getName() + " Result：" + deleteSuccess);
                LOG.debug(this + "：report.deleteCrashGuid " + guidFile.getName() + " Result：" + deleteGuid);
                LOG.debug(this + "：report.deleteCrashExtraFile " + extraFile.getName() + " Result：" + deleteExtra);
                continue;
            }

            if (guidFile.exists()) {
                LOG.debug(this + "：report.guidFile：" + guidFile.getName());
                try (Source fileInputStream = Okio.source(guidFile); BufferedSource bufferedReader = Okio.buffer(fileInputStream)) {
                    String line;
                    while ((line = bufferedReader.readUtf8Line()) != null) {
                        // Each guid line is split by position: characters 0 to 31 become the key,
                        // index 32 is skipped, and the rest becomes the value after libName and a
                        // slash. Lines therefore need at least 33 characters. A repeated key keeps
                        // the last line's value, and read errors leave the lines parsed so far.
                        guidJson.put(new String(line.substring(0, 32).getBytes(), StandardCharsets.UTF_8), libName + "/" + new String(line.substring(33).getBytes(), StandardCharsets.UTF_8));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            LOG.debug(this + "：report.guidJSON：" + guidJson.toString());
            LOG.debug(this + "：report.currentCrashFile：" + crashFile.getName());

            Map<String, Object> params = new HashMap<>();
            {
                // The guid map travels as a JSON string and the .env file as a File; NetCoreAPI
                // receives the dump and the .ext file as separate arguments.
                params.put("guid", guidJson.toString());
                params.put("envFile", envFile);
            }
            // Same path as extraFile above; it is passed even when no .ext file was copied for
            // this dump.
            File logFile = new File(getExtraLogPath() + File.separator + CrashFileUtils.getFileBaseName(crashFile) + ".ext");
            NetCoreAPI.INSTANCE.reportCrash(sContext, getCrashType().getCrashType(), crashFile, logFile, params, new NetCallback() {
                @Override
                public void onSuccess(ResponseJSON json) {
                    LOG.debug("report.onSuccess：" + json.toString() + "\treportCrash.File：" + crashFile.getAbsolutePath());

                    // A non-zero response code is only logged. The files are still deleted below,
                    // so that dump is not sent again.
                    if (json.getCode() != 0) {
                        LOG.error("message code error:" + json.toString());
                    }

                    if (!CrashFileUtils.deleteFile(crashFile)) {
                        LOG.warn("report.onSuccess not delete success：" + crashFile.getAbsolutePath());
                    } else {
                        LOG.warn("report.onSuccess delete success：" + crashFile.getAbsolutePath());
                    }

                    if (!CrashFileUtils.deleteFileAt(envFilePath)) {
                        LOG.warn("report.onSuccess not delete success：" + envFilePath);
                    } else {
                        LOG.warn("report.onSuccess delete success：" + envFilePath);
                    }

                    if (!CrashFileUtils.deleteFile(guidFile)) {
                        LOG.warn("report.onSuccess not delete success：" + guidFile.getAbsolutePath());
                    }

                    if (!CrashFileUtils.deleteFile(extraFile)) {
                        LOG.warn("report.onSuccess not delete success：" + extraFile.getAbsolutePath());
                    } else {
                        LOG.warn("report.onSuccess delete success：" + extraFile.getAbsolutePath());
                    }
                }

                @Override
                public void onError(String message) {
                    // Files are kept on failure, so the next report call, such as the one in init,
                    // sends this dump again.
                    LOG.debug("report.onFailure：" + message + "\treportCrash.File：" + crashFile.getAbsolutePath());

                }
            });
        }
    }
}

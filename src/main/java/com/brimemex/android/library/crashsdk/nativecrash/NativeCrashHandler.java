/*
 * Sets up native crash capture and later turns the dumps it leaves behind into timestamped crash
 * files. The static block loads two native libraries. init creates the guid and native crash
 * directories and, only if loading succeeded, passes the native init the crash directory, the
 * app's native library directory, a comma-separated list of the files there and the guid
 * directory. record must follow init, since it reads both directories set there. It collects crash
 * environment data, renames each suffixed dump under crashpad/completed and its guid file to a
 * crash-time name, writes a matching .env file and removes the dump's .meta file. When that folder
 * listed any files, it then restores the previous Java handler and reports the crash type.
 */
package com.brimemex.android.library.crashsdk.nativecrash;

import app.util.CrashFileUtils;
import app.util.JsonUtils;
import app.util.TimeUtils;

import com.brimemex.android.library.crashsdk.javacrash.JavaCrashHook;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashType;

import java.io.File;
import java.util.Date;

import org.json.JSONException;

public final class NativeCrashHandler extends AbstractCrashHandler {

    /**
     * Set once in the static block; true only when both libraries loaded.
     */
    private static boolean mIsLibraryLoaded;
    private File mNativeCrashDir;
    private File mGuidDir;

    static {
        try {
            // Loaded in this order; if the first fails, the second is not attempted.
            System.loadLibrary("crashpad-lib");
            System.loadLibrary("Crash-lib");
            mIsLibraryLoaded = true;
        }
        catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            mIsLibraryLoaded = false;
        }
    }

    private NativeCrashHandler() {

        super();
    }

    @Override
    public CrashType getCrashType() {

        return CrashType.NATIVECRASH;
    }

    /**
     * Arguments must follow this order, as initCrashPad passes them; crashKey receives the guid
     * directory path.
     */
    private native boolean init(String crashPadDirPath, String soPath, String faulty包名, String crashKey);

    @Override
    public void init() {
        super.init();
        // Directories are created even when the libraries failed to load, so record still finds
        // them.
        initGuidDir();
        initNativeCrashDir();
        if (!mIsLibraryLoaded) {
            LOG.warn("/SigQuitCrashHandler load native library failed!");
            return;
        }
        initCrashPad();
    }

    private void initGuidDir() {
        // The guid directory lives at baseCrashPath/guid; a failed mkdirs is only logged.
        if (mGuidDir == null)
            mGuidDir = new File(baseCrashPath + File.separator + "guid");
        if (!mGuidDir.exists()) {
            boolean boo = mGuidDir.mkdirs();
            LOG.debug("/initGuidDir.result：" + boo);
        }
    }

    private void initNativeCrashDir() {
        if (mNativeCrashDir == null)
            mNativeCrashDir = new File(getCrashPath());
        if (!mNativeCrashDir.exists()) {
            boolean boo = mNativeCrashDir.mkdirs();
            LOG.debug("/initNativeCrashDir.result：" + boo);
        }
    }

    private void initCrashPad() {
        File file = new File(sContext.getApplicationInfo().nativeLibraryDir);
        File[] files = file.listFiles();
        StringBuilder faulty包名 = new StringBuilder();
        // listFiles returns null for a missing or unreadable directory, which leaves the list
        // empty; otherwise each name is followed by a comma, so a.so and b.so give "a.so,b.so,".
        if (files != null) {
            for (File soFile : files) {
                faulty包名.append(soFile.getName()).append(",");
            }
        }
        // The native result is only logged; a false return does not stop later recording.
        boolean boo = init(mNativeCrashDir.getAbsolutePath(),
                sContext.getApplicationInfo().nativeLibraryDir,
                faulty包名.toString(),
                mGuidDir.getAbsolutePath());
        LOG.debug("/initCrashPad.result：" + boo);
    }

    @Override
    public void record(final String filePath, final Thread thread, final Throwable throwable) {

        LOG.error("======== CrashSDK: Native Error ========");
        com.brimemex.android.library.crashsdk.anr.AnrWatchdog.getInstance().interrupt();

        // 采集崩溃环境数据
        crashEnvironment.collect();

        LOG.debug("Native Record path: " + mNativeCrashDir.getAbsolutePath());
        File completedDir = new File(
                mNativeCrashDir.getAbsolutePath() + File.separator + "crashpad"
                        + File.separator + "completed");
        File[] minidumpFiles = completedDir.listFiles();
        // A null or empty listing ends record here, without restoring the Java handler or
        // reporting the crash.
        if (null == minidumpFiles || minidumpFiles.length == 0) {
            LOG.error("Native Record Error: " + completedDir.getAbsolutePath() + " list files error");
        }
        else {
            for (File file : minidumpFiles) {
                if (null == file || (!file.exists())) {
                    continue;
                }
                else if (file.getName().length() == 18) {
                    continue;
                }
                else if (file.getName().endsWith(getCrashType().getCrashSuffix())) {
                    String timestr = TimeUtils.getCurrentTime();
                    // The old base name locates the dump's existing guid and .meta files.
                    String oldName = CrashFileUtils.getFileBaseName(file);
                    boolean isFormat = false;
                    String time = null;
                    try {
                        // Seconds times 1000 gives milliseconds. If the value is unreadable, the
                        // current time string names the files instead.
                        long crashTimestamp = crashEnvironment.toJson().getLong("crashTimestamp") * 1000;
                        time = TimeUtils.formatDate(new Date(crashTimestamp));
                        isFormat = true;
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    File minidumpFile;
                    File guidFile;
                    // With formatted time T, the dump becomes <native dir>/T plus the suffix and
                    // its guid becomes <guid dir>/T.guid; otherwise the current time string
                    // replaces T.
                    if (isFormat) {
                        minidumpFile = new File(
                                mNativeCrashDir.getAbsolutePath() + File.separator + time + getCrashType().getCrashSuffix());
                        guidFile = new File(mGuidDir.getAbsolutePath() + File.separator +
                                time + ".guid");
                    }
                    else {
                        minidumpFile = new File(
                                mNativeCrashDir.getAbsolutePath() + File.separator + timestr + getCrashType().getCrashSuffix());
                        guidFile = new File(mGuidDir.getAbsolutePath() + File.separator +
                                timestr + ".guid");
                    }
                    // Every dump in one call reads the same time, so a dump whose name is taken
                    // by an earlier one is named after its own file time instead.
                    if (minidumpFile.exists()) {
                        String fileTime = TimeUtils.formatDate(new Date(file.lastModified()));
                        minidumpFile = new File(mNativeCrashDir.getAbsolutePath() + File.separator + fileTime + getCrashType().getCrashSuffix());
                        guidFile = new File(mGuidDir.getAbsolutePath() + File.separator + fileTime + ".guid");
                    }
                    File oldGuidFile = null;
                    // Without a guid directory, oldGuidFile stays null and every guid step below
                    // is skipped.
                    if (mGuidDir != null && mGuidDir.exists()) {
                        oldGuidFile = new File(
                                mGuidDir.getAbsolutePath() + File.separator + oldName +
                                        ".guid");
                    }
                    // This rename result, together with both environments being collected, decides
                    // between writing environment data and deleting the dump.
                    boolean isSuccess = file.renameTo(minidumpFile);
                    if (null != oldGuidFile && oldGuidFile.exists()) {
                        // A guid file that cannot be renamed is deleted rather than left under the
                        // old name.
                        if (!oldGuidFile.renameTo(guidFile)) {
                            CrashFileUtils.deleteFile(oldGuidFile);
                        }

                    }
                    LOG.debug("/Record.rename.minidumpFile：" + minidumpFile.getAbsolutePath
                            ());
                    LOG.debug("/Record.rename.guidFile：" + guidFile.getAbsolutePath());
                    LOG.debug("/Record.rename.minidumpFile：" + isSuccess);
                    String absolutePath = minidumpFile.getAbsolutePath();
                    if (isSuccess && crashEnvironment.isCollected() && runningEnvironment.isCollected()) {
                        // Native崩溃文件数据处理：直接产生文件名称,方法实现类中处理
                        super.record(absolutePath, thread, throwable);
                        // 写入拓展数据
                        String fullPath =
                                getEnvironmentDirPath() + File.separator + CrashFileUtils.getFileBaseName(minidumpFile) +
                                        ".env";
                        String content =
                                JsonUtils.mergeJson(crashEnvironment.toJson(), runningEnvironment.toJson()).toString();
                        boolean boo = CrashFileUtils.writeFileAt(fullPath, content);
                        if (boo) {
                            LOG.debug("/NativeCrashHandler.record.environment.result：succeed.");
                            LOG.debug("/NativeCrashHandler.record.environment.data：" + content);
                        }
                        else {
                            // A dump whose environment file could not be written is deleted
                            // instead of being kept without one.
                            CrashFileUtils.deleteFile(minidumpFile);
                            LOG.debug(
                                        "/NativeCrashHandler.record.environment.result：failure.");
                        }
                    }
                    else {
                        // The dump is deleted at its original path, along with any guid file still
                        // under the old name.
                        if (CrashFileUtils.deleteFile(file)) {
                            LOG.debug("/Record.rename：delete success：" + file.getAbsolutePath
                                    ());
                        }
                        else {
                            LOG.debug("/Record.rename：delete failure：" + file.getAbsolutePath
                                    ());
                        }
                        if (null != oldGuidFile && CrashFileUtils.deleteFile(oldGuidFile)) {
                            LOG.debug("/Record.rename：delete success：" + oldGuidFile
                                    .getAbsolutePath());
                        }
                        else if (null != oldGuidFile) {
                            LOG.debug("/Record.rename：delete failure：" + oldGuidFile
                                    .getAbsolutePath());
                        }
                        LOG.debug("/Record.rename：rename fail");
                    }
                    // The .meta file beside each processed dump is deleted whatever the outcome
                    // above; a failed delete is not logged.
                    File oldMetaFile = new File(completedDir.getAbsolutePath() + File.separator
                            + oldName + ".meta");
                    if (CrashFileUtils.deleteFile(oldMetaFile)) {
                        LOG.debug("/Record.deleteMet：delete success：" +
                                oldMetaFile.getAbsolutePath());
                    }
                }
            }

            // 恢复原始的Java崩溃处理机制:恢复后程序中的其他java异常
            // 则继续使用Java的默认处理逻辑
            JavaCrashHook.getInstance().restoreDefaultHandler();

            // Reached only when the completed folder listed at least one file, even if none had
            // the crash suffix.
            boolean result = NetCoreAPI.INSTANCE.traceCrash(getCrashType().getCrashType());
            LOG.debug("/Native Crash Trace result: " +
                    result);
        }
    }

    public void release() {

    }

    /**
     * Declared for the loaded native library; calling it when loading failed throws
     * UnsatisfiedLinkError.
     */
    public native static void crash();

}

/*
 * Records SIGQUIT-triggered crashes as ".anr" files on top of AbstractCrashHandler. The native
 * library is loaded once per class load, and init creates the crash directory and, only if loading
 * worked, posts the native registerSigQuit call to the main looper. Each record writes the
 * throwable's stack trace to a file named from the crash time. When both the crash and running
 * environments are collected, it also hands the path to the parent and stores the merged
 * environment JSON as a matching ".env" file. onANRCatch sends an ANRError through the same record
 * path.
 */
package com.brimemex.android.library.crashsdk.sigquit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.util.CrashFileUtils;
import app.util.JsonUtils;
import app.util.TimeUtils;

import com.brimemex.android.library.crashsdk.anr.ANRError;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SIGQUIT信号崩溃处理(父类：{@link AbstractCrashHandler}).
 */
public class SigQuitCrashHandler extends AbstractCrashHandler {

    /**
     * 表明SigQuitCrashHandler的lib库是否加载成功.
     */
    private static boolean mIsLibraryLoaded;

    /**
     * SIGQUIT信息存放目录.
     */
    private File mSigQuitCrashDir;
    /**
     * 保存crash信息的文件.
     */
    private File mSigQuitCrashFile;

    static {
        // The flag is set only after loadLibrary returns; on UnsatisfiedLinkError it stays false,
        // so init skips native registration instead of failing on the native call later.
        try {
            System.loadLibrary("Crash-lib");
            mIsLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            mIsLibraryLoaded = false;
        }
    }

    private SigQuitCrashHandler() {
    }

    @Override
    public CrashType getCrashType() {
        return CrashType.SIGQUITCRASH;
    }

    @Override
    public void init() {
        super.init();

        this.mSigQuitCrashDir = new File(this.getCrashPath());
        if (!this.mSigQuitCrashDir.exists()) {
            this.mSigQuitCrashDir.mkdirs();
        }
        if (mIsLibraryLoaded) {
            try {
                // Registration runs later on the main thread, so the debug line below only marks
                // that the call was queued, not that it succeeded.
                new Handler(Looper.getMainLooper()).post(() -> {
                    registerSigQuitAsync();
                });
                LOG.debug("======== CrashSDK: SigQuitCrashHandler registerSigQuit Start ========");
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                LOG.warn("/SigQuitCrashHandler call native method failed!", e);
            }
        } else {
            LOG.warn("/SigQuitCrashHandler load native library failed!");
        }
    }

    @Override
    protected void record(String nativeMd5, Thread t, Throwable e) {
        LOG.debug("========  CrashSDK: SigQuitCrashHandler Error ========");
        // Collection must come first: toJson below reads crashTimestamp from it, and isCollected
        // later gates the parent record and the .env file.
        this.crashEnvironment.collect();
        StringBuilder recordStr = new StringBuilder();
        boolean haveRecord = false;
        try {
            JSONObject crashJSON = this.crashEnvironment.toJson();
            // crashTimestamp is in seconds while Date takes milliseconds, so 12 becomes 12000; a
            // missing key throws JSONException and nothing is written.
            long crashTimestamp = crashJSON.getLong("crashTimestamp") * 1000;
            String timestamp = TimeUtils.getCurrentTime();
            String date = TimeUtils.formatDate(new Date(crashTimestamp));
            // If formatting yields an empty string, the current time string names the file
            // instead, as in <dir>/<time>.anr.
            if (!TextUtils.isEmpty(date)) {
                recordStr.append(this.mSigQuitCrashDir).append(File.separator).append(date);
            } else {
                recordStr.append(this.mSigQuitCrashDir).append(File.separator).append(timestamp);
            }
            recordStr.append(".anr");
            this.mSigQuitCrashFile = new File(recordStr.toString());
            if (!this.mSigQuitCrashFile.exists()) {
                boolean result = this.mSigQuitCrashFile.createNewFile();
                LOG.debug("/SigQuitCrashHandler.record.createAnrCrashFile result: " + result);
            }
            // FileOutputStream truncates, so a second record that resolves to the same name
            // replaces the earlier trace rather than appending to it.
            FileOutputStream fos = new FileOutputStream(this.mSigQuitCrashFile);
            PrintWriter writer = new PrintWriter(fos);
            e.printStackTrace(writer);
            writer.flush();
            writer.close();
            haveRecord = true;
        } catch (JSONException | IOException e2) {
            e2.printStackTrace();
        }
        LOG.debug("/SigQuitCrashHandler crashFile record result: " + haveRecord);
        // haveRecord is true only when the trace file was fully written; otherwise neither the
        // parent record nor the .env file is produced.
        if (haveRecord) {
            if (this.crashEnvironment.isCollected() && this.runningEnvironment.isCollected()) {
                super.record(recordStr.toString(), t, e);
                // The .env file takes the .anr file's base name to pair the two; if it cannot be
                // written, the .anr file is deleted so no trace is left without its environment.
                String envFilePath = this.getEnvironmentDirPath() + File.separator + CrashFileUtils.getFileBaseName(this.mSigQuitCrashFile) + ".env";
                String json = JsonUtils.mergeJson(this.crashEnvironment.toJson(), this.runningEnvironment.toJson()).toString();
                if (CrashFileUtils.writeFileAt(envFilePath, json)) {
                    LOG.debug("/SigQuitCrashHandler.record.environment.result：succeed.");
                    LOG.debug("/SigQuitCrashHandler.record.environment.data：" + json);
                } else {
                    CrashFileUtils.deleteFile(this.mSigQuitCrashFile);
                    LOG.debug("/SigQuitCrashHandler.record.environment.result：failure.");
                }
            }
        }
        // traceCrash runs whether or not anything was recorded.
        LOG.debug("/SigQuitCrashHandler Trace result: " + NetCoreAPI.INSTANCE.traceCrash(this.getCrashType().getCrashType()));
    }

    public void release() {

    }

    public void onANRCatch() {
        LOG.debug("/SigQuitCrashHandler onANRCatch");
        // This path has no native md5 or thread, so both are passed as null and only the ANRError
        // carries the details.
        this.record(null, null, ANRError.New("ANR at least 5000 ms.", "", false));
    }

    private void registerSigQuitAsync() {
        registerSigQuit();
    }

    private native void registerSigQuit();

}

package com.brimemex.android.library.crashsdk.anr;

import android.text.TextUtils;

import app.util.CrashFileUtils;
import app.util.JsonUtils;
import app.util.TimeUtils;

import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import org.json.JSONException;

/**
 * ANR处理(父类：{@link AbstractCrashHandler}): the AnrWatchdog reports a blocked main thread, and
 * its ANRError is written to a .anr file named after the crash time, with a matching .env file.
 */
public final class AnrCrashHandler extends AbstractCrashHandler {

    // ANR目录
    private File mAnrCrashDir;

    private AnrCrashHandler() {
        super();
    }

    @Override
    public CrashType getCrashType() {
        return CrashType.ANRCRASH;
    }

    @Override
    public void init() {
        super.init();

        mAnrCrashDir = new File(getCrashPath());
        if (!mAnrCrashDir.exists())
            mAnrCrashDir.mkdirs();

        AnrWatchdog watchdog = AnrWatchdog.getInstance().setListener(new AnrWatchdog.AnrListener() {
            @Override
            public void onAppNotResponding(ANRError error) {
                LOG.error("======== CrashSDK: ANR Error ========");
                record(null, null, error);
            }
        });
        if (watchdog.getState() == Thread.State.NEW) {
            watchdog.start();
        }
    }

    @Override
    protected void record(String filePath, Thread thread, Throwable throwable) {
        crashEnvironment.collect();
        StringBuilder fileName = new StringBuilder();
        File anrFile = null;
        try {
            // Seconds times 1000 gives milliseconds; the current time names the file if the
            // formatted date is empty.
            long crashTimestamp = crashEnvironment.toJson().getLong("crashTimestamp") * 1000;
            String time = TimeUtils.formatDate(new Date(crashTimestamp));
            fileName.append(mAnrCrashDir).append(File.separator)
                    .append(TextUtils.isEmpty(time) ? TimeUtils.getCurrentTime() : time).append(".anr");
            anrFile = new File(fileName.toString());
            PrintWriter writer = new PrintWriter(new FileOutputStream(anrFile));
            throwable.printStackTrace(writer);
            writer.flush();
            writer.close();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            anrFile = null;
        }
        LOG.debug("/AnrCrashHandler crashFile record result: " + (anrFile != null));

        // As for the other kinds, the .env file is written only when both environments are
        // collected, and the .anr file is dropped if it cannot be written.
        if (anrFile != null && crashEnvironment.isCollected() && runningEnvironment.isCollected()) {
            super.record(fileName.toString(), thread, throwable);
            String envFilePath = getEnvironmentDirPath() + File.separator + CrashFileUtils.getFileBaseName(anrFile) + ".env";
            String json = JsonUtils.mergeJson(crashEnvironment.toJson(), runningEnvironment.toJson()).toString();
            if (CrashFileUtils.writeFileAt(envFilePath, json)) {
                LOG.debug("/AnrCrashHandler.record.environment.result：succeed.");
            } else {
                CrashFileUtils.deleteFile(anrFile);
                LOG.debug("/AnrCrashHandler.record.environment.result：failure.");
            }
        }
        LOG.debug("/AnrCrashHandler Trace result: " + NetCoreAPI.INSTANCE.traceCrash(getCrashType().getCrashType()));
    }
}

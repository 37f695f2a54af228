/*
 * Gates all Android logging behind one shared debug switch. Every log call first refreshes the
 * switch: if a file named onesdk_develop.properties exists at the external storage root, logging
 * is forced on. The file check runs once, and its result is cached for the life of the process, so
 * adding or removing the file later changes nothing until the process restarts.
 */
package com.brimemex.cloudgame.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class LogUtil {

    private static final AtomicBoolean debugEnabled = new AtomicBoolean(false);
    /**
     * null means the develop file has not been checked yet; after the first check it holds true or
     * false.
     */
    private static final AtomicReference<Boolean> developFlagCache = new AtomicReference<>(null);

    public static void debug(String tag, String msg) {
        refreshEnabled();

        if (debugEnabled.get()) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        refreshEnabled();

        if (debugEnabled.get()) {
            Log.e(tag, msg);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        refreshEnabled();

        if (debugEnabled.get()) {
            Log.e(tag, msg, tr);
        }
    }

    public static void info(String tag, String msg) {
        refreshEnabled();

        if (debugEnabled.get()) {
            Log.i(tag, msg);
        }
    }

    private static void refreshEnabled() {

        // Refreshing can only turn logging on, never off.
        if (checkDevelopFlag()) {
            setEnabled(true);
        }
    }

    public static boolean isEnabled() {
        refreshEnabled();
        return debugEnabled.get();
    }

    /**
     * synchronized so that concurrent first calls perform the file check once and all see the same
     * cached result.
     */
    private synchronized static boolean checkDevelopFlag() {
        if (developFlagCache.get() != null) {
            return developFlagCache.get();
        }

        boolean result = false;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "onesdk_develop.properties";
                File file = new File(fileName);
                result = file.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        developFlagCache.set(result);
        return result;
    }

    public static void setEnabled(boolean enable) {
        // The flag file overrides the argument. With the file present, setEnabled(false) still
        // leaves logging on.
        enable = enable || checkDevelopFlag();
        debugEnabled.set(enable);
    }

    public static void verbose(String tag, String msg) {
        refreshEnabled();

        if (debugEnabled.get()) {
            Log.v(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        refreshEnabled();

        if (debugEnabled.get()) {
            Log.w(tag, msg);
        }
    }

    public static void warnWithThrowable(String tag, String msg, Throwable tr) {
        refreshEnabled();

        if (debugEnabled.get()) {
            Log.w(tag, msg, tr);
        }

    }
}

package com.wellevia.activity.utils;

import android.util.Log;

/**
 * Log of the activity SDK; debug lines only when the config asks for them.
 */
public class Logger {
    private static final String TAG = "wp_log_console_wellevia";
    private static boolean debug;

    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

/*
 * Logs under the tag networksdk unless a tag is given. Debug lines need setDebug(true), while
 * errors are always written.
 */
package com.one.networksdk.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "networksdk";
    private static volatile boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf prints a null message as "null".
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

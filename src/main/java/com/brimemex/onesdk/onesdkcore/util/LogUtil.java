/*
 * Static wrapper over android.util.Log with one shared debug switch. The switch is off until
 * setDebug(true) is called.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.util.Log;

/**
 * Debug and warning logs are written only while debug is on; errors always.
 */
public class LogUtil {
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null" before it is logged.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        // Errors are written whatever the debug switch is set to.
        Log.e(tag, String.valueOf(msg));
    }
}

/*
 * Wraps each android.util.Log level behind one static switch. Every call is dropped until
 * setEnabled(true).
 */
package com.evdavan.sdk.util;

import android.util.Log;

public class Logger {

    /**
     * Off by default. One switch for the whole process covers every method.
     */
    private static boolean enabled = false;

    public static void logDebug(String text) {
        // Uses the fixed tag "test".
        if (enabled)
            Log.d("test", text);
    }

    public static void logVerbose(String tag, String text) {
        if (enabled)
            Log.v(tag, text);
    }

    /**
     * Passing the throwable makes Log print its stack trace after the text.
     */
    public static void logWarningWithThrowable(String tag, String text, Throwable throwable) {
        if (enabled)
            Log.w(tag, text, throwable);
    }

    /**
     * Affects only later calls. Messages logged while disabled are discarded, not queued.
     */
    public static void setEnabled(boolean enabled) {
      Logger.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logDebug(String tag, String text) {
        if (enabled)
            Log.d(tag, text);
    }

    public static void logErrorWithThrowable(String tag, String text, Throwable throwable) {
        if (enabled)
            Log.e(tag, text, throwable);
    }

    public static void logInfo(String tag, String text) {
        if (enabled)
            Log.i(tag, text);
    }

    public static void logWarning(String tag, String text) {
        if (enabled)
            Log.w(tag, text);
    }

    public static void logError(String tag, String text) {
        if (enabled)
            Log.e(tag, text);
    }
}

/*
 * Keeps one application Context and a process-wide debug flag. init stores getApplicationContext
 * rather than the given context, so an Activity passed in is not held, and getContext returns null
 * until init runs.
 */
package com.wellevia.cos.common;

import android.content.Context;

/**
 * The app context of the storage engine and its debug switch.
 */
public class SdkEnvironment {
    private static volatile boolean debugMode;
    private Context context;

    private static final class InstanceHolder {
        private static final SdkEnvironment INSTANCE = new SdkEnvironment();
    }

    public static SdkEnvironment getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}

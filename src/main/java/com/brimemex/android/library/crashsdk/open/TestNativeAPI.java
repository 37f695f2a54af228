/*
 * Native counterpart of the Java test entry points: on the main thread it posts a task that, 5
 * seconds later, calls NativeCrashHandler.crash() or NativeCrashExample with the chosen type; on
 * any other thread it logs an error and schedules nothing.
 */
package com.brimemex.android.library.crashsdk.open;

import android.os.Handler;
import android.os.Looper;

import crash.log.Logger;

import com.brimemex.android.library.crashsdk.nativecrash.NativeCrashExample;
import com.brimemex.android.library.crashsdk.nativecrash.NativeCrashHandler;

/**
 * 测试Native异常
 */
public final class TestNativeAPI {
    private static Logger LOG = Logger.create("TestAPI");

    public static void crash() {
        LOG.debug("TestNativeAPI.crash()");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //UI
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // crash() has already returned by now; this runs on the main thread 5000 ms
                    // after posting, since the Handler was created there.
                    NativeCrashHandler.crash();
                }
            }, 5000);
        } else {
            //No UI
            LOG.error("No UI Thread");
        }
    }

    public static void crash(NativeCrashExample.NativeCrashType methodId) {
        LOG.debug("TestNativeAPI.crash()");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //UI
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeCrashExample.INSTANCE.crash(methodId);
                }
            }, 5000);
        } else {
            //No UI
            LOG.error("No UI Thread");
        }
    }

    private interface ITestNativeAPI {
        void test();
    }

    private static ITestNativeAPI DEFAULT = null;
}

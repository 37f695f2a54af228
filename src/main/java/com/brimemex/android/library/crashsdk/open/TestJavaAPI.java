/*
 * Schedules a deliberate Java exception on the main thread 5 seconds later, either a plain
 * NullPointerException or a chosen JavaCrashExample type; called from any other thread it only
 * logs an error and schedules nothing.
 */
package com.brimemex.android.library.crashsdk.open;

import android.os.Handler;
import android.os.Looper;

import crash.log.Logger;

import com.brimemex.android.library.crashsdk.javacrash.test.JavaCrashExample;

/**
 * 测试Java异常
 */
public final class TestJavaAPI {
    private static Logger LOG = Logger.create("TestAPI");

    /**
     * 延迟5秒在主线程抛出 NullPointerException
     */
    public static void crash() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //UI
            LOG.debug("TestJavaAPI.crash()");
            // The Handler is bound to the main looper, so the exception is thrown from the
            // looper's dispatch, not inside crash(), and is not caught here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    throw new NullPointerException("Java Thread NPE Exception");
                }
            }, 5000);
        } else {
            //No UI
            LOG.error("No UI Thread");
        }
    }

    /**
     * 延迟5秒在主线程触发指定类型的java异常
     */
    public static void crash(JavaCrashExample.JavaCrashType methodId) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //UI
            LOG.debug("TestJavaAPI.crash()");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JavaCrashExample.INSTANCE.crash(methodId);
                }
            }, 5000);
        } else {
            //No UI
            LOG.error("No UI Thread");
        }
    }

    private interface ITestJavaAPI {
        void test();
    }

    private static ITestJavaAPI DEFAULT = null;
}

/*
 * Triggers an Application Not Responding on purpose to test crash capture. crash() runs the
 * current listener only on the main thread; each listener posts a task to the main looper that, 5
 * seconds later, blocks it by sleeping 30 seconds, spinning forever, or waiting on a lock that
 * LockerThread never releases. The static initializer makes the deadlock listener the default.
 */
package com.brimemex.android.library.crashsdk.open;

import android.os.Handler;
import android.os.Looper;

import crash.log.Logger;

/**
 * 测试 ANR
 */
public final class TestAnrAPI {
    private static Logger LOG = Logger.create("TestAPI");

    public static void crash() {
        LOG.debug("TestAnrAPI.crash()");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LOG.debug("UI Thread");
            // DEFAULT is set by the static initializer before this can run; after
            // setListener(null) this line throws a NullPointerException.
            DEFAULT.test();
        } else {
            LOG.error("No UI Thread");
        }
    }

    private interface ITestAnrAPIListener {
        void test();
    }

    private static ITestAnrAPIListener DEFAULT;

    public static void setListener(ITestAnrAPIListener listener) {
        DEFAULT = listener;
    }

    ///////////////////////////////////////
    // 1.主线程休眠
    ///////////////////////////////////////
    public static ITestAnrAPIListener sAnrTestSleepListener = new ITestAnrAPIListener() {
        @Override
        public void test() {
            LOG.debug("sAnrTestSleepListener");
            // A no-argument Handler binds to the calling thread's looper, which crash() has
            // checked is the main one, so the task runs on the main thread after 5000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(30 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }, 5000);
        }
    };

    ///////////////////////////////////////
    // 2.主线程死循环
    ///////////////////////////////////////
    public static ITestAnrAPIListener sAnrTestInfiniteLoopListener = new ITestAnrAPIListener() {
        @Override
        public void test() {
            LOG.debug("sAnrTestInfiniteLoopListener");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LOG.debug("Wait...");
                    while (true) {
                    }
                }
            }, 5000);
        }
    };

    ///////////////////////////////////////
    // 3.主线程死锁
    ///////////////////////////////////////
    private static final Object sMutex = new Object();

    public static ITestAnrAPIListener sAnrTestDeadLockListener = new ITestAnrAPIListener() {
        @Override
        public void test() {
            LOG.debug("sAnrTestDeadLockListener");
            // The locker thread starts first so it has five seconds to take sMutex; the posted
            // task then blocks the main thread on the same monitor.
            new LockerThread().start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LOG.debug("Wait...");
                    synchronized (sMutex) {
                        // Reached only if the main thread got the monitor, meaning the locker
                        // thread did not hold it yet.
                        LOG.error("ANR-Failed:There should be a dead lock before this message");
                    }
                }
            }, 5000);
        }
    };

    static {
        // This block must stay after the declaration of sAnrTestDeadLockListener; static
        // initializers run in text order, so placed earlier it would install null.
        setListener(sAnrTestDeadLockListener);
    }

    /**
     * 一直持有 sMutex 不释放的线程
     */
    public static class LockerThread extends Thread {
        LockerThread() {
            super();
            setName("APP: Locker");
        }

        @Override
        public void run() {
            synchronized (sMutex) {
                while (true) {
                    try {
                        LOG.debug("LockerThread-Wait...");
                        // An interrupt is only printed and the loop goes on, so the monitor is
                        // never released while the process lives.
                        Thread.sleep(1000 * 10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}

/*
 * Runs work on two kinds of threads: post queues a task on the main thread's looper, and execute
 * hands it to a shared cached pool that starts threads as needed and reuses idle ones.
 */
package com.wellevia.activity.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread posts and a shared background pool.
 */
public class TaskExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void execute(Runnable r) {
        POOL.execute(r);
    }
}

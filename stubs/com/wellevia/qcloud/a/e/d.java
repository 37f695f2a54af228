/*
 * Stand-in for part of the qcloud foundation library (Tencent cloud SDK) that the storage engine bundles under
 * this obfuscated package; no served package exists. Only what com.wellevia.cos calls.
 */
package com.wellevia.qcloud.a.e;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Executors: a = the main (callback) thread, b = a background pool for small work. */
public final class d {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static final Executor a = MAIN::post;
    public static final Executor b = Executors.newCachedThreadPool();

    private d() {
    }
}

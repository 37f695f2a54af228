/*
 * Stand-in for part of the qcloud foundation library (Tencent cloud SDK) that the storage engine bundles under
 * this obfuscated package; no served package exists. Only what com.wellevia.cos calls.
 */
package com.wellevia.qcloud.a.e;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Executors of the transfers: a = file and stream work, b = credential requests. */
public final class c_2 {
    public static final Executor a = Executors.newFixedThreadPool(4);
    public static final Executor b = Executors.newSingleThreadExecutor();

    private c_2() {
    }
}

/*
 * Stand-in for part of the qcloud foundation library (Tencent cloud SDK) that the storage engine bundles under
 * this obfuscated package; no served package exists. Only what com.wellevia.cos calls.
 */
package com.wellevia.qcloud.a.c;

import com.wellevia.qcloud.core.time.ClockCorrector;

/** The server's clock. */
public final class d {
    private d() {
    }

    /** Now, in seconds, with the offset to the server's clock. */
    public static long a() {
        return System.currentTimeMillis() / 1000L + ClockCorrector.getOffsetSeconds();
    }
}

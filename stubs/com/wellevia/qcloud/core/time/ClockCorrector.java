/*
 * Stand-in for part of the qcloud foundation library (Tencent cloud SDK) that the storage engine bundles under
 * this obfuscated package; no served package exists. Only what com.wellevia.cos calls.
 */
package com.wellevia.qcloud.core.time;

import java.util.Date;

/** Keeps the offset between this device's clock and the server's. */
public final class ClockCorrector {
    private static volatile long offsetSeconds;

    private ClockCorrector() {
    }

    /**
     * @param offset    server time minus local time, in seconds
     * @param localTime the local time the offset was measured at
     * @param flag      unused
     */
    public static void calibrate(long offset, Date localTime, int flag) {
        offsetSeconds = offset;
    }

    public static long getOffsetSeconds() {
        return offsetSeconds;
    }
}

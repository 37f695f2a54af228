package com.brimemex.cloudgame.common.util;

import android.os.SystemClock;

/**
 * Guards against repeated taps: a tap within the interval of the last accepted one counts as fast.
 */
public class ClickUtil {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static final long FAST_DOUBLE_CLICK_INTERVAL = 1000;
    private static long lastClickTime;
    private static long lastDoubleClickTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastDoubleClickTime != 0 && now - lastDoubleClickTime < FAST_DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastDoubleClickTime = now;
        return false;
    }
}

package com.brimemex.cloudgame.common.util;

import android.content.Context;

/**
 * Holds the application context for code that runs without one (network callbacks); set at start.
 */
public class ContextUtils {
    private static Context context;

    public static void init(Context context) {
        ContextUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

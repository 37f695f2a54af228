/*
 * Starts an activity from any Context, using the options overload only when options is non-null
 * and the device is at API 16 or above.
 */
package com.calbetra.agileplugin.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Activity启动器。
 */
final class ContextActivityStarter implements ProxyHelper.ActivityStarter {
    final Bundle options;
    final Context context;

    ContextActivityStarter(Bundle options, Context context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public void start(Intent intent) {
        // A null options Bundle takes the plain call even on newer devices.
        if (options != null && Build.VERSION.SDK_INT >= 16) {
            context.startActivity(intent, options);
        } else {
            context.startActivity(intent);
        }
    }
}

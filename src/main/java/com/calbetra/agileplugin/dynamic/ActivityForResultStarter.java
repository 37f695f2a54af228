/*
 * Starts an activity for a result from a held Activity with a fixed request code, passing the
 * options Bundle only on API 16 and above, where that overload exists.
 */
package com.calbetra.agileplugin.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * 结果Activity跳转器。
 */
final class ActivityForResultStarter implements ProxyHelper.ActivityStarter {
    final Activity activity;
    final int requestCode;
    final Bundle options;

    ActivityForResultStarter(Activity activity, int requestCode, Bundle options) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.options = options;
    }

    @Override
    public void start(Intent intent) {
        if (Build.VERSION.SDK_INT >= 16) {
            activity.startActivityForResult(intent, requestCode, options);
        } else {
            // Below API 16 the options are dropped.
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

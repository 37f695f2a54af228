/*
 * Launches an intent through the parent activity's startActivityFromChild with the held child and
 * request code; the options Bundle is passed only from API 16 and dropped below it.
 */
package com.calbetra.agileplugin.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * 子级Activity跳转器。
 */
final class ChildActivityStarter implements ProxyHelper.ActivityStarter {
    final Activity activity;
    /**
     * The embedded activity the launch is made on behalf of; activity is its parent.
     */
    final Activity childActivity;
    final int requestCode;
    final Bundle options;

    ChildActivityStarter(Activity activity, Activity childActivity, int requestCode, Bundle options) {
        this.activity = activity;
        this.childActivity = childActivity;
        this.requestCode = requestCode;
        this.options = options;
    }

    @Override
    public void start(Intent intent) {
        if (Build.VERSION.SDK_INT >= 16) {
            activity.startActivityFromChild(childActivity, intent, requestCode, options);
        } else {
            activity.startActivityFromChild(childActivity, intent, requestCode);
        }
    }
}

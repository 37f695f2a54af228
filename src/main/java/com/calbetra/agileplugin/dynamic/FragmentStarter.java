/*
 * Starts an activity on behalf of a framework Fragment through its host activity's
 * startActivityFromFragment, keeping the request code and, from API 16, the options Bundle.
 */
package com.calbetra.agileplugin.dynamic;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Fragment跳转器。
 */
final class FragmentStarter implements ProxyHelper.ActivityStarter {
    final Activity activity;
    /**
     * The fragment the launch is made for; activity is the activity hosting it.
     */
    final Fragment fragment;
    final int requestCode;
    final Bundle options;

    FragmentStarter(Activity activity, Fragment fragment, int requestCode, Bundle options) {
        this.activity = activity;
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.options = options;
    }

    @Override
    public void start(Intent intent) {
        if (Build.VERSION.SDK_INT >= 16) {
            activity.startActivityFromFragment(fragment, intent, requestCode, options);
        } else {
            // Below API 16 the options are dropped.
            activity.startActivityFromFragment(fragment, intent, requestCode);
        }
    }
}

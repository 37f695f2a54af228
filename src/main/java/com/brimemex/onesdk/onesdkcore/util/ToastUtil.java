/*
 * Shows short or long toasts on the activity's UI thread, so callers may be on any thread. It adds
 * a "channel name: " or "OneSDK: " prefix for source-specific messages.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts on the UI thread; channel and OneSDK errors are prefixed with their source.
 */
public class ToastUtil {
    public static void makeToast(Activity activity, String msg) {
        makeToast(activity, msg, false);
    }

    public static void makeToast(final Activity activity, final String msg, final boolean longDuration) {
        // A null activity or a null or empty message shows nothing.
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Posted with runOnUiThread, because a Toast must be made on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void makeToastChannelSDK(Activity activity, String channelName, String msg) {
        // Example: channel "Foo" with message "failed" shows "Foo: failed". The prefix makes the
        // text non-empty, so it is shown even when the message is empty.
        makeToast(activity, channelName + ": " + msg);
    }

    public static void makeToastOneSDK(Activity activity, String msg) {
        makeToast(activity, "OneSDK: " + msg);
    }
}

/*
 * Small static helpers over an Android Context or Activity: a fixed default delay, copying
 * non-empty text to the system clipboard, checking that an Activity is neither finishing nor
 * destroyed, and checking portrait orientation from the current configuration.
 */
package com.evdavan.sdk.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

public class ContextUtils {

    public static int getDefaultDelay() {
        return 1000;
    }

    public static void copyToClipboard(Context context, String content) {
        // Null or empty text returns early, so the clipboard keeps its previous content.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
    }

    /**
     * Activity不是Finishing和Destroyed
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }
}

/*
 * Forwards layout and view id lookups by resource name to ResourceHelper, and returns its results
 * unchanged, including for unknown names.
 */
package com.wellevia.activity.utils;

import android.content.Context;

import com.wellevia.activity.player.widget.ResourceHelper;

public class ResUtil {
    public static int getLayoutId(Context context, String name) {
        return ResourceHelper.getLayoutId(context, name);
    }

    public static int getViewId(Context context, String name) {
        return ResourceHelper.getViewId(context, name);
    }
}

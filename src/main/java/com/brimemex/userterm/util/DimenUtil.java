/*
 * Converts dp values to pixels by passing straight through to UiUtil.dpToPx.
 */
package com.brimemex.userterm.util;

import android.content.Context;

import com.brimemex.fatigue.util.UiUtil;

public class DimenUtil {
    public static int dpToPx(Context context, int dp) {
        return UiUtil.dpToPx(context, dp);
    }
}

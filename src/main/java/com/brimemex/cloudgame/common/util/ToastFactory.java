/*
 * Builds a toast without showing it; ToastUtil calls this and then shows the result.
 */
package com.brimemex.cloudgame.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}

/*
 * Shows a long-duration toast built by ToastFactory, passing the application context rather than
 * the caller's.
 */
package com.brimemex.cloudgame.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        ToastFactory.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}

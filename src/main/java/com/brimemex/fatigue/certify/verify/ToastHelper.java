package com.brimemex.fatigue.certify.verify;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for tips, results and errors of the certification and extension screens.
 */
public class ToastHelper {
    public static void show(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showTip(Context context, String msg) {
        show(context, msg);
    }

    public static void showErrorToast(Context context, String msg) {
        show(context, msg);
    }
}

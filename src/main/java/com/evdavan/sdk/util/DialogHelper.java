/*
 * Builds a non-cancelable, centered loading dialog from layout, id and style resources looked up
 * by name, wires the click listener to its stop view and sizes the window by orientation. On
 * Android 11 and above it then copies the host Activity's window flags, applies the cutout setup
 * from ScreenUtils, and returns the dialog without showing it.
 */
package com.evdavan.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdavan.sdk.common.CommonHelper;

public class DialogHelper {

    public static Dialog createLoadingDialog(Context context, String mMessage, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View loadingView = inflater.inflate(CommonHelper.getLayoutId(context, "lib_dialog_loading"), null);
        View back = loadingView.findViewById(CommonHelper.getResourceId(context, "lib_stop_icon", "id"));
        back.setOnClickListener(listener);
        TextView tvLoading = loadingView.findViewById(CommonHelper.getResourceId(context, "lib_message", "id"));
        // Appending an empty string turns a null message into the text "null" instead of passing
        // null to setText.
        tvLoading.setText(mMessage + "");
        Dialog mDialog = new Dialog(context, CommonHelper.getStyleId(context, "LibLoadingDialog"));
        mDialog.setCancelable(false);
        mDialog.setContentView(loadingView);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = ScreenUtils.dp2px(context, 380);
        } else {
            // Portrait width is the smaller of the screen width minus 60 pixels and 300 dp; on a
            // 1080-pixel-wide screen at density 3 that is min(1020, 900) = 900.
            params.width = Math.min(dm.widthPixels - 60, ScreenUtils.dp2px(context, 300));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                params.flags = activity.getWindow().getAttributes().flags;
            }
        }
        mDialog.getWindow().setAttributes(params);
        ScreenUtils.setDialogCutoutMode(mDialog);
        return mDialog;
    }
}

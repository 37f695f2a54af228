/*
 * Builds, but does not show, a centred progress dialog that the back key cannot cancel, from the
 * layout lib_fatigue_dialog_loading, which is looked up by name at run time. The caller's listener
 * goes on the stop icon, and the message view shows the given text. The window width depends on
 * orientation and screen width.
 */
package com.brimemex.fatigue.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brimemex.userterm.ResourceHelper;
import com.brimemex.userterm.util.DimenUtil;

public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String str,View.OnClickListener stopClick) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId = UiUtil.getLayoutId(context, "lib_fatigue_dialog_loading");
        View v = inflater.inflate(layoutId, null);
        int stopIconId = ResourceHelper.getResourceId(context, "lib_fatigue_stop_icon", "id");
        View imgLoading = v.findViewById(stopIconId);
        imgLoading.setOnClickListener(stopClick);
        TextView tvText = v.findViewById(ResourceHelper.getResourceId(context, "lib_fatigue_message", "id"));
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // failing.
        tvText.setText(str + "");

        Dialog loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(v);// 设置布局

        WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Landscape uses a fixed 380dp. Otherwise the width is the smaller of the screen width
        // minus 60 px and 300dp: on a 1080 px screen where 300dp is 900 px, that gives min(1020,
        // 900) = 900.
        int currentWidth = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                DimenUtil.dpToPx(context, 380) : Math.min(dm.widthPixels - 60, DimenUtil.dpToPx(context, 300));
        lp.width = currentWidth;
        loadingDialog.getWindow().setAttributes(lp);
        return loadingDialog;
    }
}

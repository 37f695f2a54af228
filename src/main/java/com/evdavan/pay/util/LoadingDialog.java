/*
 * Builds the modal loading dialog that the payment screens show during work, with a message, a
 * spinning progress icon and a stop button wired to the caller's listener. Layout, ids, animation
 * and style are all resolved at runtime by name and type through PayConstants.getResId. The dialog
 * cannot be dismissed with the back key, so the caller dismisses it, for example from
 * stopListener. The window is centred horizontally and its width is capped at 380 dp.
 */
package com.evdavan.pay.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.pay.c.PayConstants;
import com.evdavan.sdk.util.ScreenUtils;

public class LoadingDialog {
	/**
	 * 得到自定义的progressDialog
	 */
	public static Dialog createLoadingDialog(Context context, String msg,
			OnClickListener stopListener) {
		View view = LayoutInflater.from(context).inflate(
				PayConstants.getResId(context,"pay_dialog_loading", "layout"), null);
		// The stop icon is the only control that reacts; a null listener leaves it with no click
		// action.
		view.findViewById(PayConstants.getResId(context,"stop_icon", "id")).setOnClickListener(stopListener);
		TextView tipTextView = (TextView)view.findViewById(PayConstants.getResId(context,"message", "id"));// 提示文字
		// Concatenating with an empty string turns a null msg into the text "null" instead of
		// throwing.
		tipTextView.setText(""+msg);// 设置加载信息
		ImageView progress_icon = ((ImageView) view.findViewById(PayConstants.getResId(context,"progress_icon", "id")));
		Animation mProgressIconAnim = AnimationUtils.loadAnimation(context, PayConstants.getResId(context,"pay_loading_animation", "anim"));
		// The animation starts on the inflated view before the dialog is created or shown.
		progress_icon.startAnimation(mProgressIconAnim);

		Dialog loadingDialog = new Dialog(context, PayConstants.getResId(context,"PayLoadingDialog", "style"));// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(view);// 设置布局

		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.height = LayoutParams.WRAP_CONTENT;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		Configuration cfg = context.getResources().getConfiguration();
		// Landscape always uses 380 dp, even where the screen is narrower.
		if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp.width = ScreenUtils.dp2px(context,380);
		} else {
			// Portrait takes the smaller of the screen width and 380 dp: if dp2px(380) yields 1140
			// on a 1080-pixel-wide screen, the width is 1080.
			lp.width = screenWidth > ScreenUtils.dp2px(context,380) ? ScreenUtils.dp2px(context,380)
					: screenWidth;
		}
		// The changed attributes take effect only once written back to the window.
		window.setAttributes(lp);
		return loadingDialog;
	}

}

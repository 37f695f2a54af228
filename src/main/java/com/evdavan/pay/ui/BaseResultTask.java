/*
 * Wraps a background request with a loading dialog that the user can cancel, and turns the
 * returned ApiResponse into toasts and callbacks. onPreExecute cancels the task when there is no
 * network and otherwise shows the dialog. onPostExecute casts the result to ApiResponse and passes
 * it to handleResponse, which hides the dialog and acts on the response code.
 */
package com.evdavan.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evdavan.pay.AccountManager;
import com.evdavan.pay.bean.ApiResponse;
import com.evdavan.pay.c.PayConstants;
import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.pay.util.LoadingDialog;
import com.evdavan.pay.util.NetworkUtil;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ToastUtils;

/**
 * 此类简化了多线程操作，对UI处理较多，并与UI绑定较强
 */
public abstract class BaseResultTask extends BackgroundTask {

	public static final String TAG = "c";

	private Context context;

	private String message;

	private boolean cancelable;

	private Dialog loadingDialog;

	public BaseResultTask(Context context, String message) {
		// Defaults to cancelable, which here also decides whether a loading dialog is shown at
		// all.
		this(context, message, true);
	}

	public BaseResultTask(Context context, String message, boolean cancelable) {
		this.context = context;
		this.message = message;
		this.cancelable = cancelable;
	}

	private void onTokenInvalid(ApiResponse<?> result) {
	}

	protected void onSuccess(ApiResponse<?> result) {
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResponse((ApiResponse<?>) result);
	}

	/**
	 * Returns true after cancelling when NetworkUtil reports no connection, so onPreExecute skips
	 * the dialog.
	 */
	protected boolean getMainHandler() {

		if (!NetworkUtil.getInstance(context).isConnected()) {
			// 没有网络链接, 取消执行
			cancel(true);
			return true;
		}
		return false;
	}

	protected void getHandler() {
	}

	protected void onFinished(ApiResponse<?> result) {

	}

	@Override
	protected void onPreExecute() {
		if (context == null) {
			cancel(true);
		}
		// The dialog appears only when connected and cancelable. Tapping its cancel control
		// dismisses it, cancels the task and calls getHandler.
		if (!getMainHandler() && cancelable) {
			if (loadingDialog == null) {
				loadingDialog = LoadingDialog.createLoadingDialog(context, message,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								loadingDialog.dismiss();
								cancel(true);
								getHandler();
							}
						});
				if (loadingDialog != null) {
					// context must be an Activity for this cast; hideDialog later checks this
					// owner.
					loadingDialog.setOwnerActivity((Activity) context);
				}
			}
			showDialog();
		}
	}

	protected void handleResponse(ApiResponse<?> response) {
		if (context == null) {
			return;
		}
		hideDialog();

		if (response == null) {
			showRestartHint();
			return;
		}

		// Codes 0 and 10004 return early without onFinished; 1, -1 and any other code show a
		// message and then reach onFinished. Example: 10004 with no saved account clears the
		// account with no toast.
		switch (response.getCode()) {
		case 0:
			Logger.logDebug(TAG, "HttpResponseCode.SUCCEED");
			onSuccess(response);
			return;

		case 1:
			Logger.logDebug(TAG, "HttpResponseCode.FAILED");
			showErrorMessage(response);
			break;

		case -1:
			Logger.logDebug(TAG, "HttpResponseCode.NETWORK_ERROR");
			ToastUtils
					.showToast(context, PayConstants.getString(context, "BaseResultAsyncTask_netword_error"));
			break;

		case 10004:
			if (AccountManager.getInstance(context).getAccount() != null) {
				ToastUtils.showToast(context,
						PayConstants.getString(context, "BaseResultAsyncTask_invalid_token"));
			}
			AccountManager.getInstance(context).clearAccount();
			onTokenInvalid(response);
			return;

		default:
			Logger.logDebug(TAG, "HttpResponseCode.default");
			showErrorMessage(response);
			break;
		}
		onFinished(response);
	}

	protected void showErrorMessage(ApiResponse<?> response) {
		// Nothing is shown for a null response or an empty message.
		if (response != null && !TextUtils.isEmpty(response.getMessage())) {
			ToastUtils.showToast(context, response.getMessage());
		}
	}

	protected void showDialog() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	protected void hideDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			Activity activity = loadingDialog.getOwnerActivity();
			// Dismiss is skipped when the owner activity is null or already finishing.
			if (activity != null && !activity.isFinishing()) {
				loadingDialog.dismiss();
			}
		}
	}

	protected void showRestartHint() {
		ToastUtils.showToast(context, PayConstants.getString(context, "lib_pay_error_check_net_and_restart"));
	}

}

/*
 * Base for background network tasks that can show a loading dialog and dispatch a
 * StandardBaseResult by its code. onPreExecute cancels when there is no network, otherwise builds
 * a loading dialog once and shows it; that dialog's button cancels the task. onPostExecute hands
 * the result to handleResponse, which dismisses the dialog and routes to hooks: code 0 goes to
 * onSuccess, 10004 logs the account out and calls onInvalidToken, 12004 calls onTimeout only when
 * retryOnTimeout is set, and other codes end in onResponseFinished. The context is held through a
 * WeakReference, and each use checks it for null.
 */
package com.evdavan.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.util.ContextUtils;
import com.evdavan.sdk.util.DialogHelper;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ToastUtils;

import java.lang.ref.WeakReference;

public abstract class BaseRequestCallback extends BackgroundTask {
	public static final String TAG = "f";

	protected WeakReference<Context> contextRef;

	private String dialogMessage;
	private boolean showDialog;

	private boolean retryOnTimeout = false;
	private Dialog progressDialog;

	/**
	 * Defaults: show the loading dialog and do not call onTimeout on code 12004.
	 */
	public BaseRequestCallback(Context context, String dialogMessage) {
		this(context, dialogMessage, true);
	}

	public BaseRequestCallback(Context context, String dialogMessage, boolean isShowDialog) {
		this(context, dialogMessage, isShowDialog, false);
	}

	public BaseRequestCallback(Context context, String dialogMessage, boolean isShowDialog, boolean retryOnTimeout) {
		this.contextRef = new WeakReference<Context>(context);
		this.dialogMessage = dialogMessage;
		this.showDialog = isShowDialog;
		this.retryOnTimeout = retryOnTimeout;
	}

	protected void onDialogCancelled() {
	}

	protected void onSuccess(StandardBaseResult<?> result) {
	}

	@Override
	protected void onPostExecute(Object result) {
		// The task result must be a StandardBaseResult or null; any other type throws
		// ClassCastException here.
		handleResponse((StandardBaseResult<?>) result);
	}

	public BaseRequestCallback setShowDialog(boolean isShowDialog) {
		this.showDialog = isShowDialog;
		return this;
	}

	protected void showErrorToast(StandardBaseResult<?> result) {
		Context context = contextRef.get();
		if (context != null && result != null && !TextUtils.isEmpty(result.getMessage())) {
			ToastUtils.showToast(context, result.getMessage() + "");
		}
	}

	/**
	 * 无网络时取消任务并返回true
	 */
	protected boolean getHandler() {
		// cancel(true) from inside onPreExecute stops the task before its background work; callers
		// return early on true.
		if (!NetworkChecker.getInstance(contextRef.get()).isConnected()) {
			cancel(true);
			return true;
		}
		return false;
	}

	@Override
	protected void onPreExecute() {
		Context context = contextRef.get();
		// There is no return after cancelling, so the network check still runs and the dialog
		// branch is skipped because the context is null.
		if (context == null) {
			cancel(true);
		}
		if (getHandler()) {
			return;
		}
		if (showDialog) {
			// A dialog is shown only for a live Activity context, and it is built once per task
			// instance.
			if (context != null && context instanceof Activity) {
				final Activity activity = (Activity) context;
				if (ContextUtils.isActivityAlive(activity)) {
					if (progressDialog == null) {
						progressDialog = DialogHelper.createLoadingDialog(context, dialogMessage,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										progressDialog.dismiss();
										cancel(true);
										onDialogCancelled();
									}
								});
						if (progressDialog != null) {
							// Recording the owner lets dismissProgressDialog check that the
							// activity is still alive.
							progressDialog.setOwnerActivity(activity);
						}
					}
					showProgressDialog();
				}
			}
		}
	}

	protected void onResponseFinished(StandardBaseResult<?> result) {
	}

	protected void handleResponse(StandardBaseResult<?> result) {
		Context context = contextRef.get();
		if (context == null) {
			return;
		}

		// Dismissed before any dispatch, so every code path and a null result close the dialog;
		// only a collected context skips this.
		dismissProgressDialog();

		// A null result is treated as an account error, and onResponseFinished is not called.
		if (result == null) {
			showAccountError();
			return;
		}

		// 以错误码为依据进行处理
		switch (result.getCode()) {
		// Codes 0, 10004 and 12004 return before onResponseFinished; for example, code 1 shows the
		// server message and then reaches onResponseFinished, and 10017 only logs first.
		case -1: {
			Logger.logDebug(TAG, "HttpResponseCode.NETWORK_ERROR");
			ToastUtils.showToast(context, CommonHelper.getStringValue(context, "lib_login_network_error"));
			break;
		}
		case 1: {
			Logger.logDebug(TAG, "HttpResponseCode.FAILED");
			showErrorToast(result);
			break;
		}
		case 0: {
			Logger.logDebug(TAG, "HttpResponseCode.SUCCEED");
			onSuccess(result);
			return;
		}
		case 10017: {
			Logger.logDebug(TAG, "HttpResponseCode.WEIBO_NOT_EXIT_OR_TOKEN_INVALID");
			break;
		}
		case 10004: {
			Logger.logDebug(TAG, "HttpResponseCode.INVALID_TOKEN");
			// The relogin toast appears only if an account is stored, but logout runs in every
			// case.
			if (CorePlatform.getInstance().getAccount(context) != null) {
				ToastUtils.showToast(context, CommonHelper.getStringValue(context, "lib_login_error_and_relogin"));
			}
			CorePlatform.getInstance().logoutAccount(context);
			onInvalidToken(result);
			return;
		}
		case 12004: {
			if (retryOnTimeout) {
				onTimeout();
			}
			return;
		}
		default: {
			Logger.logDebug(TAG, "HttpResponseCode.default");
			showErrorToast(result);
			break;
		}
		}
		onResponseFinished(result);
	}

	protected void onInvalidToken(StandardBaseResult<?> result) {
	}

	protected void showProgressDialog() {
		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				// Dismissal is skipped when the owner activity is no longer alive, and any
				// exception from dismiss is swallowed.
				if (ContextUtils.isActivityAlive(progressDialog.getOwnerActivity())) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	protected void onTimeout() {
	}

	protected void showAccountError() {
		Context context = contextRef.get();
		if (context != null) {
			ToastUtils.showToast(context, CommonHelper.getStringValue(context, "lib_login_account_error"));
		}
	}

	public void executeParallel() {
		// On API 11 and above the task runs on the shared THREAD_POOL_EXECUTOR so it can run
		// alongside other tasks; older versions use executeSerial.
		if (Build.VERSION.SDK_INT >= 11) {
			execute(THREAD_POOL_EXECUTOR, new Object[0]);
		} else {
			executeSerial(new Object[0]);
		}
	}
}

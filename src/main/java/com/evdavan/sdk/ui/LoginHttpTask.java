/*
 * Runs a background request and turns its ForumBaseResult into toasts and subclass callbacks.
 * onPreExecute cancels the task when no network is reported; otherwise it may show a loading
 * dialog that the user can tap to cancel. onPostExecute closes that dialog, picks a toast by
 * result code and then calls at most one of the hooks onSuccess, onTokenError or onFinish.
 * Subclasses override those hooks and the empty getMainHandler, which runs when the user taps the
 * loading dialog.
 */
package com.evdavan.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ErrorMessages;
import com.evdavan.sdk.util.DialogHelper;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ToastUtils;

public abstract class LoginHttpTask extends BackgroundTask<Object, Object, ForumBaseResult> {
    public static final String TAG = "g";

    private Context context;
    private String loadingMessage;
    private Dialog loadingDialog;
    /**
     * When false, onPreExecute never creates or shows loadingDialog.
     */
    private boolean showLoading;

    public LoginHttpTask(Context context, String loadingMessage) {
        this(context, loadingMessage, true);
    }

    public LoginHttpTask(Context context, String loadingMessage, boolean showLoading) {
        this.context = context;
        this.loadingMessage = loadingMessage;
        this.showLoading = showLoading;
    }

    protected void getMainHandler() {
    }

    @Override
    protected void onPostExecute(ForumBaseResult result) {
        // Without a context nothing is shown or dispatched, and an open dialog is left as it is.
        if (context == null) {
            return;
        }
        dismissDialog();
        // A null result gets only the account-error toast and no hook runs, so subclasses receive
        // no callback.
        if (result == null) {
            showAccountError();
            return;
        }
        switch (result.getCode()) {
            case -1:
                //无网络之类的情况
                Logger.logDebug(TAG, "ForumHttpResponseCode.FAIL");
                ToastUtils.showToast(context, CommonHelper.getStringValue(context, "lib_login_network_error"));
                onFinish(result);
                break;
            // Both token codes toast only while an account is still stored, then log it out;
            // onTokenError runs instead of onFinish.
            case 124:
            case 10004:
                Logger.logDebug(TAG, "ForumHttpResponseCode.TOKEN_ERROR");
                if (CorePlatform.getInstance().getAccount(context) != null) {
                    ToastUtils.showToast(context, CommonHelper.getStringValue(context, "lib_login_error_and_relogin"));
                }
                CorePlatform.getInstance().logoutAccount(context);
                onTokenError(result);
                break;
            case 10001:
            case 10002:
            case 10005:
                // The message is looked up by code; an empty one means no toast, but onFinish
                // still runs.
                String message = ErrorMessages.getErrorMessage(context, result.getCode());
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(context, message);
                }
                onFinish(result);
                break;
            // This is the only branch that calls onSuccess, and it skips onFinish, so work placed
            // in onFinish does not run after a success.
            case 0:
                Logger.logDebug(TAG, "ForumHttpResponseCode.SUCCESS");
                onSuccess(result);
                break;
            default:
                Logger.logDebug(TAG, "ForumHttpResponseCode.default");
                showErrorMessage(result);
                onFinish(result);
                break;
        }
    }

    protected void onTokenError(ForumBaseResult result) {
    }

    /**
     * Returns true, after cancelling the task, when NetworkChecker reports no network;
     * onPreExecute then stops before any dialog appears.
     */
    protected boolean getHandler() {
        if (!NetworkChecker.getInstance(context).isNetworkAvailable()) {
            cancel(true);
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onPreExecute() {
        if (context == null) {
            cancel(true);
        }

        // The network check comes before the dialog, so a cancelled task never shows a loading
        // dialog.
        if (getHandler()) {
            return;
        }
        if (showLoading) {
            // The dialog is built once per instance and reused by later showDialog calls.
            if (loadingDialog == null) {
                loadingDialog = DialogHelper.createLoadingDialog(context, loadingMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the dialog dismisses it, cancels the task and then calls the
                        // getMainHandler hook.
                        loadingDialog.dismiss();
                        cancel(true);
                        getMainHandler();
                    }
                });
            }
            showDialog();
        }
    }

    protected void showErrorMessage(ForumBaseResult result) {
        // Toasts the result's display message only while an account is stored; with no account or
        // an empty message nothing appears.
        if (CorePlatform.getInstance().getAccount(context) != null && result != null) {
            if (!TextUtils.isEmpty(result.getDisplayMessage(context))) {
                ToastUtils.showToast(context, "" + result.getDisplayMessage(context));
            }
        }
    }

    protected void onSuccess(ForumBaseResult result) {
    }

    protected void onFinish(ForumBaseResult result) {
    }

    protected void showDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showAccountError() {
        ToastUtils.showToast(context, CommonHelper.getStringValue(context, "lib_login_account_error"));
    }
}

/*
 * Runs activation in two steps. certify first checks the network, then queries the user's
 * activation with the current user id and token. Status 1 passes at once; any other status opens
 * an input dialog whose confirm button runs the exchange request. A successful exchange closes the
 * dialog and passes the typed code. A failed one leaves the dialog open, re-enables confirm and
 * reports failure. The singleton keeps the toast switch and the current dialog, and every call in
 * the process shares them.
 */
package com.brimemex.fatigue.cdkey;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.cdkey.net.bean.QueryCdkey;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.cdkey.view.ViewProgress;
import com.brimemex.fatigue.certify.verify.ToastHelper;
import com.brimemex.fatigue.login.ExchangeCodeTask;
import com.brimemex.fatigue.login.QueryCdkeyTask;
import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.NetworkUtil;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.fatigue.util.UiUtil;

/**
 * 激活码认证: asks the platform whether the user is activated; if not, the user enters a code that
 * the platform exchanges. Only an exchanged or already recorded code passes.
 */
public enum CdkeyManager {
    /**
     * A single enum constant, so the toast switch and the open dialog belong to the whole process
     * rather than to one caller.
     */
    INSTANCE;

    private static final String TAG = "FatiguePlatform";
    /**
     * Defaults to true. When false, the success and failure toasts of the exchange are skipped,
     * but the no-network toast and the empty-code tip still show, and the callbacks fire either
     * way.
     */
    private boolean showResultToast = true;
    /**
     * The last input dialog shown, kept so that a new dialog can dismiss a previous one that is
     * still open.
     */
    private Dialog dialog;

    public void setShowActivationResultToast(boolean showResultToast) {
        this.showResultToast = showResultToast;
    }

    public void certify(final Context context, final int appId, final int serverId, final String appKey,
                        final IOpenCdkeyCetifyCallback callback) {
        // A network type of -1 is treated as offline. The call then fails with -3 and no request
        // is sent.
        if (NetworkUtil.getInstance(context).getNetworkType() == -1) {
            ToastHelper.showErrorToast(context, "网络连接不可用，请检查您当前的网络连接是否正常.");
            callback.cdkeyFail(-3, "网络连接不可用");
            return;
        }
        // Both onFail and onError of the query end in cdkeyFail with the code they receive, so the
        // caller cannot tell a server rejection from a network error here.
        QueryCdkeyTask.create(context, appId, serverId, appKey, OneUtil.getUserId(), OneUtil.getToken(),
                new ApiCallback<QueryCdkey>() {
                    @Override
                    public void onSuccess(QueryCdkey response, String msg) {
                        FatigueLog.logDebug(TAG, "CdkeyManager query status=" + response.getResult().getStatus());
                        // Status 1 passes at once with the code the platform recorded. Any other
                        // value, including 0, sends the user to the input dialog.
                        if (response.getResult().getStatus() == 1) {
                            callback.cdkeyPass(1, response.getResult().getCdkey());
                        } else {
                            showInputDialog(context, appId, serverId, appKey, callback);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.cdkeyFail(code, msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.cdkeyFail(code, msg);
                    }
                }).start();
    }

    private void showInputDialog(final Context context, final int appId, final int serverId, final String appKey,
                                 final IOpenCdkeyCetifyCallback callback) {
        // A context that fails the activity check cannot host a dialog, so the flow fails with -1
        // instead of showing one.
        if (!DeviceInfo.isActivityValid(TAG, context)) {
            callback.cdkeyFail(-1, "activity invalid");
            return;
        }
        // Only one input dialog exists at a time. A dialog still showing is dismissed without any
        // callback, then replaced in the field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        final Dialog inputDialog = new Dialog(context);
        dialog = inputDialog;
        inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(UiUtil.getLayoutId(context, "lib_fatigue_cdkey_input"), null);
        final EditText codeInput = view.findViewById(UiUtil.getViewId(context, "lib_cdkey_input_edit"));
        final ViewProgress progress = view.findViewById(UiUtil.getViewId(context, "lib_cdkey_progress"));
        final Button confirmButton = view.findViewById(UiUtil.getViewId(context, "lib_cdkey_confirm_button"));
        Button closeButton = view.findViewById(UiUtil.getViewId(context, "lib_cdkey_close_button"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is reported as cdkeyFail with -1, so a cancel and a server rejection
                // reach the caller through the same method.
                inputDialog.dismiss();
                callback.cdkeyFail(-1, "用户取消激活");
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a code made only of spaces counts as empty and sends no request.
                final String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastHelper.showTip(context, "请输入激活码");
                    return;
                }
                // Confirm stays disabled while an exchange runs, which blocks a second request. It
                // is re-enabled only on failure, because success closes the dialog.
                confirmButton.setEnabled(false);
                progress.setVisibility(View.VISIBLE);
                ExchangeCodeTask.create(context, appId, serverId, appKey, OneUtil.getUserId(), OneUtil.getToken(), code,
                        new ApiCallback<BaseResponseCommon>() {
                            @Override
                            public void onSuccess(BaseResponseCommon response, String msg) {
                                progress.setVisibility(View.GONE);
                                inputDialog.dismiss();
                                if (showResultToast) {
                                    ToastHelper.showToast(context, "激活成功");
                                }
                                // Passes the code the user typed, just as the query path passes
                                // the recorded one.
                                callback.cdkeyPass(1, code);
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                onExchangeFailed(errorCode, msg);
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                onExchangeFailed(errorCode, msg);
                            }

                            private void onExchangeFailed(int errorCode, String msg) {
                                // The dialog stays open so that another code can be tried.
                                progress.setVisibility(View.GONE);
                                confirmButton.setEnabled(true);
                                if (showResultToast) {
                                    ToastHelper.showToast(context, TextUtils.isEmpty(msg) ? "激活失败" : msg);
                                }
                                // Because the dialog stays open, one certify call can produce
                                // several cdkeyFail calls, one for each failed attempt, before a
                                // final cdkeyPass or cancel.
                                callback.cdkeyFail(errorCode, msg);
                            }
                        }).start();
            }
        });
        inputDialog.setContentView(view);
        // The back key and outside taps cannot close the dialog. The user leaves through the close
        // button, which reports the cancel, or through a successful exchange.
        inputDialog.setCancelable(false);
        inputDialog.setCanceledOnTouchOutside(false);
        inputDialog.show();
    }
}

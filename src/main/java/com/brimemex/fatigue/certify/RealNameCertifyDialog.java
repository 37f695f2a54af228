/*
 * Runs a two-step real-name check: an input dialog for name and ID number, a confirm dialog, then
 * a server request whose result decides what happens to the input dialog. The static dialog field
 * is shared by all steps. showRealNameDialog replaces it, and the result handler dismisses and
 * clears it on success or on code 300003, while other results keep it open and blank its fields.
 * Before most shows and dismisses the activity is checked with DeviceInfo.isActivityValid, and
 * that step is skipped when the check fails. Outcomes reach callers through CertifyResultCallback
 * and ISetCertifyIntentCallback.
 */
package com.brimemex.fatigue.certify;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brimemex.fatigue.certify.callback.CertifyResultCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.certify.verify.CertifyInputValidator;
import com.brimemex.fatigue.certify.verify.ToastHelper;
import com.brimemex.fatigue.certify.view.EditTextWithClearButton;
import com.brimemex.fatigue.login.RealNameReporter;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil;
import com.brimemex.fatigue.util.NetworkUtil;
import com.brimemex.fatigue.util.UiUtil;

public class RealNameCertifyDialog {
    /**
     * Holds the current input dialog only; the confirm dialog is kept in a local, not here.
     */
    private static Dialog dialog; // 防止实名弹窗多次弹出

    public static void showRealNameDialog(final Context context, final String appId, final String appKey,
                                          final int sdkChannelId,
                                          final int defineChannelId, final String channelUserId,
                                          final int initLoginUserType,
                                          final String userToken,
                                          final String sdkSessionId, String tipMsg,
                                          final ISetCertifyIntentCallback setCertifyIntentCallback,
                                          final CertifyResultCallback certifyResultCallback) {
        if (context != null) {
            FatigueLog.logDebug("FatiguePlatform CertifyUtil", "spareRealNameStart userId=" + userToken);
        }
        try {
            // An input dialog still on screen is closed first. When the activity check fails, the
            // method returns here and no new dialog is built.
            if (dialog != null && dialog.isShowing()) {
                if (!DeviceInfo.isActivityValid("FatiguePlatform CertifyUtil", context)) {
                    FatigueLog.logError("FatiguePlatform CertifyUtil", "showCertifyDialog dismiss context not invalid!!!");
                    return;
                }
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View certifyInfoDialogView = LayoutInflater.from(context).inflate(
                UiUtil.getResourceId(context, "lib_fatigue_certify_input_real_name_info", "layout"), null);
        TextView tipsText = (TextView) certifyInfoDialogView.findViewById(
                UiUtil.getResourceId(context, "lib_certify_input_info_tips", "id"));
        final EditTextWithClearButton nameInput = (EditTextWithClearButton) certifyInfoDialogView
                .findViewById(UiUtil.getResourceId(context, "lib_certify_input_name_edit",
                        "id"));
        final EditTextWithClearButton idInput = (EditTextWithClearButton) certifyInfoDialogView
                .findViewById(UiUtil.getResourceId(context, "lib_certify_input_card_num_edit",
                        "id"));
        // An empty or null tipMsg keeps whatever text the layout already gives the tips view.
        if (!TextUtils.isEmpty(tipMsg)) {
            tipsText.setText(tipMsg);
        }
        Button confirmButton = (Button) certifyInfoDialogView.findViewById(
                UiUtil.getResourceId(context, "lib_certify_input_confirm_button", "id"));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = nameInput.getText().toString().trim();
                // Both validators return true when the input is rejected, after showing their own
                // tip, so true means stop here. The name is checked before the ID number, so only
                // the first error is shown.
                if (com.brimemex.fatigue.certify.verify.CertifyInputValidator.validateName(context, realName)) {
                    return;
                }
                String cardNum = idInput.getText().toString().trim();
                if (CertifyInputValidator.validateIdCard(context, cardNum)) {
                    return;
                }
                // The trimmed values are passed on, so leading or trailing spaces never reach the
                // server.
                showConfirmDialog(context, appId, appKey, sdkChannelId, defineChannelId, channelUserId,
                        initLoginUserType, userToken, sdkSessionId, realName, cardNum, certifyResultCallback,
                        setCertifyIntentCallback);
            }
        });

        dialog.setContentView(certifyInfoDialogView);
        // Neither back nor an outside touch closes this dialog; only a certify result handled in
        // certifyToServer does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The static field already holds the new dialog here. On an invalid activity it is
        // cleared from the field and never shown.
        if (!DeviceInfo.isActivityValid("FatiguePlatform CertifyUtil", context)) {
            FatigueLog.logError("FatiguePlatform CertifyUtil", "showCertifyDialog show context not invalid!!!");
            dialog = null;
            return;
        }
        dialog.show();

        // The window attributes are adjusted after show(). params copies the current attributes so
        // that only the size and the fullscreen flag change.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            params.copyFrom(dialog.getWindow().getAttributes());
            // In landscape the dialog is 565 dp wide and full height; in portrait it is full width
            // and 320 dp high.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = UiUtil.dpToPx(context, 565);
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = UiUtil.dpToPx(context, 320);
            }
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * Shows msg, or a default failure text when msg is empty, then blanks both fields of the
     * dialog now held in the static field. When that field is null, only the toast is shown.
     */
    private static void showErrorAndClearInput(Context context, String msg) {
        ToastHelper.showToast(context, TextUtils.isEmpty(msg) ? "实名认证失败" : msg);
        if (dialog != null) {
            EditTextWithClearButton nameEdit = (EditTextWithClearButton) dialog.findViewById(
                    UiUtil.getResourceId(context, "lib_certify_input_name_edit", "id"));
            nameEdit.setText("");
            EditTextWithClearButton cardNumEdit = (EditTextWithClearButton) dialog.findViewById(
                    UiUtil.getResourceId(context, "lib_certify_input_card_num_edit", "id"));
            cardNumEdit.setText("");
        }
    }

    /**
     * Asks the user to confirm the entered name and number in a second dialog. This dialog is not
     * stored in the static field, so cancelling it leaves the input dialog open for edits.
     */
    private static void showConfirmDialog(final Context context, final String appId, final String appKey,
                                          final int channelId,
                                          final int defineChannelId,
                                          final String channelUserId,
                                          final int initLoginUserType,
                                          final String userToken, final String sdkSessionId, final String realName,
                                          final String cardNum, final CertifyResultCallback resultCallback
            , final ISetCertifyIntentCallback setCertifyIntentCallback) {
        final Dialog confirmDialog = new Dialog(context);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View alertDialogView = LayoutInflater.from(context)
                .inflate(UiUtil.getResourceId(context, "lib_fatigue_certify_alert_dialog",
                        "layout"), null);

        Button cancelBtn = (Button) alertDialogView.findViewById(
                UiUtil.getResourceId(context, "lib_certify_negativeButton", "id"));
        Button confirmBtn = (Button) alertDialogView.findViewById(
                UiUtil.getResourceId(context, "lib_certify_positiveButton", "id"));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != confirmDialog) {
                    if (!DeviceInfo.isActivityValid("FatiguePlatform CertifyUtil", context)) {
                        FatigueLog.logError("FatiguePlatform CertifyUtil", "showConfirmDialog cancelBtn dismiss context not invalid!!!");
                        return;
                    }
                    confirmDialog.dismiss();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent before this dialog is closed. When the activity check fails,
                // the request still goes out but this dialog stays on screen.
                certifyToServer(context, appId, appKey, channelId, defineChannelId, channelUserId,
                        initLoginUserType, userToken, sdkSessionId, realName, cardNum, resultCallback,
                        setCertifyIntentCallback);
                if (null != confirmDialog) {
                    if (!DeviceInfo.isActivityValid("FatiguePlatform CertifyUtil", context)) {
                        FatigueLog.logError("FatiguePlatform CertifyUtil", "showConfirmDialog confirmBtn dismiss context not invalid!!!");
                        return;
                    }
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.setContentView(alertDialogView);
        confirmDialog.setCanceledOnTouchOutside(false);
        // When the activity is not valid, the confirm dialog is never shown and nothing is sent.
        if (!DeviceInfo.isActivityValid("FatiguePlatform CertifyUtil", context)) {
            FatigueLog.logError("FatiguePlatform CertifyUtil", "showConfirmDialog show context not invalid!!!");
            return;
        }
        confirmDialog.show();
        Window window = confirmDialog.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setWindowAnimations(
                    UiUtil.getResourceId(context, "LibTipDialog_EnterAnimationDialog", "style"));
        }
    }

    /**
     * Sends the entered name and number through RealNameReporter and handles the result code.
     * Success needs code 0 and a non-null info object; code 300003 closes the input dialog and
     * reports intent 1; every other case keeps the dialog open with its fields cleared.
     */
    private static void certifyToServer(final Context context, final String appId, final String appKey, int channelId,
                                        int defineChannelId,
                                        final String channelUserId, int initLoginUserType,
                                        String userToken, String sdkSessionId, String realName, final String cardNum,
                                        final CertifyResultCallback certifyResultCallback,
                                        final ISetCertifyIntentCallback setCertifyIntentCallback) {
        // A network type of -1 stops here with a toast only; neither callback is called, and the
        // input dialog stays open.
        if (NetworkUtil.getInstance(context).getNetworkType() == -1) {
            FatigueLog.logDebug("FatiguePlatform CertifyUtil", "certifyToServer Network error");
            ToastHelper.showToast(context, "网络连接不可用，请检查您当前的网络连接是否正常.");
            return;
        }
        RealNameReporter realNameReporter = RealNameReporter.create(context, appId, appKey, channelId,
                defineChannelId, channelUserId, initLoginUserType, userToken, sdkSessionId,
                realName,
                cardNum, new CertifyResultCallback() {
                    @Override
                    public void onResult(int code, String message,
                                                FatigueManageBaseInfo manageBaseInfo) {
                        FatigueLog.logDebug("FatiguePlatform CertifyUtil",
                                "certifyToServer code=" + code + " message=" + message + " info="
                                        + JsonUtil.toJson(manageBaseInfo));
                        // Code 0 with a null manageBaseInfo is not treated as success; it falls
                        // through to showErrorAndClearInput below.
                        if (code == 0) {
                            if (manageBaseInfo != null) {
                                ToastHelper.showToast(context, "实名认证成功");
                                // The caller's result callback runs before the input dialog is
                                // dismissed and before setCertifyIntent(0).
                                if (certifyResultCallback != null) {
                                    certifyResultCallback.onResult(code, message, manageBaseInfo);
                                }
                                if (dialog != null && dialog.isShowing()) {
                                    // When the activity check fails here, the return also skips
                                    // setCertifyIntent(0), although the result callback above has
                                    // already run.
                                    if (!DeviceInfo.isActivityValid("FatiguePlatform CertifyUtil", context)) {
                                        FatigueLog.logError("FatiguePlatform CertifyUtil", "certifyToServer SUCCEED_CODE context not invalid!!!");
                                        return;
                                    }
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                if (setCertifyIntentCallback != null) {
                                    setCertifyIntentCallback.setCertifyIntent(0);
                                }
                                return;
                            }
                        } else if (code == 300003) {
                            if (dialog != null && dialog.isShowing()) {
                                if (!DeviceInfo.isActivityValid("FatiguePlatform CertifyUtil", context)) {
                                    FatigueLog.logError("FatiguePlatform CertifyUtil", "certifyToServer FAIL_TOKEN_INVALID_CODE context not invalid!!!");
                                    return;
                                }
                                dialog.dismiss();
                                dialog = null;
                            }
                            if (setCertifyIntentCallback != null) {
                                setCertifyIntentCallback.setCertifyIntent(1);
                            }
                            // The toast comes after the dialog closes and the intent callback
                            // runs; an empty message falls back to the default failure text.
                            ToastHelper.showToast(context, TextUtils.isEmpty(message) ? "实名认证失败" : message);
                            return;
                        }
                        // Reached for any other code, and for code 0 without info; the caller's
                        // result callback is not called on this path.
                        showErrorAndClearInput(context, message);
                    }
                });
        // The result arrives later in the callback above, so this method returns before any result
        // is known.
        realNameReporter.start();
    }
}

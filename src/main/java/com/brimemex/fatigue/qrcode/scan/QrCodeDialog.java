/*
 * Asks the user to confirm a PC login from a scanned code. newInstance stores the app id, app key,
 * uuid and scanned value in the arguments. onCreateView wires two buttons: cancel reports false at
 * once, and confirm starts BindQrCodeTask with the user, channel and token read from OneUtil.
 * Every outcome of either button ends in finish, which reports to the scan callback and then
 * closes the dialog.
 */
package com.brimemex.fatigue.qrcode.scan;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.certify.verify.ToastHelper;
import com.brimemex.fatigue.login.BindQrCodeTask;
import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.fatigue.util.UiUtil;

/**
 * 确认PC端登录: confirm binds the scanned login code to the current user, cancel refuses it. The
 * scan callback gets the outcome.
 */
public class QrCodeDialog extends DialogFragment {
    /**
     * Optional; when null the outcome is dropped and the dialog only closes.
     */
    private IScanLoginCallback loginCallback;

    public static QrCodeDialog newInstance(int appId, String appKey, String uuid, String qrValue) {
        QrCodeDialog dialog = new QrCodeDialog();
        Bundle args = new Bundle();
        args.putInt("appId", appId);
        args.putString("appKey", appKey);
        args.putString("uuid", uuid);
        args.putString("qrValue", qrValue);
        dialog.setArguments(args);
        return dialog;
    }

    public void setScanLoginCallback(IScanLoginCallback callback) {
        loginCallback = callback;
    }

    /**
     * The callback runs before dismiss, so the result reaches the caller even if dismiss throws,
     * as a DialogFragment can after the host's state was saved (e.g. the bind answers while the
     * activity is stopped); that exception is only printed.
     */
    private void finish(boolean isLogin) {
        if (loginCallback != null) {
            loginCallback.iScanLoginCallback(isLogin);
        }
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Back presses and outside taps cannot close it, so the two buttons, both ending in
        // finish, are the only way out.
        setCancelable(false);
        // The application context outlives the activity, so the toasts and the request still have
        // a context if the activity goes away while waiting.
        final Context appContext = getActivity().getApplicationContext();
        final Bundle args = getArguments();
        FatigueLog.logDebug("FatiguePlatform", "QrCodeDialog uuid=" + args.getString("uuid"));
        View view = inflater.inflate(UiUtil.getLayoutId(appContext, "lib_fatigue_qr_code_confirm"), container, false);
        Button confirm = view.findViewById(UiUtil.getViewId(appContext, "lib_qr_confirm_login"));
        final Button cancel = view.findViewById(UiUtil.getViewId(appContext, "lib_qr_cancel_login"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled during the bind, so another tap cannot start a second
                // bind or report a cancel before the answer arrives.
                v.setEnabled(false);
                cancel.setEnabled(false);
                // User id, token and channel are read at tap time, so the bind uses whoever is
                // logged in when the user confirms.
                BindQrCodeTask.create(appContext, args.getInt("appId"), OneUtil.getChannelId(), args.getString("appKey"),
                        OneUtil.getUserId(), OneUtil.getToken(), args.getString("qrValue"),
                        new ApiCallback<BaseResponseCommon>() {
                            @Override
                            public void onSuccess(BaseResponseCommon response, String msg) {
                                ToastHelper.showToast(appContext, "登录成功");
                                finish(true);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                // A server rejection shows the server's message if it sent one,
                                // otherwise a generic failure text.
                                ToastHelper.showToast(appContext, TextUtils.isEmpty(msg) ? "登录失败" : msg);
                                finish(false);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // A network error shows a fixed text whatever the mapped code.
                                ToastHelper.showToast(appContext, "网络错误，登录失败");
                                finish(false);
                            }
                        }).start();
            }
        });
        return view;
    }
}

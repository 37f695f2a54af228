/*
 * Sends the channel user id and token, with the channel id and login scheme version, to OneSDK's
 * login address and turns the answer into a callback. A good answer normally fills the manager's
 * shared account with user id, token and IP and reports success. When the answer carries a
 * cancellation id, the task instead runs a cancellation check and opens the withdraw dialog. Every
 * other outcome, whether a refused answer, a text result or a network error, ends in
 * onOneSDKLoginFail. WithdrawDialogHandler keeps this task as its owner alongside the callback.
 */
package com.brimemex.onesdk.onesdkcore.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.brimemex.onesdk.analytics.InnerAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCommon;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestLogin;
import com.brimemex.onesdk.onesdkcore.bean.NewApiResponseCommon;
import com.brimemex.onesdk.onesdkcore.bean.NewApiResponseLogin;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKAccount;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKManager;
import com.brimemex.onesdk.onesdkcore.framework.WithdrawDialogHandler;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.util.ToastUtil;
import com.brimemex.onesdk.onesdkcore.util.VolleyErrorUtil;

/**
 * OneSDK's login step: the server verifies the channel account and answers OneSDK's user id, token
 * and the user's IP. An account waiting for its cancellation is not logged in: the user is told and
 * may withdraw the cancellation, then logs in again.
 */
public final class LoginTask extends BaseRequest<NewApiResponseLogin> {
    /** Login refused because the account waits for its cancellation. */
    public static final int CODE_CANCELLATION = 1001;

    private final Activity activity;
    private final BaseLoginParams loginParams;
    private final IOneSDKChannelLogin callback;

    public LoginTask(Activity activity, BaseLoginParams loginParams, IOneSDKChannelLogin callback) {
        // The login address is read here, so the net mode must already be set when the task is
        // built; CORE_NET_REQUEST is the waiting text handed to the base request.
        super(activity, DownloadParams.getLoginUrl(), NewApiResponseLogin.class, OneSDKLocalConfig.getInstance().CORE_NET_REQUEST);
        this.activity = activity;
        this.loginParams = loginParams;
        this.callback = callback;
    }

    @Override
    public NewApiRequestCommon buildRequest() {
        NewApiRequestLogin request = new NewApiRequestLogin();
        request.setChannelId(OneSDKManager.getInstance().getChannelId());
        request.setChannelUserId(loginParams.getChannelUserId());
        request.setChannelToken(loginParams.getChannelToken());
        request.setLoginSchemeVersion(OneSDKManager.getInstance().getLoginSchemeVersion());
        return request;
    }

    @Override
    protected void onSuccess(NewApiResponseLogin response) {
        // Three failures share one call: no answer gives -1 and a null message, a non-zero code is
        // passed on with its message, and code 0 without data fails with code 0.
        if (response == null || response.getCode() != 0 || response.getData() == null) {
            callback.onOneSDKLoginFail(response == null ? -1 : response.getCode(), response == null ? null : response.getMessage());
            return;
        }
        final NewApiResponseLogin.Data data = response.getData();
        // A non-empty cancellation id leaves the account untouched and reports nothing yet; the
        // check and then the dialog decide what the callback hears.
        if (!TextUtils.isEmpty(data.getCancellationId())) {
            checkCancellation(data);
            return;
        }
        // The account is filled before the callback, so the success handler already reads the new
        // user id, token and IP.
        OneSDKAccount account = OneSDKManager.getInstance().getAccount();
        account.setUserId(data.getUserId());
        account.setToken(data.getToken());
        account.setIP(data.getIp());
        callback.onOneSDKLoginSucceed();
    }

    /**
     * Checks with the user id and temporary token from the login answer. Code 0 logs the dialog
     * opening for analytics and shows the dialog with the server's message. Any other code, a text
     * result or a network error fails the login.
     */
    private void checkCancellation(final NewApiResponseLogin.Data data) {
        new CancellationCheckRequest(activity, data.getUserId(), data.getTempToken(), new CancellationCheckRequest.CancellationCheckCallback() {
            @Override
            public void onSuccess(NewApiResponseCommon response) {
                if (response.getCode() != 0) {
                    callback.onOneSDKLoginFail(response.getCode(), response.getMessage());
                    return;
                }
                InnerAnalyticsAPI.getInstance().logOpenCancellationDialog(data.getUserId());
                new WithdrawDialogHandler(LoginTask.this, activity, response.getMessage(), callback,
                        data.getUserId(), data.getTempToken(), data.getCancellationId()).show();
            }

            @Override
            public void onTextResult(String str) {
                callback.onOneSDKLoginFail(-1, str);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onOneSDKLoginFail(VolleyErrorUtil.getErrorCode(error), OneSDKLocalConfig.getInstance().CORE_NETWORK_ERROR);
            }
        }).execute();
    }

    @Override
    protected void onTextResult(String str) {
        callback.onOneSDKLoginFail(-1, str);
    }

    @Override
    protected void onError(VolleyError error) {
        callback.onOneSDKLoginFail(VolleyErrorUtil.getErrorCode(error), OneSDKLocalConfig.getInstance().CORE_NETWORK_ERROR);
    }

    /**
     * Shows a result of the cancellation dialog.
     */
    public void showResult(Activity activity, String message) {
        // Shows nothing when the activity is missing or finishing or the message is empty; a null
        // message, for example, leaves no toast.
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(message)) {
            ToastUtil.makeToast(activity, message);
        }
    }

    /**
     * Shows a result of the cancellation dialog and ends this login: it stays refused.
     */
    public void showResult(Activity activity, String message, IOneSDKChannelLogin loginCallback) {
        // The toast comes first, then the login fails with CODE_CANCELLATION, 1001; with a null
        // callback only the toast appears.
        showResult(activity, message);
        if (loginCallback != null) {
            loginCallback.onOneSDKLoginFail(CODE_CANCELLATION, "account waits for its cancellation");
        }
    }
}

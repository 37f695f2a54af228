/*
 * Runs QQ login through the Tencent SDK. init creates a Tencent client from the stored QQ app id,
 * authorize starts login with the shared listener, and onActivityResult routes login and appbar
 * results back to that same listener. A non-empty response reaches handleLoginResult, which stores
 * the token and openid on the client and starts a QQLoginTask when the device is online; when
 * offline, it reports a failure instead. Errors and cancellation show a toast and report a QQ
 * login failure to LoginManager. init must run first, because without a non-empty app id tencent
 * stays null and authorize does nothing.
 */
package com.evdavan.sdk.ui.login.fast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.login.task.QQLoginTask;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginHandler extends ThirdLoginHandler {
    /**
     * Stays null until init finds a non-empty QQ app id.
     */
    private Tencent tencent;

    @Override
    public void authorize() {
        Activity activity = getActivity();
        if (tencent != null && activity != null) {
            tencent.login(activity, "all", listener);
        }
    }

    /**
     * One listener instance serves both authorize and onActivityResult, so a result arriving by
     * either path ends in handleLoginResult.
     */
    IUiListener listener = new AuthListener() {
        @Override
        protected void onAuthResult(JSONObject jsonResult) {
            Logger.logDebug("QQLogin", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            handleLoginResult(jsonResult);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug("QQLogin", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Only the login and appbar request codes are forwarded to the Tencent SDK; any other
        // request code is only logged.
        if (requestCode == Constants.REQUEST_LOGIN ||
                requestCode == Constants.REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        String qqAppID = AppPreferences.getInstance().getQqAppId(activity);
        if (!StringUtils.isEmptyOrNull(qqAppID)) {
            tencent = Tencent.createInstance(qqAppID, activity);
        }
    }


    /**
     * All three fields must be non-empty before anything happens. If any is empty, the method
     * returns without starting a task or reporting. A missing key makes getString throw
     * JSONException, which the catch below only prints, so LoginManager hears nothing in either
     * case.
     */
    public void handleLoginResult(JSONObject json) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            String accessToken = json.getString("access_token");
            String expiresIn = json.getString("expires_in");
            String openID = json.getString("openid");
            if (!StringUtils.isEmptyOrNull(accessToken) && !StringUtils.isEmptyOrNull(expiresIn)
                    && !StringUtils.isEmptyOrNull(openID)) {
                // The token and openid are stored on the client before the server-side login task
                // starts.
                tencent.setAccessToken(accessToken, expiresIn);
                tencent.setOpenId(openID);
                NetworkChecker checker = NetworkChecker.getInstance(activity);
                // With no connection, no task is started and a login failure is reported.
                if (checker.isConnected()) {
                    // The handler's login and silent flags are passed on to the task unchanged.
                    new QQLoginTask(activity, accessToken, expiresIn).setLoginFlag(isLoginFlag()).setSilentFlag(isSilentFlag()).executeSerial();
                } else {
                    LoginManager.getInstance()
                            .reportLoginFailure(context, CommonHelper.qqPlatform, CommonHelper.userKey, "network unavailable");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean requiresActivityResult() {
        return true;
    }

    /**
     * Base listener that filters out empty responses and reports errors and cancellation.
     * onAuthResult is a hook that the listener field overrides.
     */
    class AuthListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // A null response is only logged: no toast and no failure report.
            if (null == response) {
                Logger.logDebug("QQLogin", "onComplete: 返回为空 登录失败");
                return;
            }
            // An empty JSON object, for example "{}", is treated like a null response and stops
            // here.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Logger.logDebug("QQLogin", "onComplete: 返回为空 登录失败");
                return;
            }
            Logger.logDebug("QQLogin", "onComplete: 登录成功");
            onAuthResult(jsonResponse);
        }

        @Override
        public void onError(UiError e) {
            Activity activity = getActivity();
            if (activity != null) {
                // The toast shows the localized error prefix followed by the SDK's errorDetail
                // text, which is also the reason sent to LoginManager.
                ToastUtils.show(activity, ResourceUtil.getStringOrThrow(activity, "lib_login_error") + e.errorDetail);
            }
            LoginManager.getInstance()
                    .reportLoginFailure(context, CommonHelper.qqPlatform, CommonHelper.userKey, e.errorDetail);
        }

        @Override
        public void onCancel() {
            Activity activity = getActivity();
            if (activity != null) {
                ToastUtils.show(activity, ResourceUtil.getStringOrThrow(activity, "lib_user_cancel"));
            }
            LoginManager.getInstance()
                    .reportLoginFailure(context, CommonHelper.qqPlatform, CommonHelper.userKey, "user cancel");
        }

        /**
         * Does nothing by default; the listener field overrides it to forward the JSON to
         * handleLoginResult.
         */
        protected void onAuthResult(JSONObject jsonResult) {

        }

        @Override
        public void onWarning(int arg0) {
            // Warnings are only logged and do not affect the login flow.
            Logger.logWarning("QQLogin", "onWarning: " + arg0);
        }
    }

}

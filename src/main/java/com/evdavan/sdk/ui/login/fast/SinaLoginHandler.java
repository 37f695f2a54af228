/*
 * Runs Weibo login. init creates the IWBAPI client, and authorize registers the app once (the flag
 * is kept in ProtocolPrefs) and then asks for authorization. onActivityResult hands every result
 * to authorizeCallback, which delivers it to AuthListener. With a token, AuthListener starts a
 * SinaLoginTask when online. A null token, no network, cancellation and errors are each reported
 * to LoginManager as Weibo failures. init must come before authorize and onActivityResult, since
 * both call wbApi without checking it for null.
 */
package com.evdavan.sdk.ui.login.fast;

import android.app.Activity;
import android.content.Intent;

import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.login.task.SinaLoginTask;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ProtocolPrefs;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ToastUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class SinaLoginHandler extends ThirdLoginHandler {

    /**
     * Created in init and null before then.
     */
    private IWBAPI wbApi;

    @Override
    public void authorize() {
        if (getActivity() == null) {
            return;
        }
        Activity activity = getActivity();
        // AuthInfo is rebuilt on every call from the stored app key, a fixed redirect URL and a
        // fixed comma-separated scope list.
        String sinaAppID = AppPreferences.getInstance().getSinaAppKey(activity);
        AuthInfo authInfo = new AuthInfo(activity, sinaAppID, "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // On first use, registerApp completes asynchronously. onInitSuccess sets the flag and
        // calls authorize again, which this time skips registration and reaches wbApi.authorize.
        // If registration fails, it is only logged, so no authorization is attempted and no
        // failure is reported.
        if (!ProtocolPrefs.isSdkRegistered()) {
            wbApi.registerApp(activity, authInfo, new SdkListener() {
                @Override
                public void onInitSuccess() {
                    Logger.logInfo("SinaLoginHandler", "onInitSuccess: ");
                    ProtocolPrefs.setSdkRegistered(true);
                    authorize();
                }

                @Override
                public void onInitFailure(Exception e) {
                    Logger.logWarning("SinaLoginHandler", "onInitFailure: " + e.getMessage());
                }

            });
            // Returns so that authorization waits for the registration callback instead of running
            // against an unregistered SDK.
            return;
        }
        wbApi.authorize(getActivity(), new AuthListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug("SinaLoginHandler", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        if (getActivity() != null) {
            // Every request code is passed through; the Weibo SDK decides whether the result
            // belongs to its authorization.
            wbApi.authorizeCallback(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        wbApi = WBAPIFactory.createWBAPI(activity);
    }

    @Override
    public boolean requiresActivityResult() {
        return true;
    }

    /**
     * Turns the Weibo SDK's outcome into either a SinaLoginTask or a Weibo failure report.
     */
    private class AuthListener implements WbAuthListener {

        @Override
        public void onComplete(Oauth2AccessToken oauth2AccessToken) {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // The success toast appears only once a token is present. A null token is reported
            // as a failure.
            if (null != oauth2AccessToken) {
                ToastUtils.showSuccess(activity, ResourceUtil.getStringOrThrow(activity, "lib_Sina_auth_success"));
                Logger.logDebug("SinaLoginHandler", "WbAuth onComplete");
                NetworkChecker checker = NetworkChecker.getInstance(activity);
                // When offline, no task starts and the failure is reported.
                if (checker.isConnected()) {
                    // The expiry time is passed to the task as the decimal string form of the
                    // token's getExpiresTime value.
                    new SinaLoginTask(activity, oauth2AccessToken.getAccessToken(),
                            String.valueOf(oauth2AccessToken.getExpiresTime()))
                            .setLoginFlag(isLoginFlag()).setSilentFlag(isSilentFlag()).executeSerial();
                } else {
                    LoginManager.getInstance().reportLoginFailure(context, CommonHelper.weiboPlatform,
                            CommonHelper.userKey, "network unavailable");
                }

            } else {
                LoginManager.getInstance().reportLoginFailure(context, CommonHelper.weiboPlatform,
                        CommonHelper.userKey, "access token is null");
            }
        }

        @Override
        public void onCancel() {
            Activity activity = getActivity();
            if (activity != null) {
                ToastUtils.show(activity, ResourceUtil.getStringOrThrow(activity, "lib_Sina_auth_cancel"));
            }
            LoginManager.getInstance()
                    .reportLoginFailure(context, CommonHelper.weiboPlatform, CommonHelper.userKey, "user cancel");
        }

        @Override
        public void onError(UiError error) {
            // The error code is only logged, while the error message is both shown and used as the
            // failure reason.
            Logger.logError("SinaLoginHandler", "onError: " + error.errorCode + "----" + error.errorMessage);
            Activity activity = getActivity();
            if (activity != null) {
                ToastUtils.show(activity, error.errorMessage);
            }
            LoginManager.getInstance().reportLoginFailure(context, CommonHelper.weiboPlatform, CommonHelper.userKey,
                    error.errorMessage);
        }


    }
}

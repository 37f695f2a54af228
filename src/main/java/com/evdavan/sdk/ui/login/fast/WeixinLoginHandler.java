/*
 * Runs WeChat login. init creates the IWXAPI client with the stored app id and registers it.
 * authorize sends a SendAuth request with the "snsapi_userinfo" scope when WeChat is installed,
 * and the answer arrives through onResp. Auth responses are sorted by error code: success passes
 * the code to a WeixinLoginTask when online. Cancellation, denial, other errors and no network are
 * each reported to LoginManager as WeChat failures. For the flow to continue, whatever receives
 * WeChat's result must call onResp on this handler.
 */
package com.evdavan.sdk.ui.login.fast;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.login.task.WeixinLoginTask;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinLoginHandler extends ThirdLoginHandler implements IWXAPIEventHandler {
    /**
     * Created and registered in init; authorize skips its work while this is still null.
     */
    private IWXAPI wxApi;

    /**
     * Sorts an auth response by errCode: ERR_OK continues to handleAuthCode, and every other code
     * ends in a WeChat failure report.
     */
    private void handleAuthResponse(final SendAuth.Resp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                final String oauth2TokenCode = resp.code;
                Log.i("WXEntryActivity", "onResp: code received");
                Log.i("WXEntryActivity", "onResp: state== " + resp.state);
                handleAuthCode(oauth2TokenCode);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LoginManager.getInstance()
                        .reportLoginFailure(context, CommonHelper.wechatPlatform, CommonHelper.userKey, "user cancel");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LoginManager.getInstance()
                        .reportLoginFailure(context, CommonHelper.wechatPlatform, CommonHelper.userKey, "auth denied");
                break;
            default:
                // The reason is errStr when present; otherwise it is the numeric code as text, so
                // errCode -1 with an empty errStr is reported as "-1".
                String errorMsg =
                        TextUtils.isEmpty(resp.errStr) ? String.valueOf(resp.errCode) : resp.errStr;
                LoginManager.getInstance()
                        .reportLoginFailure(context, CommonHelper.wechatPlatform,
                                CommonHelper.userKey, errorMsg);
                break;
        }
    }

    /**
     * If the activity is gone, the code is dropped without starting a task or reporting a failure.
     */
    private void handleAuthCode(final String code) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        NetworkChecker checker = NetworkChecker.getInstance(activity);
        // When offline, the code is dropped and a failure is reported.
        if (checker.isConnected()) {
            // The handler's login and silent flags are passed to the task along with the
            // authorization code.
            new WeixinLoginTask(activity, code).setLoginFlag(isLoginFlag()).setSilentFlag(isSilentFlag()).executeSerial();
        } else {
            LoginManager.getInstance()
                    .reportLoginFailure(context, CommonHelper.wechatPlatform, CommonHelper.userKey, "no network");
        }
    }

    /**
     * Requests coming from WeChat are ignored; only responses matter for login.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth responses are handled, and the type check makes the cast to SendAuth.Resp
        // valid; other response types are ignored.
        if (ConstantsAPI.COMMAND_SENDAUTH == resp.getType()) {
            handleAuthResponse(((SendAuth.Resp) resp));
        }
    }

    @Override
    public void authorize() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (wxApi != null) {
            // If WeChat is not installed, a toast is shown and nothing is reported to
            // LoginManager.
            if (wxApi.isWXAppInstalled()) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                wxApi.sendReq(req);
            } else {
                ToastUtils.show(activity, ResourceUtil.getStringOrThrow(activity, "lib_not_install_webchat"));
            }
        }
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        String weixinAppID = AppPreferences.getInstance().getWeixinAppId(activity);
        Logger.logDebug("WeixinLogin", "loginOtherPlatform: weixinAppID = " + weixinAppID);
        // Uses the application context that super.init has just set, so super.init must stay
        // first.
        wxApi = WXAPIFactory.createWXAPI(context, weixinAppID, true);
        wxApi.registerApp(weixinAppID);
    }

}

/*
 * Logs in with a QQ access token and its expiry. requestLogin sends both to the account server
 * through refreshAccessToken and passes the server's reply through keepLoginResult before
 * returning it. getActionType tags this login with the QQ platform constant. The lib_login_tips
 * string is the text handed to the base task.
 */
package com.evdavan.sdk.ui.login.task;

import android.app.Activity;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.AccountApi;
import com.evdavan.sdk.util.ResourceUtil;

/**
 * Login with the access token the QQ SDK returned.
 */
public class QQLoginTask extends AbstractUserLoginTask {

    private final String accessToken;
    private final String expiresIn;

    public QQLoginTask(Activity activity, String accessToken, String expiresIn) {
        super(activity, ResourceUtil.getStringOrThrow(activity, "lib_login_tips"), true, true);
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    @Override
    StandardBaseResult<Account> requestLogin(Activity activity) {
        return keepLoginResult(activity, new AccountApi(activity).refreshAccessToken(accessToken, expiresIn));
    }

    @Override
    String getActionType() {
        return CommonHelper.qqPlatform;
    }
}

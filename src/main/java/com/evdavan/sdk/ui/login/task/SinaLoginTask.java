/*
 * Logs in with a Weibo access token and its expiry time. requestLogin sends both to the account
 * server through extendTokenExpire and passes the server's reply through keepLoginResult before
 * returning it. getActionType tags this login with the Weibo platform constant. The lib_login_tips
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
 * Login with the access token the Weibo SDK returned.
 */
public class SinaLoginTask extends AbstractUserLoginTask {

    private final String accessToken;
    private final String expiresTime;

    public SinaLoginTask(Activity activity, String accessToken, String expiresTime) {
        super(activity, ResourceUtil.getStringOrThrow(activity, "lib_login_tips"), true, true);
        this.accessToken = accessToken;
        this.expiresTime = expiresTime;
    }

    @Override
    StandardBaseResult<Account> requestLogin(Activity activity) {
        return keepLoginResult(activity, new AccountApi(activity).extendTokenExpire(accessToken, expiresTime));
    }

    @Override
    String getActionType() {
        return CommonHelper.weiboPlatform;
    }
}

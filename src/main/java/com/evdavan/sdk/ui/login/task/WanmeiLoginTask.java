/*
 * Logs in with the passport key and uid from a passport login result. requestLogin sends them to
 * the account server through loginThirdParty and passes the reply through keepLoginResult.
 * getActionType tags the login as the native passport platform.
 */
package com.evdavan.sdk.ui.login.task;

import android.app.Activity;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.WanmeiPassportData;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.AccountApi;
import com.evdavan.sdk.util.ResourceUtil;

/**
 * Login with the passport key the passport server issued for the user name and password.
 */
public class WanmeiLoginTask extends AbstractUserLoginTask {

    private final WanmeiPassportData passport;

    public WanmeiLoginTask(Activity activity, WanmeiPassportData passport) {
        super(activity, ResourceUtil.getStringOrThrow(activity, "lib_login_tips"), true, true);
        this.passport = passport;
    }

    @Override
    StandardBaseResult<Account> requestLogin(Activity activity) {
        // passport is dereferenced here, so the constructor must receive a non-null
        // WanmeiPassportData.
        return keepLoginResult(activity, new AccountApi(activity).loginThirdParty(passport.getPassportKey(), passport.getUid()));
    }

    @Override
    String getActionType() {
        return CommonHelper.wanmeiNativePlatform;
    }
}

/*
 * Logs in through LoginManager's verify-code call for the given area and account. Accounts that
 * already have a password go to the account-login screen with their user name, and this activity
 * closes. Otherwise the base navigation runs and finishSession also closes the activity. The
 * person center is never shown, and failures are reported under the phone platform.
 */
package com.evdavan.sdk.ui.login.task;

import android.app.Activity;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.util.ResourceUtil;

/**
 * Login with an account whose verification code was checked.
 */
public class EmailOrPhoneLoginTask extends AbstractUserLoginTask {

    private final String areaId;
    private final String account;

    /**
     * Runs after the code was verified; the server logs in the account it verified.
     */
    public EmailOrPhoneLoginTask(Activity activity, String areaId, String account) {
        super(activity, ResourceUtil.getStringOrThrow(activity, "SendEmailOrPhoneFragment_10"), true, true);
        this.areaId = areaId;
        this.account = account;
    }

    @Override
    StandardBaseResult<Account> requestLogin(Activity activity) {
        return LoginManager.getInstance().loginByVerifyCode(activity, areaId, account);
    }

    @Override
    protected void navigateAfterLogin(Activity activity, Account account, boolean shouldReturnToLogin) {
        // With a password set, the user continues at password login in the same return mode and
        // keepActivity setting.
        if (account.isSetPwd()) {
            ActivityLogin.startAccountLogin(activity, account.getUserName(), shouldReturnToLogin, isKeepActivity());
            finishActivity();
        } else {
            super.navigateAfterLogin(activity, account, shouldReturnToLogin);
        }
    }

    @Override
    protected void finishSession(Activity activity) {
        super.finishSession(activity);
        finishActivity();
    }

    @Override
    protected boolean shouldShowPersonCenter() {
        return false;
    }

    @Override
    String getActionType() {
        return CommonHelper.phonePlatform;
    }
}

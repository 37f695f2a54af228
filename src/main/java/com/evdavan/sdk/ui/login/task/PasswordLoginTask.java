/*
 * Logs in with an account name and password through LoginManager and never opens the person
 * center.
 */
package com.evdavan.sdk.ui.login.task;

import android.app.Activity;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.StringUtils;

public class PasswordLoginTask extends AbstractUserLoginTask {

    private final String account;
    private final String password;

    public PasswordLoginTask(Activity activity, String account, String password) {
        super(activity, ResourceUtil.getStringOrThrow(activity, "lib_verifying_account_and_password"), true, true);
        this.account = account;
        this.password = password;
    }

    @Override
    StandardBaseResult<Account> requestLogin(Activity activity) {
        return LoginManager.getInstance().loginWithPassword(activity, account, password);
    }

    @Override
    protected boolean shouldShowPersonCenter() {
        return false;
    }

    /**
     * An account that StringUtils accepts as a mobile number is reported as a phone login;
     * anything else, such as an email address, is reported under the email platform.
     */
    @Override
    String getActionType() {
        return StringUtils.isMobileNumber(account) ? CommonHelper.phonePlatform : CommonHelper.evdavanEmailPlatform;
    }
}

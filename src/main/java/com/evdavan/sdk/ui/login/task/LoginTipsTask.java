/*
 * Logs in by user name with a return mode fixed at construction, which overrides both the login
 * flag and the activity's LoginCondition. It reports under the one-click platform and includes the
 * action type in the success report. Accounts with a password set go on to password login, and
 * closing the activity also releases the one-fast-login authorization.
 */
package com.evdavan.sdk.ui.login.task;

import android.app.Activity;
import android.content.Context;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.fast.OneFastLoginHandler;
import com.evdavan.sdk.util.ResourceUtil;


public class LoginTipsTask extends AbstractUserLoginTask {

    private final String userName;
    private final boolean returnToLogin;

    public LoginTipsTask(Activity activity, String userName, boolean returnToLogin) {
        super(activity, ResourceUtil.getStringOrThrow(activity, "lib_login_tips"), true, true);
        this.userName = userName;
        this.returnToLogin = returnToLogin;
    }

    @Override
    StandardBaseResult<Account> requestLogin(Activity activity) {
        return LoginManager.getInstance().loginByName(activity, userName);
    }

    @Override
    protected void navigateAfterLogin(Activity activity, Account account, boolean shouldReturnToLogin) {
        if (account.isSetPwd()) {
            ActivityLogin.startAccountLogin(activity, account.getUserName(), shouldReturnToLogin, isKeepActivity());
            finishActivity();
        } else {
            super.navigateAfterLogin(activity, account, shouldReturnToLogin);
        }
    }

    /**
     * Left empty, so cancelling the facial check only clears the temporary account and leaves the
     * screens and login state as they are.
     */
    @Override
    protected void resetLoginState(Context context) {

    }

    @Override
    protected void beginLogin(Activity activity) {
        LoginManager.getInstance().reportLoginSuccessDetail(activity, getActionType(), CommonHelper.userKey);
    }

    @Override
    protected boolean shouldReturnToLogin(Activity activity) {
        return returnToLogin;
    }

    @Override
    String getActionType() {
        return CommonHelper.oneClickPlatform;
    }

    @Override
    void finishActivity() {
        if (isKeepActivity()) {
            return;
        }
        // The authorization is released before the activity finishes, and only while the context
        // is still held.
        if (contextRef.get() != null) {
            OneFastLoginHandler.releaseAuth(contextRef.get());
        }
        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }
}

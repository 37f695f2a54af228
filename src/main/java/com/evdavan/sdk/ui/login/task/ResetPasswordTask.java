/*
 * Logs in with the user name and password through LoginManager.loginByPhoneCode and reports
 * failures under the email platform.
 */
package com.evdavan.sdk.ui.login.task;

import android.app.Activity;
import android.content.Context;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.util.ResourceUtil;

public class ResetPasswordTask extends AbstractUserLoginTask {

    private final String userName;
    private final String password;
    private final String flowType;

    public ResetPasswordTask(Activity activity, String userName, String password, String flowType) {
        super(activity, ResourceUtil.getStringOrThrow(activity, "PasswordForgotResetPasswordFragment_5"), true, true);
        this.userName = userName;
        this.password = password;
        this.flowType = flowType;
    }

    @Override
    StandardBaseResult<Account> requestLogin(Activity activity) {
        return LoginManager.getInstance().loginByPhoneCode(activity, userName, password);
    }

    /**
     * Runs the normal success handling first, which may already navigate or close the activity. It
     * then reports the new-password event only when flowType is findpwd and a context is still
     * held.
     */
    @Override
    protected void onSuccess(StandardBaseResult<?> response) {
        super.onSuccess(response);
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if ("findpwd".equals(flowType)) {
            EvdavanDfgaPlatform.getInstance().reportEvent(context, "setNewEvdaVanNewPwdSuccess", CommonHelper.buildEmptyUidParams());
        }
    }

    @Override
    String getActionType() {
        return CommonHelper.evdavanEmailPlatform;
    }
}

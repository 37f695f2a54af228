/*
 * Resets a password for a phone number or an email address as a request task, then makes the
 * returned account current and closes the calling screen. doInBackground2 hands off to
 * requestResetPassword. onSuccess updates the account, shows a toast and finishes the activity,
 * which is held only through a weak reference.
 */
package com.evdavan.sdk.ui.setting.authcode;

import android.app.Activity;
import android.content.Context;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ResourceUtil;

import java.lang.ref.WeakReference;

/**
 * 修改登录密码网络请求
 */
public class ResetPasswordTask extends BaseRequestCallback {
    protected WeakReference<Activity> activityRef;
    private final String phone;
    private final String password;

    /**
     * The account string may be a phone number or an email; it is stored in phone either way, and
     * the two are told apart only when the request is built.
     */
    public ResetPasswordTask(Activity context, final String account, final String password) {
        super(context, ResourceUtil.getStringOrThrow(context, "PasswordForgotResetPasswordFragment_5"), true, true);
        this.activityRef = new WeakReference<Activity>(context);
        this.phone = account;
        this.password = password;
    }

    protected StandardBaseResult<Account> requestResetPassword(Object... params) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        ApiClient apiClient = new ApiClient(context);
        if (StringUtils.isEmail(this.phone)) {
            //邮箱
            return apiClient.resetPasswordEmail(this.phone, this.password);
        } else {
            return apiClient.resetPasswordPhone(this.phone, this.password);
        }
    }

    @Override
    protected void onSuccess(StandardBaseResult<?> result) {
        super.onSuccess(result);

        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        Account account = (com.evdavan.sdk.bean.Account) result.getResult();
        // The returned account keeps the last-login time of the account that was current before,
        // since it replaces that account in AccountManager on the next line.
        account.setLastLoginTime(CorePlatform.getInstance().getAccount(context).getLastLoginTime());
        AccountManager.getInstance().setCurrentAccount(context, account);
        ToastUtils.showToast(context, ResourceUtil.getStringOrThrow(context, "lib_update_password_success"));


        closeActivity();
    }

    @Override
    protected Object doInBackground2(Object[] params) {
        return requestResetPassword(params);
    }

    void closeActivity() {
        // The activity may have been destroyed and collected during the request; in that case
        // there is nothing to finish.
        if (this.activityRef.get() == null) {
            return;
        }
        this.activityRef.get().finish();
    }

}

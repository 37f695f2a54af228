/*
 * Sends a verification code to the account's phone, or to its email when no phone is set, then
 * opens the code-entry screen from settings. doInBackground2 runs requestAuthCode, which first
 * looks up the username and sends a code only when that lookup returns 10008. onSuccess passes the
 * target, the code type and the email mode to ActivityAuthCode with ForgotVerificationFragment.
 */
package com.evdavan.sdk.ui.setting.authcode;

import android.content.Context;
import android.os.Bundle;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.ui.login.ActivityAuthCode;
import com.evdavan.sdk.ui.login.ForgotVerificationFragment;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.StringUtils;

public class SendAuthCodeTask extends BaseRequestCallback {

    private String accountTarget;
    private int sendType;
    private int authCodeType;
    private String emailAuthType;

    /**
     * The phone is used when present (sendType 1), and an empty or null phone switches to the
     * email (sendType 0). authCodeType is 3 for an account with a password and 2 without, so an
     * email-only account with a password gives the email, sendType 0 and authCodeType 3.
     */
    public SendAuthCodeTask(Context context, Account account) {
        super(context, ResourceUtil.getStringOrThrow(context, "lib_sending"));
        accountTarget = account.getPhone();
        sendType = 1;
        if (StringUtils.isEmptyOrNull(accountTarget)) {
            accountTarget = account.getEmail();
            sendType = 0;
        }
        authCodeType = account.isHasPwd() ? 3 : 2;
    }

    protected StandardBaseResult requestAuthCode(Object... params) {
        ApiClient apiClient = new ApiClient(contextRef.get());
        // For any lookup code other than 10008 and 0, this lookup result is returned unchanged.
        final StandardBaseResult result = apiClient.queryUsername(accountTarget);
        if (result.getCode() == 10008) {
            switch (sendType) {
                case 0:
                    emailAuthType = "set";
                    return apiClient.sendEmailCode(accountTarget);
                case 1:
                    return apiClient.sendCodeByPhone(accountTarget, 10);
            }
        } else if (result.getCode() == 0) {
            result.setCode(1);
            switch (sendType) {
                case 0:
                    emailAuthType = "set";
                    result.setMessage(ResourceUtil.getStringOrThrow(contextRef.get(), "AccountManagerFragment_1"));
                    break;
                case 1:
                    result.setMessage(ResourceUtil.getStringOrThrow(contextRef.get(), "AccountManagerFragment_2"));
                    break;
            }
        }
        return result;
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        Bundle bd = new Bundle();
        bd.putString("account", accountTarget);
        bd.putInt("auth_code_type", authCodeType);
        // The same value 10 is passed to sendCodeByPhone; emailAuthType stays null for phone
        // targets.
        bd.putString("dfgaAuthCodeType", String.valueOf(10));
        bd.putString("dfgaEmailAuthCodeType", emailAuthType);

        bd.putBoolean("isFromSetting", true);
        ActivityAuthCode.startAuthCodeWithNormalLogin(context, ForgotVerificationFragment.class, bd, true);
    }

    @Override
    protected Object doInBackground2(Object[] params) {
        return requestAuthCode(params);
    }
}

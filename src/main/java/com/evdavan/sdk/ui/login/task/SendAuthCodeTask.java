/*
 * Checks a code entered for an email address or phone number and tells an optional
 * AuthCodeCallback the outcome. Each outcome also sends an analytics event: emailCodeResult for an
 * email, smsCodeResult otherwise, with result 1 on success and 0 on failure. The callback is told
 * even when the context is gone, but the event is then not sent.
 */
package com.evdavan.sdk.ui.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;

import java.util.HashMap;

public class SendAuthCodeTask extends BaseRequestCallback {

    private final String areaCode;
    private final String account;
    private final String authCode;
    private final AuthCodeCallback callback;

    public SendAuthCodeTask(Context context, String areaCode, String account, String authCode, AuthCodeCallback authCodeCallback) {
        super(context, ResourceUtil.getStringOrThrow(context, "lib_send_auth_code_verifying"));
        this.areaCode = areaCode;
        this.account = account;
        this.authCode = authCode;
        this.callback = authCodeCallback;
    }

    /**
     * An address StringUtils accepts as email goes to sendEmailCaptcha with the code, and anything
     * else is checked as a phone number. The area code is sent with neither call.
     */
    protected StandardBaseResult<?> requestAuthCode(Object... params) {
        ApiClient client = new ApiClient(contextRef.get());
        if (StringUtils.isEmail(account)) {
            return client.sendEmailCaptcha(account, authCode);
        }
        return client.verifyCodeByPhoneNumber(account, authCode);
    }

    @Override
    protected void onSuccess(StandardBaseResult<?> response) {
        if (callback != null) {
            callback.onAuthCodeSuccess(areaCode, account);
        }
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // Email events carry the address under the cellphone key with type findpwd; phone events
        // carry the area code with type 16.
        HashMap<String, String> params = CommonHelper.buildUidParamsFromContext(context);
        params.put("result", "1");
        if (StringUtils.isEmail(account)) {
            params.put("cellphone", account);
            params.put("type", "findpwd");
            EvdavanDfgaPlatform.getInstance().reportEvent(context, "emailCodeResult", params);
        } else {
            params.put("areaCode", areaCode);
            params.put("type", String.valueOf(16));
            EvdavanDfgaPlatform.getInstance().reportEvent(context, "smsCodeResult", params);
        }
    }

    @Override
    protected Object doInBackground2(Object[] params) {
        return requestAuthCode(params);
    }

    @Override
    protected void showErrorToast(StandardBaseResult<?> response) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // An empty or null message falls back to the localized verify-failed text.
        String toastMessage = TextUtils.isEmpty(response.getMessage()) ? ResourceUtil.getStringOrThrow(context, "lib_send_auth_code_verify_failed") : "" + response.getMessage();
        ToastUtils.showToast(context, toastMessage);
    }

    /**
     * After the base handling, tells the callback of the failure with the response code and
     * message, then sends the same event as onSuccess but with result 0.
     */
    @Override
    protected void onResponseFinished(StandardBaseResult<?> response) {
        super.onResponseFinished(response);
        if (callback != null) {
            callback.onAuthCodeFail(response.getCode(), response.getMessage());
        }
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        HashMap<String, String> params = CommonHelper.buildUidParamsFromContext(context);
        params.put("result", "0");
        if (StringUtils.isEmail(account)) {
            params.put("cellphone", account);
            params.put("type", "findpwd");
            EvdavanDfgaPlatform.getInstance().reportEvent(context, "emailCodeResult", params);
        } else {
            params.put("areaCode", areaCode);
            params.put("type", String.valueOf(16));
            EvdavanDfgaPlatform.getInstance().reportEvent(context, "smsCodeResult", params);
        }
    }

    /**
     * Implemented by the screen that asked for the check; success hands back the area code and
     * account the task was built with.
     */
    public interface AuthCodeCallback {
        void onAuthCodeSuccess(final String areaCode, final String phone);

        void onAuthCodeFail(int errorCode, String errorMessage);
    }
}

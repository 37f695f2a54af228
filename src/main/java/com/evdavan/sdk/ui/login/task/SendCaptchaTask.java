/*
 * Sends a verification code by email or phone and tells an optional OnSendCaptchaStateListener
 * whether sending worked; in both cases the base handling runs before the listener.
 */
package com.evdavan.sdk.ui.login.task;

import android.content.Context;

import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CaptchaType;
import com.evdavan.sdk.lite.OnSendCaptchaStateListener;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.StringUtils;

public class SendCaptchaTask extends BaseRequestCallback {

    /**
     * The constructor replaces this SMS default. A null passed there is not VOICE, so it takes the
     * SMS branches.
     */
    private CaptchaType captchaType = CaptchaType.SMS;
    private final OnSendCaptchaStateListener listener;
    private final String target;
    private final String areaCode;

    public SendCaptchaTask(Context context, String areaCode, String target, CaptchaType captchaFlowType, OnSendCaptchaStateListener listener) {
        super(context, ResourceUtil.getStringOrThrow(context, "lib_sending"));
        this.target = target;
        this.areaCode = areaCode;
        this.captchaType = captchaFlowType;
        this.listener = listener;
    }

    /**
     * The email check comes first, so an email target gets an email code even when the type is
     * VOICE. For a phone target the last argument is 17 for VOICE, 18 when the area code is empty
     * or null, and 16 otherwise; for example, an SMS request with area code 1 sends 16.
     */
    protected StandardBaseResult<?> requestCaptcha(Object... params) {
        ApiClient client = new ApiClient(contextRef.get());
        if (StringUtils.isEmail(target)) {
            return client.sendEmailCode(target);
        } else if (captchaType == CaptchaType.VOICE) {
            return client.sendCellphoneCodeByUser(areaCode, target, 17);
        } else if (StringUtils.isEmptyOrNull(areaCode)) {
            return client.sendCellphoneCodeByUser(areaCode, target, 18);
        } else {
            return client.sendCellphoneCodeByUser(areaCode, target, 16);
        }
    }

    @Override
    protected void onSuccess(StandardBaseResult<?> response) {
        super.onSuccess(response);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    protected Object doInBackground2(Object[] params) {
        return requestCaptcha(params);
    }

    @Override
    protected void onResponseFinished(StandardBaseResult<?> response) {
        super.onResponseFinished(response);
        if (listener != null) {
            listener.onFail(response.getCode(), response.getMessage());
        }
    }
}

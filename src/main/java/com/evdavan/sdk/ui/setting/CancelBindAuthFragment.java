/*
 * Verifies a code sent to the account's current email or phone, then opens the screen for entering
 * a new one. Whether the account is an email decides each branch: the resend target, the
 * verification call, the next screen and the title.
 */
package com.evdavan.sdk.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;

import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseAuthCodeFragment;
import com.evdavan.sdk.util.StringUtils;

public class CancelBindAuthFragment extends BaseAuthCodeFragment {
    @Override
    protected StandardBaseResult<?> requestResendCode(String countryId, String phone) {
        ApiClient apiClient = new ApiClient(mContext);
        // Returns null without sending anything when there is no address or number.
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        if (StringUtils.isEmail(phone)) {
            return apiClient.sendEmailCaptchaByUser(mCorePlatform.getAccount(mContext), phone);
        } else {
            // Phone codes here use type 13, the same type verifyAuthCode checks against.
            return apiClient.sendCellphoneCode(mCorePlatform.getAccount(mContext), countryId, phone, 13);
        }
    }

    @Override
    protected StandardBaseResult<?> verifyAuthCode(String countryId, String account, String code) {
        ApiClient apiClient = new ApiClient(mContext);
        if (StringUtils.isEmail(account)) {
            // Email codes are checked through bindEmail. Phone codes go through verifyPhoneCaptcha
            // with type 13.
            return apiClient.bindEmail(mCorePlatform.getAccount(mContext), account, code);
        } else {
            return apiClient.verifyPhoneCaptcha(mCorePlatform.getAccount(mContext), account, code, 13);
        }
    }

    @Override
    protected void onAuthCodeVerified(StandardBaseResult<?> result, String account) {
        // Email leads to BindEmailFragment with no arguments. A phone leads to BindPhoneInputFragment
        // with type 4, whose send step first looks up the new number.
        if (StringUtils.isEmail(account)) {
            switchFragment(BindEmailFragment.class, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("source", CommonHelper.changePhoneKey);
            bundle.putString("dfgaAuthCodeType", "13-2");
            bundle.putShort("extra_bind_phone_type", (short) 4);
            switchFragment(BindPhoneInputFragment.class, bundle);
        }
    }

    @Override
    protected String getAuthCodeType() {
        // Returns the inherited authCodeTypeKey unchanged.
        return authCodeTypeKey;
    }

    @Override
    protected void onInitTitle(boolean initData) {
        super.onInitTitle(true);
        // The title uses the same email test on the inherited account field.
        if (StringUtils.isEmail(account)) {
            mTitleLayout.setTitle(getResString("CancelBindAuthFragment_1"));
        } else {
            mTitleLayout.setTitle(getResString("CancelBindAuthFragment_2"));
        }
    }
}

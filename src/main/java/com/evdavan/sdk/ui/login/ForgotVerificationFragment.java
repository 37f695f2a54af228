/*
 * Verification-code step of password recovery, built on BaseAuthCodeFragment. The base class
 * supplies the country id and contact to requestResendCode and verifyAuthCode. On success,
 * onAuthCodeVerified opens ResetPasswordFragment with the account, the settings flag and
 * emailAuthCodeType, which ResetPasswordFragment reads as its authType.
 */
package com.evdavan.sdk.ui.login;

import android.os.Bundle;
import android.util.Log;

import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseAuthCodeFragment;
import com.evdavan.sdk.ui.TabbedBaseActivity;
import com.evdavan.sdk.util.StringUtils;

public class ForgotVerificationFragment extends BaseAuthCodeFragment {

    private boolean isFromSetting;

    @Override
    protected StandardBaseResult<?> requestResendCode(String countryId, String contact) {
        ApiClient apiClient = new ApiClient(mContext);
        if (contact == null || contact.length() == 0) {
            return null;
        } else if (contact.contains("@")) { // 邮箱用户
            return apiClient.sendEmailCode(contact);
        } else { // 手机用户
            return apiClient.sendCellphoneCodeByUser(countryId, contact, 10);
        }
    }

    @Override
    protected StandardBaseResult verifyAuthCode(String countryId, String contact, String authCode) {
        ApiClient apiClient = new ApiClient(mContext);
        // Email detection here uses StringUtils.isEmail rather than the "@" test used when
        // resending.
        if (StringUtils.isEmail(contact)) {
            return apiClient.sendEmailCaptcha(contact, authCode);
        } else {
            return apiClient.verifyCaptcha(countryId, contact, authCode, 10);
        }
    }

    @Override
    protected void onAuthCodeVerified(StandardBaseResult response, String account) {
        // Inside a TabbedBaseActivity, the verification fragment is removed before the reset
        // screen opens.
        if (mActivity instanceof TabbedBaseActivity) {
            ((TabbedBaseActivity) mActivity).removeCurrentFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putBoolean("isFromSetting",isFromSetting);
        bundle.putString("dfgaEmailAuthCodeType",emailAuthCodeType);
        switchFragment(ResetPasswordFragment.class, bundle);
    }

    @Override
    protected String getAuthCodeType() {
        // Returns "10", the same type number passed to the phone send and verify calls.
        return String.valueOf(10);
    }

    @Override
    protected void goBack(Bundle bundle) {
        finishActivity();
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        if(getArguments()!=null){
            isFromSetting = getArguments().getBoolean("isFromSetting",false);
        }
    }

    @Override
    protected void onInitTitle(boolean isAdded) {
        super.onInitTitle(true);

        // authCodeType 1, 2 and 3 each pick their own title string; any other value keeps the base
        // title and is only logged.
        switch (this.authCodeType){
            case 1:
                mTitleLayout.setTitle(getResString("PasswordForgotVerificationFragment_1"));
                break;

            case 2:
                mTitleLayout.setTitle(getResString("PasswordForgotVerificationFragment_2"));
                break;

            case 3:
                mTitleLayout.setTitle(getResString("PasswordForgotVerificationFragment_3"));
                break;
            default:
                Log.e("ForgotVerification", "onInitTitle: mAuthCodeType not right is " + this.authCodeType);
                break;
        }
    }

}

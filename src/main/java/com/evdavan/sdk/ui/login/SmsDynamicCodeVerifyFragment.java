/*
 * Handles the verification-code step for a phone number or email address while the base class
 * drives sending, resending, countdown and verification. Each hook picks email calls when the
 * account looks like an email address and SMS calls otherwise. The SMS calls pass the number held
 * in codeLength, which is shared across send, resend, verify and getAuthCodeType. After
 * verification succeeds, EmailOrPhoneLoginTask performs the login.
 */
package com.evdavan.sdk.ui.login;

import android.text.TextUtils;

import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseAuthCodeFragment;
import com.evdavan.sdk.ui.login.task.EmailOrPhoneLoginTask;
import com.evdavan.sdk.util.StringUtils;

public class SmsDynamicCodeVerifyFragment extends BaseAuthCodeFragment {
    /**
     * Starts at 16. onInitData and requestSendCode set it to 18 without a countryId and to 16
     * otherwise, and requestResendCode sets it to 17. The last value set is what verifyAuthCode
     * sends and getAuthCodeType returns; for example, after a resend, getAuthCodeType returns
     * "17".
     */
    private int codeLength = 16;

    @Override
    protected int getContentLayoutId() {
        return getResLayoutId("lib_fragment_verification_corners");
    }

    @Override
    protected StandardBaseResult<?> requestResendCode(String countryId, final String phone) {
        ApiClient client = new ApiClient(mContext);
        // An empty phone returns null without making any request.
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        if (phone.contains("@")) {//邮箱
            return client.sendEmailCode(phone);
        } else {//手机号
            codeLength = 17;
            return client.sendCellphoneCodeByUser(countryId, phone, codeLength);
        }
    }

    @Override
    protected String getAuthCodeType() {
        return String.valueOf(codeLength);
    }

    /**
     * The problem link and the voice-code button are enabled only once the countdown has timed
     * out.
     */
    @Override
    protected void onCountdownStateChanged(boolean timeout) {
        authCodeProblemView.setEnabled(timeout);
        voiceAuthCodeButton.setEnabled(timeout);
    }

    @Override
    protected StandardBaseResult verifyAuthCode(String countryId, String account, String authCode) {
        ApiClient client = new ApiClient(mContext);
        if (StringUtils.isEmail(account)) {//邮箱
            return client.sendEmailCaptcha(account, authCode);
        } else {//手机号
            return client.verifyCaptcha(countryId, account, authCode, codeLength);
        }
    }

    @Override
    protected void onAuthCodeVerified(StandardBaseResult result, String authCode) {
        // Login is skipped when the host activity is gone or finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            new EmailOrPhoneLoginTask(mActivity, countryId, account).executeSerial();
        }
    }

    @Override
    protected StandardBaseResult<?> requestSendCode(String countryId, String account) {
        ApiClient client = new ApiClient(mContext);
        // An empty account returns null without making any request.
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        if (account.contains("@")) {//邮箱
            return client.sendEmailCode(account);
        } else {//手机号
            codeLength = StringUtils.isEmptyOrNull(countryId) ? 18 : 16;
            return client.sendCellphoneCodeByUser(countryId, account, codeLength);
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        setFragmentSize(4);

        codeLength = StringUtils.isEmptyOrNull(countryId) ? 18 : 16;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // Clears the root layout's background.
        this.verifyCodeRootLayout.setBackground(null);
    }

    @Override
    protected void onInitTitle(boolean showRightContent) {
        // Ignores the passed flag and always asks the base class to show the right content.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("SmsDynamicCodeVerifyFragment_1"));
    }
}

/*
 * Final step of the contact-info flow, reached from setupViews in both bind fragments. It resends
 * a type 12 SMS code and checks the entered captcha with verifyPhoneCaptcha. On success it stores
 * the number as contact info and closes the activity.
 */
package com.evdavan.sdk.ui.setting;

import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseAuthCodeFragment;
import com.evdavan.sdk.ui.setting.authcode.CellphoneAuthTasks;

public class BindContactFragment extends BaseAuthCodeFragment {
    @Override
    protected StandardBaseResult<?> requestResendCode(String countryId, String account) {
        return new ApiClient(mContext).sendCellphoneCode(mCorePlatform.getAccount(mContext), countryId,
                account, 12);
    }

    @Override
    protected StandardBaseResult<?> verifyAuthCode(String countryId, String account, String captcha) {
        return new ApiClient(mContext).verifyPhoneCaptcha(mCorePlatform.getAccount(mContext), countryId,
                account, captcha);
    }

    @Override
    protected void onAuthCodeVerified(StandardBaseResult<?> response, String account) {
        // The number is saved through CellphoneAuthTasks only after the server accepts the
        // captcha.
        CellphoneAuthTasks.saveContactInfo(mContext, account);
        finishActivity();
    }

    @Override
    protected String getAuthCodeType() {
        return String.valueOf(authCodeTypeKey);
    }

    @Override
    protected void onInitTitle(boolean isAccount) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_bind_contact_info"));
    }
}

/*
 * Confirms a phone already linked to the game account: verification sends the entered code with
 * type 8. The result goes out in a local BIND_OR_VERIFY_PHONE broadcast, value 2 on success or 3
 * when the user backs out, after which the activity closes.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseAuthCodeFragment;

public class BindPhoneFragment extends BaseAuthCodeFragment {
    @Override
    protected StandardBaseResult<?> requestResendCode(String phone, String showPhone) {
        // Both arguments are ignored; resending calls resetVersionFlag for the signed-in account
        // rather than a send-code request.
        return new ApiClient(mContext).resetVersionFlag(mCorePlatform.getAccount(mContext));
    }

    @Override
    protected StandardBaseResult<?> verifyAuthCode(String account, String countryId, String authCode) {
        // Only authCode is used; account and countryId are not sent.
        return new ApiClient(mContext).verifyGamePhoneCaptcha(mCorePlatform.getAccount(mContext), authCode, 8);
    }

    @Override
    protected void onAuthCodeVerified(StandardBaseResult<?> response, String phone) {
        Intent intent = new Intent();
        intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
        intent.putExtra("bind_or_verify_phone", 2);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        finishActivity();
    }

    @Override
    protected String getAuthCodeType() {
        // Must match the 8 passed to verifyGamePhoneCaptcha.
        return String.valueOf(8);
    }

    @Override
    public void onBackPressed() {
        // Super runs first, then the cancel broadcast with value 3 is sent before the activity
        // finishes.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
        intent.putExtra("bind_or_verify_phone", 3);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        finishActivity();
    }

    @Override
    protected void onInitTitle(boolean isAccount) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("AuthBindPhoneFragment_1"));
    }
}

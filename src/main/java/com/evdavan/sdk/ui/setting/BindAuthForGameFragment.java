/*
 * Drives the phone-binding screen shown from a game. It sends an SMS code for the current account,
 * submits the entered code with type 12, and on success writes the phone into the account, raises
 * the secure score and finishes the activity. A reply with code 12101 bypasses the normal error
 * path. Instead, a confirm dialog offers to add contact info through
 * CellphoneAuthTasks.bindContactInfo, and if that fails, setupViews sends a fresh captcha and
 * moves to BindContactFragment. The state it uses (mContext, mCorePlatform, account, countryId,
 * authCodeTypeKey) is inherited from BaseAuthCodeFragment.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.PhoneInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.ui.BaseAuthCodeFragment;
import com.evdavan.sdk.ui.setting.authcode.CellphoneAuthTasks;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.StringUtils;

import java.util.HashMap;

/**
 * @Description: 绑定手机
 */

public class BindAuthForGameFragment extends BaseAuthCodeFragment {

    /**
     * Returns null without any request when the phone is empty. Otherwise it asks for an SMS code
     * for the signed-in account with code type 12, the same type verifyAuthCode sends.
     */
    @Override
    protected StandardBaseResult<?> requestResendCode(String countryId, final String phone) {
        ApiClient apiClient = new ApiClient(mContext);
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        return apiClient.sendCellphoneCode(mCorePlatform.getAccount(mContext), countryId,
                phone, 12);
    }

    @Override
    protected StandardBaseResult<?> verifyAuthCode(String codeType, String account, String stringBuilder) {
        // The log shows the authCodeTypeKey field rather than the codeType argument.
        Logger.logInfo("BindAuthForGameFragment", "onCheckAuthCode: authCodeType = " + authCodeTypeKey);
        // Submits the entered code, the third argument, for the phone in account, tied to the
        // signed-in account and type 12.
        return new ApiClient(mContext).sendAreaPhoneCaptcha(mCorePlatform.getAccount(mContext), codeType,
                account, stringBuilder, 12);
    }

    /**
     * 获取AuthCodeType
     */
    @Override
    protected String getAuthCodeType() {
        return String.valueOf(authCodeTypeKey);
    }

    @Override
    protected void onAuthCodeResult(final StandardBaseResult<?> response, final String account) {
        // Only 12101 is handled here, and shouldShowVerifyError returns false for the same code,
        // so this dialog takes the place of the usual error. The one params map is reused by all
        // three events, so they carry identical uid fields and type.
        if (response.getCode() == 12101) {
            final HashMap params = PlatformParams.buildUidParamsFromContext(mContext);
            params.put("type", PlatformParams.typeCodeThree);
            EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "openLinkPhoneConfirmationButton", params);
            showConfirmDialog(getResString("lib_tips_need_add_contact_info"), getResString("lib_dialog_confirm"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickConfirmLinkPhoneButton", params);
                    showAuthCodeDialog(account);
                }
            }, getResString("lib_dialog_cancel"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickCancelLinkPhoneButton", params);
                    // Cancelling ends the whole activity rather than returning to a previous
                    // fragment.
                    finishActivity();
                }
            });
        }
    }

    @Override
    protected boolean shouldShowVerifyError(StandardBaseResult<?> response) {
        // 错误码12101需要走联系人补充流程
        if (response.getCode() == 12101) {
            return false;
        }
        return super.shouldShowVerifyError(response);
    }

    @Override
    protected void onAuthCodeVerified(StandardBaseResult<?> response, String account) {
        // If no account is signed in, nothing is saved and the activity stays open.
        Account apiAccount = mCorePlatform.getAccount(mContext);
        if (apiAccount != null) {
            apiAccount.setPhone(account);
            Object accountInfo = response.getResult();
            // Only a PhoneInfo result supplies showCellphone; any other result leaves it
            // unchanged.
            if (accountInfo instanceof PhoneInfo) {
                PhoneInfo phoneInfo = (PhoneInfo) accountInfo;
                apiAccount.setShowCellphone(phoneInfo.showCellphone);
            }
            mCorePlatform.setAccount(apiAccount);
            AccountDao.getInstance(mContext).updatePhone(apiAccount);
            // Adds 20 to the secure score, which is kept as a string, so "60" becomes "80". A
            // non-numeric score makes Integer.parseInt throw before the account reaches
            // AccountManager.
            apiAccount.setSecureScore("" + (Integer.parseInt(apiAccount.getSecureScore()) + 20));
            AccountManager.getInstance().setCurrentAccount(mContext, apiAccount);
            AccountManager.getInstance().notifyAccountChanged(apiAccount);
            // The bind broadcast, with value 1, goes out only when the phone is valid for
            // countryId; the account update above happens either way.
            if (StringUtils.isValidAccount(countryId, account)) {
                Intent intent = new Intent();
                intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
                intent.putExtra("bind_or_verify_phone", 1);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            finishActivity();
        }
    }

    private void showAuthCodeDialog(final String account) {
        // this.account is the fragment's field, while account is the value handed in from the
        // dialog; both go to bindContactInfo. Success closes the activity, and failure falls back
        // to setupViews.
        CellphoneAuthTasks.bindContactInfo(mContext, countryId, this.account, account, true, new CellphoneAuthTasks.AuthCallback() {
            @Override
            public void onSuccess() {
                finishActivity();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                setupViews();
            }
        });
    }

    private void setupViews() {
        final Account apiAccount = mCorePlatform.getAccount(mContext);

        // Both outcomes open BindContactFragment with the same account, countryId and
        // dfgaAuthCodeType; only failure adds auth_code_fail=true.
        CellphoneAuthTasks.sendPhoneCaptchaForAccount(mContext, apiAccount, account, countryId,
                12, false, new ResultCallback<Object>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        Bundle bundle = new Bundle();
                        bundle.putString("account", account);
                        bundle.putString("countryId", countryId);
                        bundle.putString("dfgaAuthCodeType", authCodeTypeKey);
                        bundle.putBoolean("auth_code_fail", true);
                        switchFragment(BindContactFragment.class, bundle);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        Bundle bundle = new Bundle();
                        bundle.putString("account", account);
                        bundle.putString("countryId", countryId);
                        bundle.putString("dfgaAuthCodeType", authCodeTypeKey);
                        switchFragment(BindContactFragment.class, bundle);
                    }
                });
    }

    @Override
    protected void onInitTitle(boolean isAccount) {
        // Passes true whatever isAccount is, then sets the phone-binding title.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("BindAuthFragment_2"));
    }
}

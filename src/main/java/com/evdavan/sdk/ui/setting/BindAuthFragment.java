/*
 * Verifies a new email or phone for the current account, taking its path from the argument
 * extra_bind_phone_type, which onInitData reads into authType. An email account uses the email
 * send and bind calls; a phone uses type 12 SMS calls, and authType 4 sends verification to
 * updatePhone instead. After success, authType 3 re-checks the token and resumes or refreshes
 * login. Any other type saves the email or phone, raises the secure score and shows
 * CancelBindFragment. A 12101 reply bypasses the error path and leads to a contact-info dialog
 * and, on its failure, to BindContactFragment.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.PhoneInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.ui.BaseAuthCodeFragment;
import com.evdavan.sdk.ui.login.task.CheckTokenTask;
import com.evdavan.sdk.ui.setting.authcode.CellphoneAuthTasks;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;

import java.util.HashMap;

public class BindAuthFragment extends BaseAuthCodeFragment {
    /**
     * Set from arguments in onInitData, and 0 when the extra is absent. Value 3 switches
     * onAuthCodeVerified to the login branch and the event type to typeCodeOne; value 4 selects
     * updatePhone.
     */
    private short authType = 0;

    @Override
    protected StandardBaseResult<?> requestResendCode(String countryId, final String account) {
        ApiClient apiClient = new ApiClient(mContext);
        // An empty account returns null without a request; StringUtils.isEmail then picks an email
        // captcha or a type 12 SMS code.
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        if (StringUtils.isEmail(account)) {
            return apiClient.sendEmailCaptchaByUser(mCorePlatform.getAccount(mContext), account);
        } else {
            return apiClient.sendCellphoneCode(mCorePlatform.getAccount(mContext), countryId,
                    account, 12);
        }
    }

    @Override
    protected StandardBaseResult<?> verifyAuthCode(String codeType, String countryId, String authCode) {
        ApiClient apiClient = new ApiClient(mContext);
        // The second argument holds the email or phone that was entered, and it is tested and sent
        // as that account.
        if (StringUtils.isEmail(countryId)) {//绑定邮箱
            return apiClient.bindNewEmail(mCorePlatform.getAccount(mContext), countryId, authCode);
        } else {
            // authType 4 uses updatePhone with the same arguments as a new bind.
            if (authType == 4) {
                return apiClient.updatePhone(mCorePlatform.getAccount(mContext), codeType,
                        countryId, authCode, 12);
            }
            return apiClient.sendAreaPhoneCaptcha(mCorePlatform.getAccount(mContext), codeType,
                    countryId, authCode, 12);
        }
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
        if (response.getCode() == 12101) {
            final HashMap params = PlatformParams.buildUidParamsFromContext(mContext);
            // The event type is typeCodeOne for authType 3 and typeCodeTwo for every other
            // authType. The map is then shared by the open, confirm and cancel events.
            params.put("type", authType == 3 ? PlatformParams.typeCodeOne : PlatformParams.typeCodeTwo);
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
                    // Cancel returns to the previous screen instead of closing the activity.
                    goBack();
                }
            });
        }
    }

    @Override
    protected void onAuthCodeVerified(StandardBaseResult<?> response, String account) {
        // Only authType 3 takes the token branch below; all others, including 0 and 4, update the
        // stored account.
        if (authType != 3) {
            Account apiAccount = mCorePlatform.getAccount(mContext);
            if (apiAccount != null) {
                // An email updates only the email column. A phone first takes showCellphone from a
                // PhoneInfo result, then the phone column is written.
                if (StringUtils.isEmail(account)) {
                    apiAccount.setEmail(account);
                    mCorePlatform.setAccount(apiAccount);
                    AccountDao.getInstance(mContext).updateEmail(apiAccount);
                } else {
                    Object accountInfo = response.getResult();
                    if (accountInfo instanceof PhoneInfo) {
                        PhoneInfo phoneInfo = (PhoneInfo) accountInfo;
                        apiAccount.setShowCellphone(phoneInfo.showCellphone);
                    }
                    apiAccount.setPhone(account);
                    mCorePlatform.setAccount(apiAccount);
                    AccountDao.getInstance(mContext).updatePhone(apiAccount);
                }
                // The score string gains 20 for either kind, so "40" becomes "60". A score that is
                // not an integer makes parseInt throw and stops the rest of this branch.
                apiAccount.setSecureScore("" + (Integer.parseInt(apiAccount.getSecureScore()) + 20));
                AccountManager.getInstance().setCurrentAccount(mContext, apiAccount);
                AccountManager.getInstance().notifyAccountChanged(apiAccount);
                // Sends the bind broadcast with value 1 only when isValidAccount accepts countryId
                // and the account.
                if (StringUtils.isValidAccount(countryId, account)) {
                    Intent intent = new Intent();
                    intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
                    intent.putExtra("bind_or_verify_phone", 1);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("bindInfoState", true);
                bundle.putString("account", account);
                // extra_cancel_bind_type is 3 after an email bind and 0 after a phone bind; the
                // contact-info path below uses 1.
                if (StringUtils.isEmail(account)) {
                    bundle.putShort("extra_cancel_bind_type", (short) 3);
                } else {
                    bundle.putShort("extra_cancel_bind_type", (short) 0);
                }
                switchFragment(CancelBindFragment.class, bundle);
            }
        } else {
            // Read before the token check starts, so the listener uses the condition as it stood
            // at verification. mActivity must implement LoginManager.LoginCondition or the cast
            // throws, and the account must be non-null because its user id and token are read
            // directly.
            final boolean shouldChangeLoginState = ((LoginManager.LoginCondition) mActivity).check();
            final Account apiAccount = CorePlatform.getInstance().getAccount(mContext);
            CheckTokenTask checkTokenTask = new CheckTokenTask(mContext, apiAccount.getUserId(),
                    apiAccount.getToken(), false, true, new CheckTokenTask.CheckTokenListener() {
                @Override
                public void onSuccess() {
                    logoutAndRelaunch(shouldChangeLoginState);
                    finishActivity();
                }

                @Override
                public void onFailure(StandardBaseResult<Object> response) {
                    // A failed check stays on this screen: it shows the server message when there
                    // is one and reports the failure under the account's platform key.
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showToast(mContext, response.getMessage());
                    }
                    //登录失败回调
                    String accountKey = PlatformParams.getPlatformKey(apiAccount);
                    LoginManager.getInstance().reportLoginFailureResponse(mContext,
                            accountKey, CommonHelper.userKey, response);
                }
            });
            // Runs the check off the UI thread; the listener hears the result.
            checkTokenTask.executeSerial();
        }
    }

    /**
     * Reports success first, then resumes login when the condition held, or otherwise only
     * refreshes the updated account.
     */
    private void logoutAndRelaunch(boolean relaunch) {
        LoginManager.getInstance().reportLoginSuccess(mContext, CommonHelper.userKey);
        if (relaunch) {
            LoginManager.getInstance().resumeLogin(mContext);
        } else {
            LoginManager.getInstance().onAccountUpdated(mContext);
        }
    }

    private void showAuthCodeDialog(final String account) {
        // On success shows CancelBindFragment with type 1 and no account entry; on failure falls
        // back to setupViews.
        CellphoneAuthTasks.bindContactInfo(mContext, countryId, this.account, account, true, new CellphoneAuthTasks.AuthCallback() {
            @Override
            public void onSuccess() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("bindInfoState", true);
                bundle.putShort("extra_cancel_bind_type", (short) 1);
                switchFragment(CancelBindFragment.class, bundle);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                setupViews();
            }
        });
    }

    private void setupViews() {
        final Account apiAccount = mCorePlatform.getAccount(mContext);

        // Both outcomes switch to BindContactFragment with account, countryId and
        // dfgaAuthCodeType; failure also sets auth_code_fail=true.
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
    protected boolean shouldShowVerifyError(StandardBaseResult<?> response) {
        // 错误码12101需要走联系人补充流程
        if (response.getCode() == 12101) {
            return false;
        }
        return super.shouldShowVerifyError(response);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // Without arguments authType keeps its 0 default, and getShort also yields 0 when the key
        // is missing.
        if (getArguments() != null) {
            authType = getArguments().getShort("extra_bind_phone_type");
        }
    }

    @Override
    protected void onInitTitle(boolean isAccount) {
        super.onInitTitle(true);
        // The title follows the kind of account: the email title for an email, the phone title
        // otherwise.
        if (StringUtils.isEmail(account)) {
            mTitleLayout.setTitle(getResString("BindAuthFragment_1"));
        } else {
            mTitleLayout.setTitle(getResString("BindAuthFragment_2"));
        }
    }
}

/*
 * Shows and edits the logged-in account's profile and security rows: nickname, avatar, email,
 * phone or contact info, password, and a linked passport. onInitView inflates a ScrollView,
 * injects the ViewMapping fields and binds the click handlers. onInitData then registers the
 * fragment as an AccountManager listener and takes an account snapshot. onResume refreshes the
 * rows from the stored account and starts two async loads, for user info and for the passport,
 * whose callbacks rewrite the same views. Row clicks report analytics events and then open other
 * fragments, a web page, or a VerifyCodeTask. The fields authCodeType, emailAuthType and
 * passportBound carry state from these refreshes into later clicks.
 */
package com.evdavan.sdk.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ActivityWmPassport;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.floatwindow.FloatView;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ImageLoader;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.ui.login.ActivityAuthCode;
import com.evdavan.sdk.ui.login.ForgotVerificationFragment;
import com.evdavan.sdk.ui.login.task.UserInfoLoader;
import com.evdavan.sdk.ui.setting.authcode.AccountManagerTasks;
import com.evdavan.sdk.ui.setting.authcode.WmPassportTasks;
import com.evdavan.sdk.ui.theme.PhotoSelector;
import com.evdavan.sdk.ui.view.CircleImageView;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.HashMap;

/**
 * Implements AccountListener so that onAccountChanged can redraw the profile rows when the account
 * changes elsewhere.
 */
public class AccountSettingFragment extends BaseFragment implements AccountManager.AccountListener {

    private static final String TAG = "AccountManagerFragment";

    /**
     * Every ViewMapping field is filled by ViewInjector.injectViews in onInitView; each stays null
     * until then, so no code may touch it earlier.
     */
    @ViewMapping(str_ID = "lib_rl_nickname")
    private RelativeLayout nicknameLayout;
    @ViewMapping(str_ID = "lib_nickname")
    private TextView nicknameText;

    @ViewMapping(str_ID = "lib_rl_avatar")
    private RelativeLayout avatarLayout;
    @ViewMapping(str_ID = "lib_account_avatar")
    private CircleImageView avatarImage;

    @ViewMapping(str_ID = "lib_rl_email")
    private RelativeLayout emailLayout;

    @ViewMapping(str_ID = "lib_rl_phone_number")
    private RelativeLayout phoneLayout;

    @ViewMapping(str_ID = "lib_rl_wanmei_pass")
    private RelativeLayout passportLayout;

    @ViewMapping(str_ID = "lib_phone_num_textview")
    private TextView phoneLabel;
    @ViewMapping(str_ID = "lib_phone_number")
    private TextView phoneText;
    @ViewMapping(str_ID = "lib_email")
    private TextView emailText;
    @ViewMapping(str_ID = "lib_wm_passport")
    private TextView passportText;

    @ViewMapping(str_ID = "lib_rl_modify_pwd")
    private RelativeLayout modifyPwdLayout;
    @ViewMapping(str_ID = "lib_set_or_modify_pwd")
    private TextView setOrModifyPwdText;

    @ViewMapping(str_ID = "lib_rl_close_account")
    private RelativeLayout closeAccountLayout;

    @ViewMapping(str_ID = "lib_phone_number_arrow_right")
    private ImageView phoneArrow;

    @ViewMapping(str_ID = "lib_email_arrow_right")
    private ImageView emailArrow;

    /**
     * Holds 2 when the account has no password, meaning the password is being set, and 3
     * otherwise, meaning it is being modified. refreshSecurityItems writes it and
     * VerifyCodeTask.onSuccess sends it to the auth-code screen. It is 0 before the first refresh.
     */
    private int authCodeType;

    /**
     * The root view returned by onInitView; scrollToTop scrolls it.
     */
    private ScrollView scrollView;
    /**
     * Becomes true once queryPassport finds a non-empty passport value. It decides whether the
     * passport row opens the unbind screen or the link screen.
     */
    private boolean passportBound;

    @Override
    protected void onInitTitle(boolean showTitle) {
        // Always passes true, so the title bar is shown whatever showTitle is.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_account_manager"));
    }

    /**
     * create the child views of UI interface and bind with logic.
     * 加载界面的布局，并且实现逻辑和界面的绑定
     */
    @Override
    protected View onInitView(View contentView) {
        Logger.logVerbose(TAG, "onInitView");
        setBackgroundTransparent();

        // The layout root must be a ScrollView, or the cast below throws ClassCastException.
        View hookView = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_person_center"), null);
        scrollView = (ScrollView) hookView;
        // Injection has to come before bindClickListeners, which sets listeners on the injected
        // rows.
        ViewInjector.injectViews(this, scrollView);
        bindClickListeners();
        scrollToTop();
        return scrollView;
    }

    @Override
    protected void onInitData() {
        Logger.logVerbose(TAG, "onInitData");
        setIsSameLayoutBetweenLandAndPort(false);

        // Registered here and removed in onDetach.
        AccountManager.getInstance().addAccountListener(this);
        // This snapshot serves onInitViewData and the avatar upload in onActivityResult. The other
        // methods read the account again from mCorePlatform.
        account = mCorePlatform.getAccount(mContext);
        mPhotoSelector = new PhotoSelector(mContext);
        avatarUploader = new AccountManagerTasks(mContext);
    }

    /**
     * fill the views which have been created.
     */
    @Override
    protected void onInitViewData() {
        // GM accounts cannot edit phone or email, so both rows are disabled and drawn gray.
        if (account != null && account.isGMAccount()) {
            phoneLayout.setEnabled(false);
            emailLayout.setEnabled(false);
            phoneArrow.setBackgroundResource(getResDrawableId("lib_gray_arrow_right"));
            emailArrow.setBackgroundResource(getResDrawableId("lib_gray_arrow_right"));
            phoneText.setTextColor(CommonHelper.getColorValue(mContext, "lib_text_gray"));
            emailText.setTextColor(CommonHelper.getColorValue(mContext, "lib_text_gray"));
        }
    }

    private void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug(TAG, "onResume");
        refreshSecurityItems();
        fetchUserInfo();
        queryPassport();
    }

    /**
     * Sets up the password row from the current account. An account without a password gets the
     * "set" text, authCodeType 2, and a row that is hidden unless an email or phone is bound. An
     * account with a password, or no account at all, gets the "modify" text and authCodeType 3.
     * For example, an account with no password and nothing bound ends with the row GONE and
     * authCodeType 2.
     */
    private void refreshSecurityItems() {
        Account account = mCorePlatform.getAccount(mContext);
        if (account != null && !account.isHasPwd()) {
            setOrModifyPwdText.setText(getResString("SettingFragment_set_pwd"));
            authCodeType = 2;
            if (!account.isHasBindEmailOrPhone()) {
                modifyPwdLayout.setVisibility(View.GONE);
            } else {
                modifyPwdLayout.setVisibility(View.VISIBLE);
            }
        } else {
            modifyPwdLayout.setVisibility(View.VISIBLE);
            setOrModifyPwdText.setText(getResString("SettingFragment_modify_pwd"));
            authCodeType = 3;
        }
        // A stored email disables and grays the email row. This matches its click handler, which
        // opens BindEmailFragment only when the email is empty.
        if (account != null && !StringUtils.isEmptyOrNull(account.getEmail())) {
            emailLayout.setEnabled(false);
            emailArrow.setBackgroundResource(getResDrawableId("lib_gray_arrow_right"));
            emailText.setTextColor(CommonHelper.getColorValue(mContext, "lib_text_gray"));
        }

        refreshUserInfo(account);

    }

    /**
     * Ignores a null account. The phone row shows the first non-empty of: the shown cellphone,
     * then the contact info under a different label, then a prompt to bind a phone. An empty email
     * or avatar leaves whatever the view already shows.
     */
    private void refreshUserInfo(Account account) {
        if (account != null) {
            nicknameText.setText(account.getNick());
            if (!StringUtils.isEmptyOrNull(account.getEmail())) {
                emailText.setText(StringUtils.maskEmailOrPhone(account.getEmail()));
            }
            if (!StringUtils.isEmptyOrNull(account.getShowCellphone())) {
                phoneLabel.setText(getResString("lib_my_phone_number"));
                phoneText.setText(account.getShowCellphone());

            } else if (!StringUtils.isEmptyOrNull(account.getShowContactInfo())) {
                phoneLabel.setText(getResString("lib_bind_contact_info"));
                phoneText.setText(account.getShowContactInfo());
            } else {
                phoneLabel.setText(getResString("lib_my_phone_number"));
                phoneText.setText(getResString("lib_bind_phone_num"));
            }
            if (!StringUtils.isEmptyOrNull(account.getAvatar())) {
                ImageLoader.getInstance(mContext).loadHeadImage(avatarImage, account.getAvatar());
            }
            // queryPassport stores the passport value with CorePlatform.setToken, so reading it
            // here shows that value before a new query returns.
            if (!StringUtils.isEmptyOrNull(CorePlatform.getInstance().getToken())) {
                passportText.setText(CorePlatform.getInstance().getToken());
            }
        }
    }

    /**
     * Besides wiring the rows, this uploads the openAccountSetView event each time the view is
     * created.
     */
    private void bindClickListeners() {
        EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openAccountSetView", CommonHelper.buildUidParamsFromContext(mContext));
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickUpdateIconButton", CommonHelper.buildUidParamsFromContext(mContext));
                // Tapping the avatar only reports an event and shows a toast. It starts no photo
                // picking.
                ToastUtils.showToast(mContext, getResString("lib_tips_change_avatar"));
            }
        });

        // Sends a verification code to the phone if one is set, otherwise to the email. Offline,
        // the tap does nothing after the event is uploaded. codeType 1 means phone and 0 means
        // email, as VerifyCodeTask.requestCode expects.
        modifyPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickAccountPwdButton", CommonHelper.buildUidParamsFromContext(mContext));
                Account account = mCorePlatform.getAccount(mContext);
                if (null == account) {
                    return;
                }
                String phone = account.getPhone();
                if (NetworkChecker.getInstance(mContext).isConnected()) {
                    if (StringUtils.isEmptyOrNull(phone)) {
                        String emailAccount = account.getEmail();
                        new VerifyCodeTask(emailAccount, 0).executeSerial();

                    } else {
                        new VerifyCodeTask(phone, 1).executeSerial();
                    }
                }

            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickSetEmailButton", CommonHelper.buildUidParamsFromContext(mContext));
                Account account = mCorePlatform.getAccount(mContext);
                if (null == account) {
                    return;
                }
                // Once an email exists this tap does nothing, since an email is bound here only
                // once.
                if (StringUtils.isEmptyOrNull(account.getEmail())) {
                    switchFragment(BindEmailFragment.class, null);
                }
            }
        });

        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "pressName", CommonHelper.buildUidParamsFromContext(mContext));
                Account account = mCorePlatform.getAccount(mContext);
                if (null == account) {
                    return;
                }
                switchFragment(ModifyNickFragment.class, null);
            }
        });

        // Follows the same priority as refreshUserInfo. A shown cellphone opens CancelBindFragment
        // with type 0. Contact info opens it with type 1. Otherwise the bind-phone input opens,
        // with source accountSettingKey.
        phoneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Account account = mCorePlatform.getAccount(mContext);
                if (null == account) {
                    return;
                }
                HashMap<String, String> map = CommonHelper.buildUidParamsFromContext(mContext);
                if (!StringUtils.isEmptyOrNull(account.getShowCellphone())) {
                    map.put("account", "1");
                    EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickUpdatePhoneButton", map);
                    Bundle bundle = new Bundle();
                    bundle.putShort("extra_cancel_bind_type", (short) 0);
                    switchFragment(CancelBindFragment.class, bundle);

                } else if (!StringUtils.isEmptyOrNull(account.getShowContactInfo())) {
                    // This branch reports a different event with a fresh params map, so its event
                    // has no account entry.
                    EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickLinkPhoneButton", CommonHelper.buildUidParamsFromContext(mContext));
                    Bundle bundle = new Bundle();
                    bundle.putShort("extra_cancel_bind_type", (short) 1);
                    switchFragment(CancelBindFragment.class, bundle);

                } else {
                    map.put("account", "0");
                    EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickUpdatePhoneButton", map);
                    Bundle bundle = new Bundle();
                    bundle.putString("source", CommonHelper.accountSettingKey);
                    bundle.putString("dfgaAuthCodeType", "12-2");
                    switchFragment(BindPhoneInputFragment.class, bundle);
                }
            }
        });

        closeAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickDeleteAccountButton", CommonHelper.buildUidParamsFromContext(mContext));
                // A null account stops the tap before any URL is built or any activity started.
                Account account = CorePlatform.getInstance().getAccount(mContext);
                if (null == account) {
                    return;
                }
                // The user id is turned into a string by concatenation. Role and server come
                // from FloatView.KEFUINFO.
                String finalUrl = new ApiClient(mContext).buildRoleUrl(account.getUserId() + "", account.getToken(),
                        FloatView.KEFUINFO.getRoleId(), FloatView.KEFUINFO.getRoleName(), FloatView.KEFUINFO.getServerId(), FloatView.KEFUINFO.getServerName());
                mContext.startActivity(ActivityContainer.newWebIntent(mContext, finalUrl));
            }
        });

        passportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickLinkWanmeiPassportButton", CommonHelper.buildUidParamsFromContext(mContext));
                // A bound passport opens CancelBindFragment with type 2 and the text currently
                // shown. An unbound one opens the link screen with wm_passport_from 1.
                if (passportBound) {
                    Bundle bundle = new Bundle();
                    bundle.putShort("extra_cancel_bind_type", (short) 2);
                    bundle.putString("show_account", passportText.getText().toString());
                    switchFragment(CancelBindFragment.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putShort("wm_passport_from", (short) 1);
                    switchFragment(LinkWanmeiPassportFragment.class, bundle);
                }
            }

        });
    }


    @Override
    protected void restoreDataFromLastConfiguration() {
        super.restoreDataFromLastConfiguration();
        Logger.logDebug(TAG, "restoreDataFromLastConfiguration: ");
        refreshSecurityItems();
    }

    @Override
    public void onAccountChanged(Account account) {
        refreshUserInfo(account);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8:
                case 9:
                    mPhotoSelector.onPictureResult(requestCode, data);
                    break;

                case 10:
                    if (NetworkChecker.getInstance(mContext).isConnected()) {
                        String savePath = data.getStringExtra("save-path");
                        avatarUploader.updateAvatar(account, savePath, true, null);
                    }
                    break;

                default:
                    Logger.logWarning(TAG, "unprocessed requestCode is " + requestCode);
                    break;
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        scrollToTop();
    }

    private Account account;
    /**
     * Written as "set" in VerifyCodeTask.requestCode for email codes and read in its onSuccess. A
     * phone code leaves the value from any earlier email task, or null if there was none.
     */
    private String emailAuthType;
    private AccountManagerTasks avatarUploader;

    /**
     * Checks the target account with the server, sends or skips a code, then opens
     * ForgotVerificationFragment through ActivityAuthCode with the fragment's current
     * authCodeType.
     */
    private class VerifyCodeTask extends BaseRequestCallback {
        private final String account;
        private final int codeType;

        public VerifyCodeTask(String account, int codeType) {
            super(mContext, getResString("lib_sending"));
            this.account = account;
            this.codeType = codeType;
        }

        /**
         * Query code 10008 sends a fresh code (an email code, or a phone code with type 10) and
         * returns the send result. Query code 0 sends nothing: the result code is rewritten to 1
         * and the message replaced with a local string. Any other query result is returned
         * unchanged. For example, a phone account whose query returns 0 yields code 1 with the
         * AccountManagerFragment_2 text.
         */
        protected StandardBaseResult requestCode(Object... paramVarArgs) {
            ApiClient api = new ApiClient(mContext);
            StandardBaseResult<?> result;
            // 先根据邮箱或者手机号查询用户是否存在
            result = api.queryUsername(account);
            if (result.getCode() == 10008) {
                switch (codeType) {
                    case 0:
                        emailAuthType = "set";
                        result = api.sendEmailCode(account);
                        break;
                    case 1:
                        result = api.sendCodeByPhone(account, 10);
                        break;
                }
            } else if (result.getCode() == 0) {
                result.setCode(1);
                switch (codeType) {
                    case 0:
                        emailAuthType = "set";
                        String emailMsg = getResString("AccountManagerFragment_1");
                        result.setMessage(emailMsg);
                        break;
                    case 1:
                        String phoneMsg = getResString("AccountManagerFragment_2");
                        result.setMessage(phoneMsg);
                        break;
                }
            }
            return result;
        }

        @Override
        protected void onSuccess(StandardBaseResult data) {
            // The bundle carries the target account, authCodeType from refreshSecurityItems,
            // dfgaAuthCodeType "10", emailAuthType, and a flag marking the settings screen as the
            // origin.
            Bundle bundle = new Bundle();
            bundle.putString("account", account);
            bundle.putInt("auth_code_type", authCodeType);
            bundle.putString("dfgaAuthCodeType", String.valueOf(10));
            bundle.putString("dfgaEmailAuthCodeType", emailAuthType);
            bundle.putBoolean("isFromSetting", true);
            ActivityAuthCode.startAuthCodeWithNormalLogin(mContext, ForgotVerificationFragment.class, bundle, true);
        }

        @Override
        protected Object doInBackground2(Object... paramArrayOfObject) {
            return requestCode(paramArrayOfObject);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Pairs with the listener registration in onInitData, so no account changes reach the
        // detached fragment.
        super.onDetach();
        Logger.logVerbose(TAG, "onDetach");
        AccountManager.getInstance().removeAccountListener(this);
    }

    /**
     * Loads fresh user info with the stored user id and token. Success redraws the rows, and
     * failure is only logged. Neither case updates the account snapshot field.
     */
    private void fetchUserInfo() {
        Account account = mCorePlatform.getAccount(mContext);
        if (account == null) {
            Log.e(TAG, "getUserInfo: current Account is null");
            return;
        }
        UserInfoLoader.loadAccount(mContext, account.getUserId(), account.getToken(), new ResultCallback<Account>() {

            @Override
            public void onFail(int code, String message) {
                Logger.logWarning(TAG, "getUserInfo onFail: " + code + message);
            }

            @Override
            public void onSuccess(Account account) {
                refreshUserInfo(account);
            }
        });
    }

    /**
     * Uses the passport account, falling back to the uid when the account is empty. A null result
     * clears passportBound, shows the bind prompt and clears the CorePlatform token. A non-null
     * result with both values empty leaves passportBound, the text and the token unchanged.
     */
    private void queryPassport() {
        WmPassportTasks.getPassport(mContext, new ResultCallback<ActivityWmPassport>() {
            @Override
            public void onFail(int code, String message) {
                Logger.logWarning(TAG, "queryWmPassport onFail: " + code + message);
            }

            @Override
            public void onSuccess(ActivityWmPassport result) {
                String wm = null;
                if (result != null) {
                    wm = result.getWmAccount();
                    if (TextUtils.isEmpty(wm)) {
                        wm = result.getWmUid();
                    }
                    if (!TextUtils.isEmpty(wm)) {
                        passportBound = true;
                        passportText.setText(wm);
                        // refreshUserInfo reads this stored value back to fill the passport text.
                        CorePlatform.getInstance().setToken(wm);
                    }
                } else {
                    passportBound = false;
                    passportText.setText(getResString("lib_bind_wanmei_account"));
                    CorePlatform.getInstance().setToken(null);
                }
            }
        });
    }

}

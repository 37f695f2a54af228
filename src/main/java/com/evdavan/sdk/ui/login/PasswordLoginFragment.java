/*
 * Password login for an account passed in the arguments. The account is shown masked and is not
 * editable, so only the password is typed. The login button sends the stored account and the
 * trimmed password to PasswordLoginTask once the network check passes. The SMS button asks for a
 * code for the same account through SendSmsCodeTask, whose callbacks open
 * SmsDynamicCodeVerifyFragment with the country id and account. Only the password text and its
 * focus are saved across a configuration change.
 */
package com.evdavan.sdk.ui.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.pay.c.SdkVersion;
import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.login.task.PasswordLoginTask;
import com.evdavan.sdk.ui.view.EditTextWithClearButton;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ResourceHelper;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

public class PasswordLoginFragment extends BaseFragment {

    @ViewMapping(str_ID = "lib_account")
    private TextView accountText;

    @ViewMapping(str_ID = "lib_password")
    private EditTextWithClearButton passwordField;

    @ViewMapping(str_ID = "lib_password_hide_layout")
    private ViewGroup passwordHideLayout;

    @ViewMapping(str_ID = "lib_password_eye")
    private ImageView passwordEyeIcon;

    @ViewMapping(str_ID = "lib_login_button")
    private Button loginButton;

    @ViewMapping(str_ID = "lib_sms_login_button")
    private Button smsLoginButton;

    /**
     * Only forwarded to SmsDynamicCodeVerifyFragment; the login task does not receive it.
     */
    private String countryId;
    private String account;
    private String password;
    private boolean passwordFocused;
    /**
     * Starts false, so the first tap on the eye reveals the password.
     */
    private boolean passwordVisible = false;

    private void bindListeners() {
        EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openPwdLoginView", CommonHelper.buildEmptyUidParams());
        // The label shows StringUtils.maskEmailOrPhone of the account; with no account it keeps
        // its layout text.
        if (!TextUtils.isEmpty(account)) {
            accountText.setText(StringUtils.maskEmailOrPhone(account));
        }

        passwordField.updateClearDrawable(ResourceHelper.getDrawableByName(mContext, "evdavan_ic_input_clear"));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickPwdLoginButton", CommonHelper.buildEmptyUidParams());
                // The account comes from the fragment field, not from a view, because the screen
                // shows only its masked form.
                String account = PasswordLoginFragment.this.account;
                String password = passwordField.getText().toString().trim();
                // An account of eleven zeros shows SdkVersion.getVersion() in a toast and returns
                // before the empty check and any login.
                if("00000000000".equals(account)){
                    ToastUtils.showToast(mContext, SdkVersion.getVersion());
                    return;
                }
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(mContext, getResString("lib_account_or_password_not_null"));
                    return;
                }

                boolean pass = NetworkChecker.getInstance(mContext).isNetworkAvailable();
                // Without a network nothing starts; the account is not validated further here.
                if (pass) {
                    new PasswordLoginTask(mActivity, account, password).executeSerial();
                }
            }
        });

        passwordHideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the visible and hidden password input types and keeps
                // passwordVisible and the eye drawable in step.
                if (!passwordVisible) {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    passwordEyeIcon.setImageDrawable(ResourceHelper.getDrawableByName(mContext, "evdavan_password_open"));
                } else {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    passwordEyeIcon.setImageDrawable(ResourceHelper.getDrawableByName(mContext, "evdavan_password_hide"));
                }

                // 设置光标位置
                passwordField.setSelection(passwordField.getText().length());
            }
        });

        smsLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickSmsCodeButton", CommonHelper.buildEmptyUidParams());
                boolean pass = NetworkChecker.getInstance(mContext).isNetworkAvailable();
                if (pass) {
                    // The stored full account, not the masked label, is passed as the phone
                    // number.
                    new SendSmsCodeTask(account).executeSerial();
                }
            }
        });
    }

    @Override
    protected void onInitData() {
        setIsSameLayoutBetweenLandAndPort(false);
        // Size 4 is fixed here; no full-screen flag is read from the arguments.
        setFragmentSize(4);
        if (getArguments() != null) {
            account = getArguments().getString("account");
            countryId = getArguments().getString("countryId");
        }
    }

    @Override
    protected void onInitTitle(boolean isAdded) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_LocalLoginFragment_user_login"));
    }

    @Override
    protected View onInitView(View contentView) {
        // The background is always made transparent, with no full-screen variant.
        setBackgroundTransparent();
        contentView = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_local_login"), null);
        ViewInjector.injectViews(this, contentView);
        bindListeners();
        return contentView;
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        if (!TextUtils.isEmpty(account)) {
            accountText.setText(StringUtils.maskEmailOrPhone(account));
        }
        if (!TextUtils.isEmpty(password)) {
            passwordField.setText(password);
        }
        if (passwordFocused) {
            passwordField.requestFocus();
        }
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        // Only the password and its focus are saved; account and countryId stay in the fields set
        // by onInitData.
        password = !TextUtils.isEmpty(passwordField.getText()) ? passwordField.getText().toString() : "";
        passwordFocused = passwordField.isFocused();
    }

    /**
     * Request callback that asks ApiClient.sendCodeByPhone for a type 18 code. doInBackground2
     * supplies the result, and both onSuccess and onResponseFinished open
     * SmsDynamicCodeVerifyFragment.
     */
    private class SendSmsCodeTask extends com.evdavan.sdk.ui.BaseRequestCallback {
        private final String phone;

        public SendSmsCodeTask(String phone) {
            super(PasswordLoginFragment.this.mContext, PasswordLoginFragment.this.getResString("lib_sending"));
            this.phone = phone;
        }

        protected StandardBaseResult requestSmsCode(Object... params) {
            // The params are ignored; the phone captured in the constructor is used.
            return new ApiClient(PasswordLoginFragment.this.mContext).sendCodeByPhone(phone,18);
        }

        @Override
        protected void onSuccess(StandardBaseResult result) {
            // On success, the verify screen gets only the country id and the account.
            Bundle bundle = new Bundle();
            bundle.putString("countryId", countryId);
            bundle.putString("account", account);
            switchFragment(SmsDynamicCodeVerifyFragment.class, bundle);
        }

        @Override
        protected Object doInBackground2(Object[] params) {
            return requestSmsCode(params);
        }

        @Override
        protected void onResponseFinished(StandardBaseResult<?> response) {
            // Builds the same arguments as onSuccess and adds "auth_code_fail" set to true.
            Bundle bundle = new Bundle();
            bundle.putString("countryId", countryId);
            bundle.putString("account", account);
            bundle.putBoolean("auth_code_fail", true);
            switchFragment(SmsDynamicCodeVerifyFragment.class, bundle);
        }
    }
}

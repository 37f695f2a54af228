/*
 * Drives the email step of password recovery: the user enters an email address, it is trimmed and
 * validated, and SendEmailCodeTask sends a verification-code request. The task first looks the
 * account up with queryUsername, and sends an email code only when that lookup returns 10008. On
 * success it opens ForgotVerificationFragment with the email and recovery flags. The fullScreen
 * flag is read from the arguments in onInitData and used again when the view is built. savedEmail
 * and savedFocus carry the input text and focus from saveDataBeforeConfigurationChanged to
 * restoreDataFromLastConfiguration.
 */
package com.evdavan.sdk.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;
import com.evdavan.sdk.util.permission.PermissionRequester;

public class EmailFindPasswordFragment extends BaseActivity {
    // ---------------- View bindings ----------------

    @ViewMapping(str_ID = "lib_account")
    private EditText emailInput;

	@ViewMapping(str_ID = "lib_confirm")
	private Button nextButton;

    @ViewMapping(str_ID = "lib_select_country_layout")
    private LinearLayout countryLayout;

    // ---------------- Fields ----------------

    private String savedEmail;
    /**
     * Written only by saveDataBeforeConfigurationChanged and read only by
     * restoreDataFromLastConfiguration; an empty field is stored as "" so that restore skips it.
     */
    private boolean savedFocus;

    /**
     * False unless the arguments carry "extra_is_full_screen" set to true; it chooses the fragment
     * size and whether the immersive status bar is applied.
     */
    private boolean fullScreen;

    // ---------------- Init ----------------

    @Override
    protected void onInitData() {
        super.onInitData();

        setIsSameLayoutBetweenLandAndPort(false);

        if (getArguments() != null) {
            // A missing key keeps the default of false, so a caller that passes no arguments gets
            // the windowed layout.
            fullScreen = getArguments().getBoolean("extra_is_full_screen", false);
        }
        // Size code 2 is used in full-screen mode and 1 otherwise.
        setFragmentSize(fullScreen ? 2 : 1);
    }

    @Override
    protected void onInitTitle(boolean isVisible) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("SendEmailOrPhoneFragment4_1"));
    }

    @Override
    protected View onInitView(View baseView) {
        applyFullScreenStatusBar();

        Activity activity = mActivity;
        int layoutId = getResLayoutId("lib_fragment_send_email_or_phone");
        View rootView = activity.getLayoutInflater().inflate(layoutId, null);

        // Injection has to come before setupEmailView, which dereferences countryLayout,
        // nextButton and emailInput; called the other way round, those fields would still be null.
        ViewInjector.injectViews(this, rootView);
        setupEmailView();

        return rootView;
    }

    // ---------------- Full screen / status bar ----------------

    private void applyFullScreenStatusBar() {
        if (fullScreen) {
            setSupportFullScreenStatusBar();
            PermissionRequester.applyImmersiveStatusBar(mActivity);
        }
    }

    // ---------------- Email validation ----------------

    private boolean validateEmail(String email) {
        // The caller trims the input first, so a value made only of spaces also ends up here and
        // shows the "empty" toast rather than the format error.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(mContext,
                    getResString("SendEmailOrPhoneFragment_7"));
            return false;
        }

        // Only non-empty input reaches the format check, so each bad value produces exactly one
        // toast.
        if (!StringUtils.isEmail(email)) {
            ToastUtils.showToast(mContext,
                    getResString("lib_email_format_incorrect"));
            return false;
        }

        return true;
    }

    // ---------------- Step logic (email-only mode) ----------------

    private void setupEmailView() {
        // The country selector is hidden because this screen takes only email addresses.
        countryLayout.setVisibility(View.GONE);
        nextButton.setText("下一步");

        // 填写邮箱界面埋点
        EvdavanDfgaPlatform.getInstance().uploadEvent(
                mContext,
                1,
                "openEvdaVanEmailFindPwdView",
                CommonHelper.buildEmptyUidParams());
        emailInput.setHint(getResString("SendEmailOrPhoneFragment4_3"));

        // 点击下一步按钮发送验证码
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming here means stray leading or trailing spaces cannot fail the email
                // format check.
                String email = emailInput.getText().toString().trim();

                // With no network the click returns before validation and before any analytics
                // event, and this method shows nothing itself.
                if (!NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
                    return;
                }

                if (validateEmail(email)) {
                    // 填写邮箱界面点击下一步埋点
                    EvdavanDfgaPlatform.getInstance().uploadEvent(
                            mContext,
                            1,
                            "clickEvdaVanEmailNextButton",
                            CommonHelper.buildEmptyUidParams());

                    // callerFlag 0 selects the email branch in requestAuthCode, so this screen
                    // never takes the phone path.
                    new SendEmailCodeTask(email, 0).executeSerial(0);
                }
            }
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no-op
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().contains(". com")) {
                    int index = s.toString().indexOf(". com");
                    s.delete(index + 1, index + 2);
                }
            }
        });
    }

    // ---------------- State save / restore ----------------

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        super.saveDataBeforeConfigurationChanged();

        // Stores "" rather than the raw text when the field is empty, matching the isEmpty check
        // in restore.
        savedEmail = TextUtils.isEmpty(emailInput.getText().toString())
                ? ""
                : emailInput.getText().toString();

        savedFocus = emailInput.isFocused();
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        super.restoreDataFromLastConfiguration();

        if (!TextUtils.isEmpty(savedEmail)) {
            emailInput.setText(savedEmail);
        }

        if (savedFocus) {
            emailInput.requestFocus();
        }
    }

    // ---------------- Async task ----------------

    private class SendEmailCodeTask extends BaseRequestCallback {

        /**
         * The address typed by the user; it is sent in the request and handed on as "account" in
         * onSuccess.
         */
        private final String email;
        /**
         * 0 requests an email code and 1 a phone code; any other value only runs the lookup.
         */
        private final int authCodeType;

        public SendEmailCodeTask(String email, int callerFlag) {
            super(EmailFindPasswordFragment.this.mContext,
                    EmailFindPasswordFragment.this.getResString("SendEmailOrPhoneFragment_10"));
            this.email = email;
            this.authCodeType = callerFlag;
        }

        /**
         * Runs the lookup first. If it returns 10008, the lookup result is replaced by the
         * send-code result for the chosen type. If it returns 0, the code is rewritten to 1, and
         * the message is replaced for types 0 and 1. Any other code is returned unchanged. The
         * params are ignored.
         */
        protected StandardBaseResult requestAuthCode(Object... params) {
            ApiClient apiClient = new ApiClient(EmailFindPasswordFragment.this.mContext);
            StandardBaseResult result = apiClient.queryUsername(email);

            if (result.getCode() == 10008) {
                switch (authCodeType) {
                    case 0: // email verification code
                        result = apiClient.sendEmailCode(email);
                        break;
                    case 1: // phone verification code
                        // The email string is passed in the phone-number position together with
                        // the value 10.
                        result = apiClient.sendCodeByPhone(email, 10);
                        break;
                    default:
                        break;
                }
            } else if (result.getCode() == 0) {
                result.setCode(1);
                switch (authCodeType) {
                    case 0:
                        result.setMessage(EmailFindPasswordFragment.this.getResString("SendEmailOrPhoneFragment_11"));
                        break;
                    case 1:
                        result.setMessage(EmailFindPasswordFragment.this.getResString("SendEmailOrPhoneFragment_12"));
                        break;
                }
            }

            return result;
        }

        @Override
        protected Object doInBackground2(Object[] params) {
            // Delegates straight to requestAuthCode and passes the params through unchanged.
            return requestAuthCode(params);
        }

        @Override
        protected void onSuccess(StandardBaseResult result) {
            // The bundle tells the verification screen which account it is for ("account"), that
            // the flow is "findpwd", that auth_code_type is 1, and to show the age rating.
            Bundle args = new Bundle();
            args.putString("account", email);
            args.putString("dfgaEmailAuthCodeType", "findpwd");
            args.putInt("auth_code_type", 1);
            args.putBoolean("show_age_rating", true);
            ActivityAuthCode.startAuthCodeWithNormalLogin(EmailFindPasswordFragment.this.mContext, ForgotVerificationFragment.class, args, true);
        }
    }
}

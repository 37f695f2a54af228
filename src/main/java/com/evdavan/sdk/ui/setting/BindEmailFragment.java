/*
 * Lets the user enter an email address to bind to the current account and requests a verification
 * code for it. A confirm click validates the trimmed input and then runs SendEmailCodeTask. That
 * task looks the address up and sends the code only when the lookup returns code 0; on success it
 * opens BindAuthFragment with the address. A text watcher strips the space in ". com" while
 * typing, and the email and focus fields carry the input across configuration changes.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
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
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

public class BindEmailFragment extends BaseFragment {
    @ViewMapping(str_ID = "lib_select_country_layout", type = "id")
    private LinearLayout countryLayout;
    @ViewMapping(str_ID = "lib_bind_account", type = "id")
    private EditText emailInput;
    @ViewMapping(str_ID = "lib_confirm", type = "id")
    private Button confirmButton;
    /**
     * Holds the trimmed address from the last confirm click. After
     * saveDataBeforeConfigurationChanged it holds the raw field text that restore puts back.
     */
    private String email;
    private boolean emailFocused;

    // Removes the stray space typed in ". com"
    private void addDotComFixer() {
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

    /**
     * Checks an empty or null address first and an address StringUtils.isEmail rejects second,
     * each with its own toast; true lets the request run.
     */
    private boolean validateEmail(String email) {
        if (StringUtils.isEmptyOrNull(email)) {
            ToastUtils.showToast(mContext, getResString("BindEmailFragment_1"));
            return false;
        }
        if (!StringUtils.isEmail(email)) {
            ToastUtils.showToast(mContext, getResString("BindEmailFragment_2"));
            return false;
        }
        return true;
    }

    @Override
    protected void onInitTitle(boolean initData) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("BindAuthFragment_1"));
    }

    @Override
    protected View onInitView(View baseContainer) {
        View container = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_bind", "layout"), null);
        ViewInjector.injectViews(this, container);
        // The bind layout is also inflated by BindPhoneInputFragment, so its country selector is
        // hidden here for email.
        countryLayout.setVisibility(View.GONE);
        emailInput.setHint(getResString("lib_input_email"));
        confirmButton.setText(getResString("lib_next"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = emailInput.getText().toString().trim();
                // The code request runs only when validation passes and the network is reported
                // available. The click event below is reported either way, including for invalid
                // input.
                if (validateEmail(email) && NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
                    new SendEmailCodeTask(mContext, email).executeSerial();
                }
                EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickSetEmailNextButton",
                        CommonHelper.buildUidParamsFromContext(mContext));
            }
        });
        EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openSetEmailView", CommonHelper.buildUidParamsFromContext(mContext));
        addDotComFixer();
        return container;
    }

    /**
     * Background request for the email code; the constructor hands the context and a localised
     * string to BaseRequestCallback.
     */
    class SendEmailCodeTask extends BaseRequestCallback {
        private String email;

        public SendEmailCodeTask(Context context, String email) {
            super(context, BindEmailFragment.this.getResString("BindEmailFragment_3"));
            this.email = email;
        }

        /**
         * When the lookup code is not 0, that lookup result is returned as is, so the send only
         * happens after a 0 lookup. The send uses the current account from mCorePlatform.
         */
        protected StandardBaseResult<?> requestAuthCode(Object... params) {
            ApiClient apiClient = new ApiClient(BindEmailFragment.this.mContext);
            StandardBaseResult<?> result = apiClient.queryUsername(email);
            if (result.getCode() == 0) {
                return apiClient.sendEmailCaptchaByUser(
                        BindEmailFragment.this.mCorePlatform.getAccount(BindEmailFragment.this.mContext), email);
            } else {
                return result;
            }
        }

        @Override
        protected void onSuccess(StandardBaseResult<?> result) {
            // BindAuthFragment receives the address as account, auth_code_type 7 and the "set"
            // label used for event reporting.
            Bundle bundle = new Bundle();
            bundle.putString("account", email);
            bundle.putString("dfgaEmailAuthCodeType", "set");
            bundle.putInt("auth_code_type", 7);
            BindEmailFragment.this.switchFragment(BindAuthFragment.class, bundle);
        }

        @Override
        protected Object doInBackground2(Object... params) {
            // The params are passed through, and requestAuthCode ignores them.
            return requestAuthCode(params);
        }
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        super.restoreDataFromLastConfiguration();
        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
        }
        if (emailFocused) {
            emailInput.requestFocus();
        }
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        super.saveDataBeforeConfigurationChanged();
        // Stores the raw, untrimmed text, or an empty string for an empty field, so restore leaves
        // an empty field untouched.
        email = !TextUtils.isEmpty(emailInput.getText().toString()) ? emailInput.getText().toString() : "";
        emailFocused = emailInput.isFocused() ? true : false;
    }
}

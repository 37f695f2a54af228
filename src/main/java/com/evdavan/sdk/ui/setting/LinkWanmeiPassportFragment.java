/*
 * Links a passport account to the current user by signing in with its account and password through
 * WanmeiLoginHandler. On success, the shown account becomes the CorePlatform token, with the uid
 * used when the account is empty, and the user moves to CancelBindFragment. On failure, the error
 * code is reported and any server message is toasted. wmPassportFrom comes from the arguments,
 * tags both outcomes in the reported events and is passed on. The saved fields and focus flags
 * keep typed input across configuration changes.
 */
package com.evdavan.sdk.ui.setting;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.ActivityWmPassport;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.login.fast.WanmeiLoginHandler;
import com.evdavan.sdk.ui.view.EditTextWithClearButton;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ResourceHelper;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.HashMap;

public class LinkWanmeiPassportFragment extends BaseFragment {
    @ViewMapping(str_ID = "et_account")
    private EditTextWithClearButton accountInput;
    @ViewMapping(str_ID = "et_password")
    private EditTextWithClearButton passwordInput;
    @ViewMapping(str_ID = "btn_link")
    private Button linkButton;
    @ViewMapping(str_ID = "password_hide_layout")
    FrameLayout passwordHideLayout;
    @ViewMapping(str_ID = "password_eye")
    ImageView passwordEye;

    private boolean accountFocused;
    private boolean passwordFocused;
    /**
     * Starts hidden; each tap on passwordHideLayout flips it together with the input type and the
     * eye icon.
     */
    private boolean passwordVisible = false;
    private String savedAccount;
    private String savedPassword;
    /**
     * 1 when the arguments lack the key, and 0 when there are no arguments at all.
     */
    private short wmPassportFrom;

    private void setupListeners() {
        EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "openValidateLinkWanmeiPassportView",
                PlatformParams.buildUidParamsFromContext(mContext));
        passwordHideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!passwordVisible) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    passwordEye.setImageDrawable(ResourceHelper.getDrawableByName(mContext, "evdavan_password_open"));
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    passwordEye.setImageDrawable(ResourceHelper.getDrawableByName(mContext, "evdavan_password_hide"));
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                // Both fields are trimmed, so whitespace-only input counts as empty and stops here
                // before any event is reported.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(mContext, getResString("lib_account_or_password_not_null"));
                    return;
                }
                EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickValidateWanmeiPassportButton",
                        PlatformParams.buildUidParamsFromContext(mContext));
                // Without network, this click does nothing further.
                if (NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
                    WanmeiLoginHandler wmLoginHandler = new WanmeiLoginHandler(mActivity);
                    // The login with a callback links the passport to the account rather than
                    // logging in.
                    wmLoginHandler.login(account, password, new ResultCallback<ActivityWmPassport>() {
                        @Override
                        public void onFailure(int code, String message) {
                            HashMap<String, String> map = PlatformParams.buildUidParamsFromContext(mContext);
                            map.put("errorCode", String.valueOf(code));
                            map.put("type", String.valueOf(wmPassportFrom));
                            EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "linkWanmeiPassportFail", map);

                            // The toast is skipped for an empty message or a null mContext.
                            if (!TextUtils.isEmpty(message) && mContext != null) {
                                ToastUtils.showToast(mContext, message);
                            }
                        }

                        @Override
                        public void onSuccess(ActivityWmPassport pwPassport) {
                            HashMap<String, String> map = PlatformParams.buildUidParamsFromContext(mContext);
                            map.put("wanmeiuid", pwPassport.getWmUid());
                            map.put("type", String.valueOf(wmPassportFrom));
                            EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "linkWanmeiPassportSuccess", map);
                            Bundle bundle = new Bundle();
                            // CancelBindFragment receives type 2, the shown account, bindInfoState
                            // true and the same wmPassportFrom.
                            bundle.putShort("extra_cancel_bind_type", (short) 2);
                            String account = pwPassport.getWmAccount();
                            // Example: an empty account name with uid 123 shows 123 and stores it
                            // as the token.
                            if (TextUtils.isEmpty(account)) {
                                account = pwPassport.getWmUid();
                            }
                            bundle.putString("show_account", account);
                            CorePlatform.getInstance().setToken(account);
                            bundle.putBoolean("bindInfoState", true);
                            bundle.putShort("wm_passport_from", wmPassportFrom);
                            switchFragment(CancelBindFragment.class, bundle);
                        }
                    }
                    );
                }
            }
        });
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        if (getArguments() != null) {
            wmPassportFrom = getArguments().getShort("wm_passport_from", (short) 1);
        }
    }

    @Override
    protected void onInitTitle(boolean initData) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_bind_wanmei_account"));
    }

    @Override
    protected View onInitView(View baseContainer) {
        View container = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_link_wanmei"), null);
        ViewInjector.injectViews(this, container);
        setupListeners();
        return container;
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        // Text is refilled before focus is requested. Only one view held focus at save time, so at
        // most one flag is true.
        if (!TextUtils.isEmpty(savedAccount)) {
            accountInput.setText(savedAccount);
        }
        if (accountFocused) {
            accountInput.requestFocus();
        }
        if (!TextUtils.isEmpty(savedPassword)) {
            passwordInput.setText(savedPassword);
        }
        if (passwordFocused) {
            passwordInput.requestFocus();
        }
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        // Stores the typed text untrimmed, or an empty string for an empty field, so restore
        // leaves that field alone.
        if (!TextUtils.isEmpty(accountInput.getText())) {
            savedAccount = accountInput.getText().toString();
        } else {
            savedAccount = "";
        }
        accountFocused = accountInput.isFocused() ? true : false;
        if (!TextUtils.isEmpty(passwordInput.getText())) {
            savedPassword = passwordInput.getText().toString();
        } else {
            savedPassword = "";
        }
        passwordFocused = passwordInput.isFocused() ? true : false;
    }
}

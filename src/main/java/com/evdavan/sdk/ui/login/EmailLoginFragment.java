/*
 * Email-and-password login screen. onInitData reads the prefilled account and the full-screen flag
 * from the arguments. onInitView then applies the window style, inflates the layout and injects
 * the annotated views before bindListeners uses them. The login button checks for empty fields,
 * the network and the email format before starting a PasswordLoginTask with the trimmed values.
 * The forgot-password link passes the login source, full-screen and translucent flags to
 * EmailFindPasswordFragment. The typed text and the field focus are copied into fields before a
 * configuration change and written back afterwards.
 */
package com.evdavan.sdk.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.login.task.PasswordLoginTask;
import com.evdavan.sdk.ui.view.EditTextWithClearButton;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ResourceHelper;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;
import com.evdavan.sdk.util.permission.PermissionRequester;

/**
 * 邮箱登录页面
 */
public class EmailLoginFragment extends BaseActivity {
    @ViewMapping(str_ID = "lib_email")
    private EditTextWithClearButton emailField;

    @ViewMapping(str_ID = "lib_password")
    private EditTextWithClearButton passwordField;

    @ViewMapping(str_ID = "lib_password_hide_layout")
    private ViewGroup passwordHideLayout;

    @ViewMapping(str_ID = "lib_password_eye")
    private ImageView passwordEyeIcon;

    @ViewMapping(str_ID = "lib_login_button")
    private Button loginButton;

    @ViewMapping(str_ID = "lib_forget_password")
    private TextView forgetPasswordButton;

    /**
     * Holds the "account" argument at start, and later the raw email text saved before a
     * configuration change, where an empty field is stored as an empty string.
     */
    private String account;
    private String password;
    /**
     * Focus flags captured in saveDataBeforeConfigurationChanged so that
     * restoreDataFromLastConfiguration can give focus back to the same field.
     */
    private boolean emailFocused;
    private boolean passwordFocused;
    private boolean fullScreen;
    /**
     * Starts false, so the first tap on the eye shows the password in clear text.
     */
    private boolean passwordVisible = false;

    /**
     * Full-screen mode uses the immersive status bar; otherwise the background is made
     * transparent. onInitView calls this before inflating, so fullScreen must already have been
     * read in onInitData.
     */
    private void applyWindowStyle() {
        if(fullScreen){
            PermissionRequester.applyImmersiveStatusBar(mActivity);
            setSupportFullScreenStatusBar();
        }else {
            setBackgroundTransparent();
        }
    }

    /**
     * 检查邮箱输入
     * @param account 邮箱地址
     * @return true 输入有效，false 输入无效
     */
    private boolean checkEmailInput(String account) {
        // 邮箱为空
        if (TextUtils.isEmpty(account)) {
            // An empty account gets the same message as an empty password and fails the check.
            ToastUtils.showToast(mContext, getResString("lib_account_or_password_not_null"));
            return false;
        }

        // 邮箱格式不正确
        if (!StringUtils.isEmail(account)) {
            // StringUtils.isEmail decides the format; on failure a toast is shown and false is
            // returned, so the caller starts no login.
            ToastUtils.showToast(mContext, getResString("lib_email_format_incorrect"));
            return false;
        }

        return true;
    }

    private void bindListeners() {
        // Opening the view is reported as an event before any listener is set; this runs once per
        // onInitView.
        EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openEvdaVanEmailLoginView", CommonHelper.buildEmptyUidParams());
        emailField.updateClearDrawable(ResourceHelper.getDrawableByName(mContext, "evdavan_ic_input_clear"));
        passwordField.updateClearDrawable(ResourceHelper.getDrawableByName(mContext, "evdavan_ic_input_clear"));


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickEvdaVanEmailViewLoginButton", CommonHelper.buildEmptyUidParams());
                String account = emailField.getText().toString().trim();
                String password = passwordField.getText().toString().trim();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(mContext, getResString("lib_account_or_password_not_null"));
                    return;
                }
                // The network check runs first; if it fails, the && skips checkEmailInput, so the
                // format is not validated and no task starts.
                boolean pass = NetworkChecker.getInstance(mContext).isNetworkAvailable();
                if (pass && checkEmailInput(account)) {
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

        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // 登录来源判断
                LoginManager.LoginCondition requestParams = (LoginManager.LoginCondition) getActivity();
                boolean normalLogin = requestParams.check();
                bundle.putBoolean("is_normal_login", normalLogin);
                bundle.putBoolean("extra_is_full_screen",fullScreen);
                bundle.putBoolean("login_translucent", isTranslucent); // 是否使用透明背景的 login
                switchFragment(EmailFindPasswordFragment.class, bundle);
                EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickEvdaVanFindPwdButton", CommonHelper.buildEmptyUidParams());
            }
        });

        // A prefilled account goes into the email field, and focus moves to the password, the only
        // field left to fill.
        if (!StringUtils.isEmptyOrNull(account)) {
            emailField.setText(account);
            passwordField.requestFocus();
        }

        emailField.addTextChangedListener(new TextWatcher() {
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

    @Override
    protected void onInitData() {
        super.onInitData();
        setIsSameLayoutBetweenLandAndPort(false);
        // Size 4 is the default; the full-screen flag read below switches it to 2.
        setFragmentSize(4);
        if (getArguments() != null) {
            account = getArguments().getString("account");
            fullScreen = getArguments().getBoolean("extra_is_full_screen",false);
        }
        if (fullScreen) {
            setFragmentSize(2);
        }
    }

    @Override
    protected void onInitTitle(boolean isAdded) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_evdavan_email_account"));
    }

    @Override
    protected View onInitView(View contentView) {
        applyWindowStyle();
        contentView = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_evdavan_email_login"), null);
        ViewInjector.injectViews(this, contentView);
        bindListeners();
        return contentView;
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        // Text is restored before focus; each value comes from saveDataBeforeConfigurationChanged,
        // and empty strings leave the fields as they are.
        if (!TextUtils.isEmpty(account)) {
            emailField.setText(account);
        }
        if (emailFocused) {
            emailField.requestFocus();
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
        // Text is saved untrimmed; trimming happens only when the login button is pressed.
        account = !TextUtils.isEmpty(emailField.getText()) ? emailField.getText().toString() : "";
        emailFocused = emailField.isFocused();
        password = !TextUtils.isEmpty(passwordField.getText()) ? passwordField.getText().toString() : "";
        passwordFocused = passwordField.isFocused();
    }
}

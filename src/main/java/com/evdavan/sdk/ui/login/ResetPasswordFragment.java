/*
 * Screen for choosing a new password for the account given in the arguments. The
 * "dfgaEmailAuthCodeType" argument picks the reported events: "findpwd" uses the email-recovery
 * events, and any other value uses the settings events with the user's uid. Confirm trims the
 * input and requires 6 to 16 characters and a working network. It then starts one of two
 * ResetPasswordTask classes, chosen by the "isFromSetting" flag. The typed password and its focus
 * are kept across configuration changes.
 */
package com.evdavan.sdk.ui.login;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.HashMap;

public class ResetPasswordFragment extends BaseFragment {

    @ViewMapping(str_ID = "lib_account")
    private TextView accountLabel;

    @ViewMapping(str_ID = "lib_password_eye_layout")
    private LinearLayout passwordEyeLayout;

    @ViewMapping(str_ID = "lib_password_eye")
    private ImageView passwordEyeIcon;

    @ViewMapping(str_ID = "lib_password")
    private EditText passwordField;

    @ViewMapping(str_ID = "lib_confirm")
    private Button confirmButton;

    private String account;
    private String password;
    private boolean passwordFocused;

    /**
     * Copied from "dfgaEmailAuthCodeType". The value "findpwd" selects the recovery events, and
     * the value is passed on to the login-side reset task.
     */
    private String authType;
    //是否是设置里面来的
    private boolean fromSetting;

    private boolean passwordVisible = false;

    private void setupViews() {
        if ("findpwd".equals(authType)) {
            EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openEvdaVanEmailNewPwdView", CommonHelper.buildEmptyUidParams());
        } else {
            // Settings-path events carry the uid parameters plus a "source" entry set to
            // CommonHelper.settingKey.
            HashMap<String, String> mapParam = CommonHelper.buildUidParamsFromContext(mContext);
            mapParam.put("source", CommonHelper.settingKey);
            EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openSetPwdView", mapParam);
        }

        // The label joins the prefix string, the masked account and the suffix string with no
        // separator.
        accountLabel.setText(getResString("lib_is_setting_account") + StringUtils.maskEmailOrPhone(account) + getResString("lib_is_setting_password"));

        passwordEyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the input type and swaps the eye drawable, looked up by resource id, in
                // step with passwordVisible.
                if (!passwordVisible) {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    passwordEyeIcon.setImageDrawable(getResources().getDrawable(getResDrawableId("lib_password_open")));
                } else {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    passwordEyeIcon.setImageDrawable(getResources().getDrawable(getResDrawableId("lib_password_hide")));
                }

                // 设置光标位置
                passwordField.setSelection(passwordField.getText().length());
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("findpwd".equals(authType)) {
                    EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickEvdaVanEmailNewPwdButton", CommonHelper.buildEmptyUidParams());
                } else {
                    EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickPwdOkButton", CommonHelper.buildUidParamsFromContext(mContext));
                }
                String password = passwordField.getText().toString().trim();
                if (checkPasswordInput(password)) {
                    boolean pass = NetworkChecker.getInstance(mContext).isNetworkAvailable(); // 检查链接
                    if (pass) {
                        // When true, the settings ResetPasswordTask gets the account and password;
                        // when false, the login ResetPasswordTask also gets authType.
                        if (fromSetting){
                            new com.evdavan.sdk.ui.setting.authcode.ResetPasswordTask(mActivity, account, password).executeSerial();
                        } else {
                            new com.evdavan.sdk.ui.login.task.ResetPasswordTask(mActivity, account, password, authType).executeSerial();
                        }
                    }
                }
            }
        });
    }

    /**
     * 检查用户输入
     */
    private boolean checkPasswordInput(String password) {
        // 验证密码
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(mContext, getResString("PasswordForgotResetPasswordFragment_2"));
            return false;
        }

        // The length is checked after trimming. "  abc12 " becomes "abc12", 5 characters, and is
        // rejected; 6 through 16 characters pass. Empty input has already been caught by its own
        // message.
        if (password.length() < 6 || password.length() > 16) {
            ToastUtils.showToast(mContext, getResString("PasswordForgotResetPasswordFragment_3"));
            return false;
        }

        return true;
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            account = getArguments().getString("account");
            authType = getArguments().getString("dfgaEmailAuthCodeType");
            // getBoolean without a default gives false when the key is missing.
            fromSetting = getArguments().getBoolean("isFromSetting");
        }
    }

    @Override
    protected void onInitTitle(boolean isAdded) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("PasswordForgotResetPasswordFragment_1"));
    }

    @Override
    protected View onInitView(View contentView) {
        // The layout is found by name and type through getResId.
        contentView = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_reset_password", "layout"), null);
        ViewInjector.injectViews(this, contentView);

        setupViews();
        return contentView;
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        super.restoreDataFromLastConfiguration();
        if (!TextUtils.isEmpty(password)) {
            passwordField.setText(password);
        }
        if (passwordFocused) {
            passwordField.requestFocus();
        }
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        super.saveDataBeforeConfigurationChanged();
        // Saved untrimmed; an empty field becomes "", which restore skips.
        password = !TextUtils.isEmpty(passwordField.getText().toString()) ? passwordField.getText().toString() : "";
        passwordFocused = passwordField.isFocused();
    }
}

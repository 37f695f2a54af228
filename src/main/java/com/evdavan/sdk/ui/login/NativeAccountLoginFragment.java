/*
 * Shows an email and password login form, fills the email from the arguments, and passes the
 * trimmed credentials to the login handler registry. onInitData reads the arguments before
 * onInitView runs, so applyWindowStyle and setupListeners already see the account and the
 * full-screen flag. The typed text and which field has focus are kept across configuration changes
 * by the saveDataBeforeConfigurationChanged and restoreDataFromLastConfiguration pair. Opening the
 * form and each button tap report an analytics event.
 */
package com.evdavan.sdk.ui.login;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.lite.LoginHandlerRegistry;
import com.evdavan.sdk.ui.view.EditTextWithClearButton;
import com.evdavan.sdk.util.PackageUtil;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.permission.PermissionRequester;
import com.evdavan.sdk.util.ResourceHelper;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

public class NativeAccountLoginFragment extends BaseActivity{
    /**
     * These views are bound by ViewInjector.injectViews in onInitView and are null before that, so
     * setupListeners and the save/restore pair may only run after injection.
     */
    @ViewMapping(str_ID = "lib_email")
    private EditTextWithClearButton emailInput;
    @ViewMapping(str_ID = "lib_password")
    private EditTextWithClearButton passwordInput;
    @ViewMapping(str_ID = "lib_password_hide_layout")
    private ViewGroup passwordContainer;
    @ViewMapping(str_ID = "lib_password_eye")
    private ImageView passwordEyeIcon;
    @ViewMapping(str_ID = "lib_login_button")
    private Button loginButton;
    @ViewMapping(str_ID = "lib_forget_password")
    private TextView forgetPasswordLink;

    /**
     * account holds the prefilled argument or, after a save, the typed email; password holds only
     * saved text. Either may be null before a save, which TextUtils.isEmpty and
     * StringUtils.isEmptyOrNull accept.
     */
    private String account, password;
    private boolean emailFocused, passwordFocused, fullScreen;

    /**
     * Starts false, so the first tap on the eye switches the field to visible text.
     */
    private boolean passwordVisible = false;

    @Override
    protected void onInitData() {
        super.onInitData();
        setIsSameLayoutBetweenLandAndPort(false);
        // In full-screen mode the later call replaces this size, so the order of the two calls
        // matters.
        setFragmentSize(4);

        // With no arguments, account stays null and fullScreen stays false, so the default size
        // and the transparent background apply.
        if (getArguments() != null) {
            account = getArguments().getString("account");
            fullScreen = getArguments().getBoolean("extra_is_full_screen", false);
        }

        if(fullScreen){
            setFragmentSize(2);
        }
    }

    @Override
    protected void onInitTitle(boolean isLandscape) {
        // Passes true instead of isLandscape, so the real orientation never reaches the base title
        // setup.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_wanmei_native_login_title"));
    }

    @Override
    protected View onInitView(View contentView) {
        // Reads fullScreen, which onInitData has already set.
        applyWindowStyle();

        View rootView = mActivity.getLayoutInflater().inflate(
                getResLayoutId("lib_fragment_wanmei_native_login"), null);
        // Injection has to come before setupListeners, which uses every injected view.
        ViewInjector.injectViews(this, rootView);

        setupListeners();

        return rootView;
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        // Empty text is saved as "" rather than null, and restore skips setText for either value.
        if(!TextUtils.isEmpty(emailInput.getText())){
            account = emailInput.getText().toString();
        }else{
            account = "";
        }
        emailFocused = emailInput.isFocused();

        if(!TextUtils.isEmpty(passwordInput.getText())){
            password = passwordInput.getText().toString();
        }else {
            password = "";
        }
        passwordFocused = passwordInput.isFocused();
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        // Only non-empty values are written back. Focus is requested after each setText, and the
        // password request comes last.
        if(!TextUtils.isEmpty(account)){
            emailInput.setText(account);
        }
        if(emailFocused){
            emailInput.requestFocus();
        }

        if(!TextUtils.isEmpty(password)){
            passwordInput.setText(password);
        }
        if(passwordFocused){
            passwordInput.requestFocus();
        }
    }

    private void applyWindowStyle() {
        if (fullScreen) {
            PermissionRequester.applyImmersiveStatusBar(mActivity);
            setSupportFullScreenStatusBar();
        } else {
            setBackgroundTransparent();
        }
    }

    private void setupListeners() {
        // Reported each time onInitView builds the view.
        EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "openNativeWanmeiLoginView", PlatformParams.buildEmptyUidParams());
        emailInput.updateClearDrawable(ResourceHelper.getDrawableByName(mContext,"evdavan_ic_input_clear"));
        passwordInput.updateClearDrawable(ResourceHelper.getDrawableByName(mContext,"evdavan_ic_input_clear"));

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickNativeWanmeiViewLoginButton", PlatformParams.buildEmptyUidParams());

                // Trimming means input made only of spaces counts as empty and shows the toast.
                String triAccount = emailInput.getText().toString().trim();
                String triPassword = passwordInput.getText().toString().trim();

                if (TextUtils.isEmpty(triAccount) || TextUtils.isEmpty(triPassword)) {
                    ToastUtils.showToast(mContext, getResString("lib_account_or_password_not_null"));
                    return;
                }
                // When the network check fails, this method does nothing more. The final true is
                // passed through unchanged.
                if (NetworkChecker.getInstance(mContext).isAvailable()) {
                    LoginHandlerRegistry.getInstance().loginWithUsername(mActivity, triAccount, triPassword, true);
                }
            }
        });

        passwordContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!passwordVisible) {
                    // Showing uses the visible-password variation and hiding the password
                    // variation, both with TYPE_CLASS_TEXT.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    passwordEyeIcon.setImageDrawable(ResourceHelper.getDrawableByName(mContext, "evdavan_password_open"));
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    passwordEyeIcon.setImageDrawable(ResourceHelper.getDrawableByName(mContext, "evdavan_password_hide"));
                }
                // Puts the cursor at the end after the input type change; for example, with 8
                // characters the selection goes to index 8.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });

        forgetPasswordLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickNativeWanmeiFindPwdButton", PlatformParams.buildEmptyUidParams());

                // Hands a fixed page address to PackageUtil.openUri.
                PackageUtil.openUri(mContext, "https://passport.example/password/");
            }
        });

        // A prefilled account moves focus to the password field. This runs before the TextWatcher
        // is added, so the prefilled text is not changed by it.
        if (!StringUtils.isEmptyOrNull(account)) {
            emailInput.setText(account);
            passwordInput.requestFocus();
        }

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 删除". com"中的空格
                if (s.toString().contains(". com")) {
                    final int pointIndex = s.toString().indexOf(". com");
                    s.delete(pointIndex + 1, pointIndex + 2);
                }
            }
        });
    }
}

/*
 * Shared base for login screens. It turns taps on login buttons into a login route, gates
 * third-party logins behind a terms check and a one-time sensitive-info consent, and forwards
 * activity results to the login handler registry. Each button carries an Integer action tag.
 * clickListener reads the tag, checks terms, and then opens a login fragment in ActivityLogin,
 * calls startLogin for a third-party platform, or switches to the QR code fragment. startLogin
 * shows the consent dialog until the consent flag is saved and then goes straight to
 * loginWithPlatform.
 */
package com.evdavan.sdk.ui.login;

import android.content.Intent;
import android.view.View;

import com.evdavan.pay.c.SdkVersion;
import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.common.ThirdPlatform;
import com.evdavan.sdk.lite.LoginHandlerRegistry;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.view.AlertTitleDialog;
import com.evdavan.sdk.util.IntArrays;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.ToastUtils;

/**
 * 账号登录
 */
public abstract class BaseLoginActivity extends BaseActivity {

    private static final String TAG = BaseLoginActivity.class.getCanonicalName();

    /**
     * Filled by filterLoginTypes from the stored login options, keeping only codes that
     * AccountManager accepts. It stays null when nothing is stored.
     */
    protected int[] loginTypes = null;

    /**
     * Counts taps for the hidden trigger set up in setDebugTrigger.
     */
    private int clickCount = 0;

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A view without a tag fails here when the null Integer is unboxed. Tags that match no
            // case do nothing.
            int action = (Integer) view.getTag();
            boolean showFastLogin = ConfigManager.getInstance().shouldShowFastLogin(mContext);
            switch (action) {
                case 0:
                    EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickEvdaVanEmailLoginButton", CommonHelper.buildEmptyUidParams());
                    if (checkTermsAgreed(PlatformParams.evdavanEmailPlatform)) {
                        ActivityLogin.startWithPlatform(mContext,
                                EmailLoginFragment.class,
                                (short) 0,
                                ((LoginManager.LoginCondition) getActivity()).check(),
                                isTranslucent,
                                showFastLogin);
                    }
                    break;
                case 1:
                    EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickQQLoginButton", CommonHelper.buildEmptyUidParams());
                    if (checkTermsAgreed(PlatformParams.qqPlatform)) {
                        startLogin((short) 1);
                    }
                    break;
                case 2:
                    EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickWeiBoLoginButton", CommonHelper.buildEmptyUidParams());
                    if (checkTermsAgreed(PlatformParams.weiboPlatform)) {
                        startLogin((short) 2);
                    }
                    break;
                case 13:
                    EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickWeChatLoginButton", CommonHelper.buildEmptyUidParams());
                    if (checkTermsAgreed(PlatformParams.wechatPlatform)) {
                        startLogin((short) 13);
                    }
                    break;
                case 93:
                    // Unlike the other cases, this one records the click through reportEvent with
                    // PlatformParams' empty params.
                    EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickNativeWanmeiLoginButton", PlatformParams.buildEmptyParams());
                    if (checkTermsAgreed(PlatformParams.wanmeiNativePlatform)) {
                        ActivityLogin.startWithPlatform(mContext,
                                NativeAccountLoginFragment.class,
                                (short) 93,
                                ((LoginManager.LoginCondition) getActivity()).check(),
                                isTranslucent,
                                showFastLogin);
                    }
                    break;
                // This case logs no click event, and it finishes the current screen before
                // starting the QR code fragment.
                case -100:
                    if (checkTermsAgreed(PlatformParams.qrcodePlatform)) {
                        finishActivity();
                        ActivityStartAccount.startFragment(mContext, QRCodeLoginFragment.class);
                    }
                    break;
            }
        }
    };

    /**
     * Only codes 1, 2 and 13 start a login, mapped to QQ, SINA and WEIXIN; any other code is
     * ignored.
     */
    private void loginWithPlatform(short platform) {
        if (platform == 1) {
            LoginHandlerRegistry.getInstance().loginWithThirdPlatform(mActivity, ThirdPlatform.QQ, false);
        } else if (platform == 2) {
            LoginHandlerRegistry.getInstance().loginWithThirdPlatform(mActivity, ThirdPlatform.SINA, false);
        } else if (platform == 13) {
            LoginHandlerRegistry.getInstance().loginWithThirdPlatform(mActivity, ThirdPlatform.WEIXIN, false);
        }
    }

    /**
     * Wraps isTermsAgreed and shows a toast asking the user to accept the terms whenever it
     * returns false.
     */
    private boolean checkTermsAgreed(String platform) {
        boolean checked = isTermsAgreed(platform);
        if (!checked) {
            ToastUtils.showToast(mActivity, getResString("lib_please_check_terms"));
        }
        return checked;
    }

    /**
     * Agreeing saves the third-party consent flag before logging in, so later calls to startLogin
     * skip this dialog. The disagree button is given no listener.
     */
    private void showSensitiveInfoDialog(final short platform) {
        String title = getResString("lib_tips_third_login_sensitive_info_title");
        String msg = getResString("lib_tips_third_login_sensitive_info_message");
        String agree = getResString("lib_serve_terms_agree");
        String disagree = getResString("lib_serve_terms_disagree");

        AlertTitleDialog dia = new AlertTitleDialog.Builder(mContext, getResStyleId("LibDialog"))
                .setAlertTitle(title).setAlertMessage(msg)
                .setPositiveButton(agree, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppPreferences.getInstance().saveThirdLoginProtocolStatus(mContext, true);
                        loginWithPlatform(platform);
                    }
                }).setNegativeButton(disagree, null).create();

        // The dialog window is made translucent under the same fast-login setting that
        // clickListener passes to ActivityLogin.
        if (ConfigManager.getInstance().shouldShowFastLogin(mContext)) {
            ScreenUtils.setTranslucent(dia.getWindow());
        }
        dia.show();
    }

    /**
     * Removing an element shifts the rest left, so i steps back to recheck the same index.
     * Example: with {1, 99, 2} where 99 is rejected, removing index 1 gives {1, 2}, and the
     * decrement makes the loop check the 2 now at index 1.
     */
    protected void filterLoginTypes() {
        loginTypes = AppPreferences.getInstance()
                .getLoginOptionConfig(mContext);
        if (loginTypes != null) {
            for (int i = 0; i < loginTypes.length; i++) {
                if (!AccountManager.isValidCode(loginTypes[i])) {
                    loginTypes = IntArrays.removeAt(loginTypes, i);
                    i--;
                }
            }
        }
    }

    /**
     * Throws IllegalArgumentException for a null view.
     */
    protected void setDebugTrigger(View view) {
        if (view == null) {
            throw new IllegalArgumentException();
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first 20 taps only count. The 21st tap shows the SDK version, turns debug
                // mode on and resets the count, so firing again takes another 21 taps.
                if (clickCount < 20) {
                    clickCount++;
                } else {
                    ToastUtils.showToast(mContext, SdkVersion.getVersion());
                    EvdavanPlatform.getInstance().setDebugMode(mContext, true);
                    clickCount = 0;
                }
            }
        });
    }

    /**
     * 启动第三方登录
     *
     * @param type 第三方登录类型
     */
    protected void startLogin(final short type) {
        // 判断是否已经同意第三方登录协议
        if (AppPreferences.getInstance().isThirdLoginProtocolAccepted(mContext)) {
            loginWithPlatform(type);
        } else {
            showSensitiveInfoDialog(type);
        }
    }

    /**
     * 是否同意协议
     *
     * @param platform 第三方登录平台
     * @return 是否已同意
     */
    protected boolean isTermsAgreed(String platform) {
        // Defaults to true for every platform, so checkTermsAgreed never blocks unless a subclass
        // overrides this.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebug(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Forwarded so the third-party login handlers registered there receive the results of
        // activities launched from this screen.
        LoginHandlerRegistry.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 关闭启动页面
        ((ActivityStartAccount) mActivity).finishSelf();
        // The host must be an ActivityStartAccount that also implements LoginCondition. When the
        // check holds after the screen closes, result code 3 is passed to handleResultCode.
        if (((LoginManager.LoginCondition) getActivity()).check()) {
            CorePlatform.getInstance().handleResultCode(mContext, 3);
        }
    }
}

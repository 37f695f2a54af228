/*
 * Implements the lite API by guarding calls and delegating to shared singletons. Many operations
 * first require CorePlatform to have its pay info loaded; if it has not, they show a toast and
 * stop. Where a signed-in user is needed, they also check for a current account. They then start
 * an asynchronous task whose callback is relayed to the caller's listener. login picks a helper
 * from the login type in the supplied params, and each helper hands off to LoginHandlerRegistry.
 * Stored account lists and the last-login account are returned after contact masking.
 */
package com.evdavan.sdk.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.CountryCode;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CaptchaType;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.common.ThirdPlatform;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.lite.params.AuthCodeLoginParams;
import com.evdavan.sdk.lite.params.CMCCOneFastLoginParams;
import com.evdavan.sdk.lite.params.LoginParams;
import com.evdavan.sdk.lite.params.PasswordLoginParams;
import com.evdavan.sdk.lite.params.ThirdLoginParams;
import com.evdavan.sdk.lite.params.TokenLoginParams;
import com.evdavan.sdk.lite.params.WanmeiLoginParams;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.ui.login.task.CheckTokenTask;
import com.evdavan.sdk.ui.login.task.UserInfoLoader;
import com.evdavan.sdk.ui.setting.authcode.AccountManagerTasks;
import com.evdavan.sdk.ui.setting.authcode.CellphoneAuthTasks;
import com.evdavan.sdk.ui.setting.authcode.ConfigRepository;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no fields of its own. Each call reads the current account and configuration from
 * CorePlatform, ConfigManager and other singletons at that moment.
 */
public class LiteApiImpl implements LiteApi {


    /**
     * 一键登录方式
     *
     * @param activity     上下文 用于启动 Activity 等。
     * @param token        token
     * @param showLoading  是否显示进度。
     */
    private void loginWithAccessToken(Activity activity, String token, boolean showLoading) {
        // The true passed to the registry is keepActivity. The registry also drops empty tokens
        // and rapid repeat clicks.
        if (isAppInitialized(activity)) {
            LoginHandlerRegistry.getInstance().loginWithAccessToken(activity, token, true, showLoading);
        }
    }

    /**
     * When CorePlatform cannot ensure pay info is loaded, this shows the "lib_init_app_error"
     * string as a toast and returns false. Callers then return at once, so a listener passed
     * alongside receives no callback at all.
     */
    private boolean isAppInitialized(Context activity) {
        if (!CorePlatform.getInstance().ensurePayInfoLoaded(activity)) {
            ToastUtils.showToast(activity, CommonHelper.getStringValue(activity, "lib_init_app_error"));
            return false;
        }

        return true;
    }


    /**
     * 账号登录方式
     *
     * @param activity     上下文 用于启动 Activity 等。
     * @param username     用户名
     * @param password     密码
     * @param showLoading  是否显示进度。
     */
    private void loginWithUsername(Activity activity, String username, String password, boolean showLoading) {
        // Uses the handler-based username login, which ignores empty credentials and rapid repeat
        // clicks. The password path below has no such checks before starting its task.
        if (isAppInitialized(activity)) {
            LoginHandlerRegistry.getInstance().loginWithUsername(activity, username, password, showLoading);
        }
    }

    /**
     * 第三方登录
     *
     * @param activity 上下文 用于启动 Activity 等。
     * @param thirdPlatform   第三方平台
     * @param showLoading 是否显示进度。
     */
    public void loginWithThirdPlatform(Activity activity, ThirdPlatform thirdPlatform, boolean showLoading) {
        // The final true asks the registry to complete login when the third-party account already
        // exists. An unsupported platform is only logged as a warning.
        if (isAppInitialized(activity)) {
            LoginHandlerRegistry.getInstance().executeThirdPlatformLogin(activity, thirdPlatform, showLoading, true);
        }
    }

    /**
     * 手机号登录方式
     *
     * @param activity      上下文 用于启动 Activity 等。
     * @param areaCode      区号
     * @param authLoginAcct 手机号
     * @param authCode      手机验证码
     * @param showLoading   是否显示进度。
     */
    public void loginWithAuthCode(Activity activity, String areaCode, String authLoginAcct, String authCode, boolean showLoading) {
        if (isAppInitialized(activity)) {
            // The registry first verifies the code. Only on success does it run the email-or-phone
            // login; a failure just shows its message as a toast.
            LoginHandlerRegistry.getInstance().loginWithAuthTokens(activity, areaCode, authLoginAcct, authCode, true, showLoading);
        }
    }

    /**
     * 账号登录方式
     *
     * @param activity     上下文 用于启动 Activity 等。
     * @param username     用户名
     * @param password     密码
     * @param showLoading  是否显示进度。
     */
    public void loginWithPassword(Activity activity, String username, String password, boolean showLoading) {
        if (isAppInitialized(activity)) {
            // keepActivity is fixed to true; the username and password go to the password task
            // without checks here.
            LoginHandlerRegistry.getInstance().loginWithPassword(activity, username, password, true, showLoading);
        }
    }


    /**
     * 帐号(token)登录方式
     *
     * @param account      帐号信息 {@link Account}
     * @param showLoading  是否显示进度。
     */
    public void loginWithAccount(final Context context, Account account, boolean showLoading) {
        if (isAppInitialized(context)) {
            // Checks the stored token of the given account. On success it reports the login under
            // CommonHelper.tokenKey and resumes the login flow. On failure it shows any message as
            // a toast and then starts real-name verification.
            LoginHandlerRegistry.getInstance().refreshAccount(context, account, showLoading, true,
                    new CheckTokenTask.CheckTokenListener() {
                        @Override
                        public void onSuccess() {
                            LoginManager.getInstance().reportLoginSuccess(context, CommonHelper.tokenKey);
                            LoginManager.getInstance().resumeLogin(context);
                        }

                        @Override
                        public void onFailure(StandardBaseResult<Object> result) {
                            if (!StringUtils.isEmptyOrNull(result.getMessage())) {
                                ToastUtils.showToast(context, result.getMessage());
                            }
                            LoginManager.getInstance().startRealNameVerify(context);
                        }
                    });
        }
    }

    /**
     * 添加联系方式(邮箱/手机)
     */
    @Override
    public void addContactInfo(final Context context, String code, String account, String captcha, final EvdavanResponseCallback<Object> listener) {
        if (!isAppInitialized(context)) {
            return;
        }
        // Requires a signed-in user; without one the listener gets code -1 and "not logged in".
        // The account is only checked here, not passed to the task below.
        Account account1 = CorePlatform.getInstance().getAccount(context);
        if (account1 == null) {
            Logger.logError("LiteCommon", "checkPhoneCaptcha: not logged in");
            if (listener != null) {
                listener.onFail(-1, "not logged in");
            }
            return;
        }

        // Passes the contact type, the contact value, the captcha and false to the bind task.
        // Success reaches the caller as onSuccess(null).
        CellphoneAuthTasks.bindContactInfo(context, code, account, captcha, false,
                new CellphoneAuthTasks.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFail(int result, String msg) {
                        if (listener != null) {
                            listener.onFail(result, msg);
                        }
                    }
                });
    }

    /**
     * 验证手机验证码
     */
    @Override
    public void checkPhoneCaptcha(final Context context, final String authCode, final EvdavanResponseCallback<Object> listener) {
        if (!isAppInitialized(context)) {
            return;
        }

        final Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            Logger.logError("LiteCommon", "checkPhoneCaptcha: not logged in");
            if (listener != null) {
                listener.onFail(-1, "not logged in");
            }
            return;
        }

        // The code is verified against the phone stored on the current account, not against a
        // number supplied by the caller.
        CellphoneAuthTasks.checkPhoneCaptchaForAccount(context, account, account.getPhone(),
                authCode, true, new ResultCallback<Object>() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (listener != null) {
                            listener.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(Object res) {
                        if (listener != null) {
                            listener.onSuccess(res);
                        }
                    }
                });
    }

    /**
     * 验证手机验证码+绑定手机
     */
    @Override
    public void checkPhoneCaptchaAndBind(final Context context, final String authCode, String phone, String areaCode, final EvdavanResponseCallback<Object> listener) {
        if (!isAppInitialized(context)) {
            return;
        }

        final Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            Logger.logError("LiteCommon", "checkPhoneCaptchaAndChangeBind: not logged in");
            if (listener != null) {
                listener.onFail(-1, "not logged in");
            }
            return;
        }

        // Sends the user id, token, code, new phone and area code to the task's
        // checkPhoneCaptchaAndChangeBind; results pass straight through to the listener.
        CellphoneAuthTasks.checkPhoneCaptchaAndChangeBind(context, account.getUserId(),
                account.getToken(), authCode, phone, areaCode, true,
                new ResultCallback<Object>() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (listener != null) {
                            listener.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(Object res) {
                        if (listener != null) {
                            listener.onSuccess(res);
                        }
                    }
                });
    }

    /**
     * 验证手机验证码+修改手机号
     */
    @Override
    public void checkPhoneCaptchaAndChangeBind(final Context context, final String authCode, String phone, String areaCode, final EvdavanResponseCallback<Object> listener) {
        if (!isAppInitialized(context)) {
            return;
        }

        final Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            Logger.logError("LiteCommon", "checkPhoneCaptchaAndChangeBind: not logged in");
            if (listener != null) {
                listener.onFail(-1, "not logged in");
            }
            return;
        }

        // An empty stored phone becomes null, so the task receives either the current phone or
        // null, plus the new phone. For example, a stored "" is sent as null.
        String phoneMasked = !TextUtils.isEmpty(account.getPhone()) ? account.getPhone() : null;
        CellphoneAuthTasks.checkPhoneCaptchaAndBind(
                context, account.getUserId(), account.getToken(),
                authCode,
                areaCode,
                phoneMasked, phone,
                true, new ResultCallback<Object>() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (listener != null) {
                            listener.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(Object res) {
                        if (listener != null) {
                            listener.onSuccess(res);
                        }
                    }
                }
        );
    }

    /**
     * 检测用户名是否可用
     */
    @Override
    public void checkUsername(final Context context, String username, final EvdavanResponseCallback<Object> listener) {
        if (!isAppInitialized(context)) {
            return;
        }

        // Needs initialization but no login. Codes, messages and results pass unchanged to the
        // listener.
        CellphoneAuthTasks.checkUserName(context, username, true, new ResultCallback<Object>() {
            @Override
            public void onFail(int code, String msg) {
                if (listener != null) {
                    listener.onFail(code, msg);
                }
            }

            @Override
            public void onSuccess(Object res) {
                if (listener != null) {
                    listener.onSuccess(res);
                }
            }
        });
    }

    /**
     * 获取全部登录成功的账号
     */
    @Override
    public List<Account> getAccountHistory(Context context) {
        // Every stored account is run through maskContactInfo and added in the same order; an
        // empty store gives an empty list.
        List<Account> allAccount = AccountDao.getInstance(context).getAllAccounts();
        List<Account> hiddenAllAccount = new ArrayList<>();
        for (Account account : allAccount) {
            hiddenAllAccount.add(AccountManager.maskContactInfo(account));
        }
        return hiddenAllAccount;
    }

    /**
     * 免密获取用户手机信息
     */
    @Override
    public void getAuthPhoneInfo(Context context, c.b.a.a.c.b oneKeyAuthListener, int time) {
        // getAppKey and getAppSecret serve as the app id and key for the one-key call. If either
        // is empty, only a warning is logged and the listener is never called.
        String appId = ConfigManager.getInstance().getAppKey();
        String appKey = ConfigManager.getInstance().getAppSecret();
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            c.b.a.a.c.a.p(context).r(appId, appKey, oneKeyAuthListener, time);
        } else {
            Logger.logWarning("LiteCommon", "getAuthPhoneInfo: OneKeyLogin info is empty");
        }
    }

    /**
     * 获取国家列表
     */
    @Override
    public List<CountryCode> getCountryCodeList(Context context) {
        // Returns the cached list. When nothing is cached, it starts a load with a null callback
        // but still returns null, so the caller has to ask again once the load finishes.
        ArrayList<CountryCode> countryCodeList = AppPreferences.getInstance().getCountryCodes(context);
        if (countryCodeList == null) {
            ConfigRepository.getInstance().loadCountryCodes(context, null);
        }
        return countryCodeList;
    }


    /**
     * 获取最后一次登录的账号
     */
    @Override
    public Account getLastLoginAccount(Context context) {
        // The stored account passes through maskContactInfo before it is returned, so the name,
        // email and phone come back hidden.
        Account account = CorePlatform.getInstance().getStoredAccount(context);
        return AccountManager.maskContactInfo(account);
    }


    /**
     * 获取最新的账号
     */
    @Override
    public void getUserInfo(final Context context, final EvdavanResponseCallback<Account> listener) {
        if (!isAppInitialized(context)) {
            return;
        }

        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            Logger.logError("LiteCommon", "getUserInfo: not logged in");
            if (listener != null) {
                listener.onFail(-1, "not logged in");
            }
            return;
        }

        // Reloads the account with the current user id and token. On success the listener gets the
        // masked account, while the debug log prints the unmasked result.
        UserInfoLoader.loadAccount(context, account.getUserId(), account.getToken(), new ResultCallback<Account>() {
            @Override
            public void onFail(int code, String msg) {
                if (listener != null) {
                    listener.onFail(code, msg);
                }
                Logger.logError("LiteCommon", "getUserInfo: " + msg);
            }

            @Override
            public void onSuccess(Account res) {
                if (listener != null) {
                    listener.onSuccess(AccountManager.maskContactInfo(res));
                }
                Logger.logDebug("LiteCommon", "getUserInfo: " + res);
            }
        });
    }

    /**
     * 登陆
     */
    @Override
    public void login(final Activity activity, EvdavanLoginActionLite evdavanLoginAction) {
        // Turns auto-login on and installs the action's listener, if any, before dispatching, so
        // the listener is in place when the chosen flow reports back.
        boolean showProgress = evdavanLoginAction.isShowLoading();
        LoginParams loginParams = evdavanLoginAction.getLoginParams();
        CorePlatform.getInstance().setAutoLoginEnabled(true);
        if (evdavanLoginAction.getOnLiteLoginStateListener() != null) {
            setOnLoginStateListener(evdavanLoginAction.getOnLiteLoginStateListener());
        }
        // Each case casts the params to the subclass that matches loginType; for example,
        // AUTH_CODE expects AuthCodeLoginParams, whose countryId becomes the area code. A params
        // object of the wrong class throws ClassCastException, and an unlisted type throws
        // IllegalArgumentException.
        switch (loginParams.loginType) {
            case PWD:
                PasswordLoginParams passwordLoginParams = (PasswordLoginParams) loginParams;
                loginWithPassword(activity, passwordLoginParams.userName, passwordLoginParams.password, showProgress);
                break;
            case WANMEI:
                WanmeiLoginParams wanmeiLoginParams = (WanmeiLoginParams) loginParams;
                loginWithUsername(activity, wanmeiLoginParams.userName, wanmeiLoginParams.password, showProgress);
                break;
            case TOKEN:
                TokenLoginParams tokenLoginParams = (TokenLoginParams) loginParams;
                // The token case passes the Activity as a plain Context into the token-check path.
                loginWithAccount(activity, tokenLoginParams.account, showProgress);
                break;
            case AUTH_CODE:
                AuthCodeLoginParams authCodeLoginParams = (AuthCodeLoginParams) loginParams;
                loginWithAuthCode(activity, authCodeLoginParams.countryId, authCodeLoginParams.accountName,
                        authCodeLoginParams.authCode, showProgress);
                break;
            case THIRD:
                ThirdLoginParams thirdLoginParams = (ThirdLoginParams) loginParams;
                loginWithThirdPlatform(activity, thirdLoginParams.thirdPlatform, showProgress);
                break;
            case CMCC_ONE_FAST:
                CMCCOneFastLoginParams cmccOneFastLoginParams = (CMCCOneFastLoginParams) loginParams;
                loginWithAccessToken(activity, cmccOneFastLoginParams.accessToken, showProgress);
                break;
            default:
                throw new IllegalArgumentException("invalid login type");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The registry passes this to each active third-party handler that needs activity results,
        // then drops that handler.
        LoginHandlerRegistry.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * 删除登录过的帐号
     */
    @Override
    public boolean removeAccount(Context context, Account account) {
        Account currentAccount = CorePlatform.getInstance().getAccount(context);
        // Compares user ids with ==. If the account being removed is the one signed in, that
        // session is logged out first. The stored record is then deleted and the delete result
        // returned.
        if (currentAccount != null && currentAccount.getUserId() == account.getUserId()) {
            CorePlatform.getInstance().onLogoutSuccess(context);
        }
        return AccountDao.getInstance(context).deleteAccount(account.getUserId());
    }

    /**
     * 发送验证码
     */
    @Override
    public void sendAuthCode(Context context, String accountName, String code,
                             CaptchaType captchaType, OnSendCaptchaStateListener onSendCaptchaStateListener) {
        if (isAppInitialized(context)) {
            // The parameter named code goes in as the registry's area code, and accountName as its
            // account.
            LoginHandlerRegistry.getInstance().sendCaptcha(context, code, accountName,
                    captchaType, onSendCaptchaStateListener);
        }
    }

    @Override
    public void sendPhoneCaptcha(final Context context, String phone, String areaCode, int captchaType, final EvdavanResponseCallback<Object> listener) {
        if (!isAppInitialized(context)) {
            return;
        }

        final Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            Logger.logError("LiteCommon", "sendPhoneCaptcha: not logged in");
            if (listener != null) {
                listener.onFail(-1, "not logged in");
            }
            return;
        }

        // A null phone falls back to the current account's phone; an empty string is sent as it
        // is.
        CellphoneAuthTasks.sendPhoneCaptchaForAccount(context, account, phone == null ? account.getPhone() : phone, areaCode, captchaType,
                true, new ResultCallback<Object>() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (listener != null) {
                            listener.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(Object res) {
                        if (listener != null) {
                            listener.onSuccess(res);
                        }
                    }
                });
    }

    @Override
    public void setOnLoginStateListener(OnLiteLoginStateListener onLiteLoginStateListener) {
        // Stored on CorePlatform, so each call replaces the earlier listener, and login() replaces
        // it again when its action carries one.
        CorePlatform.getInstance().setLiteLoginStateListener(onLiteLoginStateListener);
    }

    @Override
    public void startLoginAuth(Context context, c.b.a.a.c.b oneKeyAuthListener, int time) {
        String appId = ConfigManager.getInstance().getAppKey();
        String appKey = ConfigManager.getInstance().getAppSecret();
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            // Uses the same credential check as getAuthPhoneInfo but calls s rather than r; when a
            // credential is empty, the listener is never called.
            c.b.a.a.c.a.p(context).s(appId, appKey, oneKeyAuthListener, time);
        } else {
            Logger.logWarning("LiteCommon", "getAuthPhoneInfo: OneKeyLogin info is empty");
        }
    }


    @Override
    public void updateAvatarImg(Context context, String imagePath, boolean reupload,
                                EvdavanPlatform.OnAccountInfoUpdateListener onAccountUpdateListener) {
        Account account = CorePlatform.getInstance().getAccount(context);
        // Does nothing, and never calls the listener, when no one is logged in, the path is null
        // or the network is unavailable.
        if (account != null && imagePath != null) {
            if (NetworkChecker.getInstance(context).isNetworkAvailable()) {
                AccountManagerTasks managerTasks = new AccountManagerTasks(context);
                managerTasks.updateAvatar(account, imagePath, reupload, onAccountUpdateListener);
            }
        }
    }

    @Override
    public void updateConfigs(Context context) {
        ConfigRepository.getInstance().preload(context);
    }

    @Override
    public void updateNickName(Context context, String nickname,
                               boolean checkNoticeCode,
                               EvdavanPlatform.OnAccountInfoUpdateListener onAccountInfoUpdateListener) {
        // Like the avatar update, this is skipped silently when logged out or offline.
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account != null) {
            if (NetworkChecker.getInstance(context).isNetworkAvailable()) {
                AccountManagerTasks managerTasks = new AccountManagerTasks(context);
                managerTasks.updateNickname(account, nickname, checkNoticeCode, onAccountInfoUpdateListener);
            }
        }
    }
}

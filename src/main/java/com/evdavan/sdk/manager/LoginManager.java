package com.evdavan.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.AccountTemp;
import com.evdavan.sdk.bean.RealNameConfig;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.request.AccountApi;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.ActivityStartAccount;
import com.evdavan.sdk.ui.login.GameActivateFragment;
import com.evdavan.sdk.ui.login.fast.OneFastLoginHandler;
import com.evdavan.sdk.util.DateUtils;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ToastUtils;

import java.util.HashMap;

/**
 * Runs the logins against the account server and takes the SDK from a logged-in account to the
 * game's login result. A login that succeeds makes its account the current one; one the server
 * holds back for the real-name (12102) or facial (12104) check leaves a temporary account for those
 * checks.
 */
public class LoginManager {
    private static final String TAG = "LoginManager";
    private static final LoginManager INSTANCE = new LoginManager();

    private AccountTemp tempAccount;
    private RealNameConfig realNameConfig;
    private EvdavanPlatform.OnIdentificationStateListener identificationStateListener;
    private OneFastLoginHandler oneFastLoginHandler;

    /**
     * Implemented by the login screens: true when the screen was opened by a login (the login goes
     * on to the game), false when opened from the account centre (only the account is updated).
     */
    public interface LoginCondition {
        boolean check();
    }

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the login screens: the stored accounts to pick from, or else the fresh login.
     */
    public void startLogin(Context context) {
        ActivityStartAccount.start(context, true);
    }

    /**
     * isLogin true starts a login as a game would; false goes back to the account login screen.
     */
    public void startLoginByState(Context context, boolean isLogin) {
        if (isLogin) {
            startLogin(context);
        } else {
            startAccountLogin(context, false);
        }
    }

    public void startAccountLogin(Context context, boolean needRetract) {
        ActivityStartAccount.start(context, needRetract);
    }

    public void startOneKeyLogin(Activity activity, boolean needRetract, int loginType) {
        oneFastLoginHandler = new OneFastLoginHandler(loginType, needRetract);
        oneFastLoginHandler.init(activity);
        oneFastLoginHandler.authorize();
    }

    /**
     * The last step of every login: the current account goes to the game as a login success.
     */
    public void resumeLogin(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            Logger.logError(TAG, "resumeLogin: no current account");
            return;
        }
        // an account not activated for this game must enter an activation code first
        if (!account.getActiveState()) {
            ActivityLogin.start(context, GameActivateFragment.class);
            return;
        }
        CorePlatform.getInstance().onLoginSucceeded(context, account);
    }

    /**
     * The account changed outside a login (account centre): listeners hear it, the game does not
     * get a new login.
     */
    public void onAccountUpdated(Context context) {
        AccountManager.getInstance().notifyAccountChanged(CorePlatform.getInstance().getAccount(context));
    }

    /**
     * The login ends with the server's tip shown to the user.
     */
    public void updateAccountInfo(Context context, String message) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            ToastUtils.showToast(context, message);
            return;
        }
        CorePlatform.getInstance().onLoginSucceededWithTip(context, account, message);
    }

    /**
     * Marks the in-memory account as the current and last login on this device.
     */
    public void saveCurrentAccount(Context context, boolean showTip) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            return;
        }
        account.setLastLoginTime(DateUtils.formatTime(System.currentTimeMillis()));
        AccountDao.getInstance(context).saveCurrentAccount(account);
        AppPreferences.getInstance().saveLastLoginUserId(context, account.getUserId());
        Logger.logDebug(TAG, "saveCurrentAccount: " + account.getUserId() + " showTip = " + showTip);
    }

    public StandardBaseResult<Account> loginWithPassword(Context context, String account, String password) {
        return keepLoginResult(context, new AccountApi(context).loginWithPassword(account, password));
    }

    /**
     * Sets the new password of the email whose code was checked; the server logs the account in.
     */
    public StandardBaseResult<Account> loginByPhoneCode(Context context, String userName, String password) {
        return keepLoginResult(context, new AccountApi(context).resetPasswordByEmail(userName, password));
    }

    /**
     * The code was checked before; the server logs in the phone or email it verified.
     */
    public StandardBaseResult<Account> loginByVerifyCode(Context context, String areaId, String account) {
        return keepLoginResult(context, new AccountApi(context).loginWithPhone(account, areaId));
    }

    /**
     * Login with an access token a carrier or a scanned QR code issued.
     */
    public StandardBaseResult<Account> loginByName(Context context, String accessToken) {
        return keepLoginResult(context, new AccountApi(context).loginWithAccessToken(accessToken));
    }

    /**
     * Checks the stored token only (0 and 12004 are both valid).
     */
    public StandardBaseResult<Object> autoLogin(Context context, long userId, String token) {
        StandardBaseResult<Object> result = new AccountApi(context).queryAccountStatus(String.valueOf(userId), token);
        if (result.getCode() == 12004) {
            result.setCode(0);
        }
        return result;
    }

    /**
     * Checks the token, then reloads the account from the server; remember makes it the current
     * account.
     */
    public StandardBaseResult<Object> autoLoginWithAccount(Context context, long userId, String token, boolean remember) {
        StandardBaseResult<Object> result = autoLogin(context, userId, token);
        if (result.getCode() != 0) {
            if (result.getCode() == 10004) {
                Account stored = AccountDao.getInstance(context).getStoredAccount();
                if (stored != null && stored.getUserId() == userId) {
                    AccountManager.getInstance().clearAccountToken(context, stored);
                }
            }
            return result;
        }
        StandardBaseResult<Account> info = new ApiClient(context).fetchAccount(String.valueOf(userId), token);
        Account account = info.getResult();
        if (info.getCode() != 0 || account == null) {
            result.setCode(info.getCode() == 0 ? -1 : info.getCode());
            result.setMessage(info.getMessage());
            return result;
        }
        if (TextUtils.isEmpty(account.getToken())) {
            account.setToken(token);
        }
        if (remember) {
            account.setLastLoginTime(DateUtils.formatTime(System.currentTimeMillis()));
            AccountManager.getInstance().setCurrentAccount(context, account);
        } else {
            AccountManager.getInstance().setAccount(account);
        }
        return result;
    }

    private StandardBaseResult<Account> keepLoginResult(Context context, StandardBaseResult<Account> result) {
        Account account = result.getResult();
        if (account == null) {
            return result;
        }
        if (result.getCode() == 0) {
            tempAccount = null;
            account.setLastLoginTime(DateUtils.formatTime(System.currentTimeMillis()));
            AccountManager.getInstance().setCurrentAccount(context, account);
        } else if (result.getCode() == 12102 || result.getCode() == 12104) {
            tempAccount = new AccountTemp(account.getUserId(), account.getTicket(), true);
        }
        return result;
    }

    public AccountTemp getTempAccount() {
        return tempAccount;
    }

    public void setTempAccount(AccountTemp tempAccount) {
        this.tempAccount = tempAccount;
    }

    /**
     * A stored login the server refused: an account held for the real-name check gets the form,
     * any other goes back to the login screens.
     */
    public void startRealNameVerify(Context context) {
        if (tempAccount != null && context instanceof Activity) {
            BeforeLoginCheckManager.getInstance().startRealName((Activity) context, true, tempAccount, null);
        } else {
            startLogin(context);
        }
    }

    public void cacheRealNameConfig(Context context, RealNameConfig config) {
        this.realNameConfig = config;
    }

    /**
     * Never null: without a remote config the form shows no tip.
     */
    public RealNameConfig getRealNameConfig(Context context) {
        return realNameConfig != null ? realNameConfig : new RealNameConfig(0, null);
    }

    public void setIdentificationStateListener(EvdavanPlatform.OnIdentificationStateListener listener) {
        this.identificationStateListener = listener;
    }

    /**
     * 0 the real name was accepted, -1 the form was left; the listener hears it once.
     */
    public void notifyIdentificationFinished(int state) {
        EvdavanPlatform.OnIdentificationStateListener listener = identificationStateListener;
        identificationStateListener = null;
        if (listener != null) {
            listener.onIdentificationFinished(state);
        }
    }

    public void reportLoginSuccess(Context context, String key) {
        HashMap<String, String> params = CommonHelper.buildUidParamsFromContext(context);
        params.put(CommonHelper.loginWayKey, key);
        EvdavanDfgaPlatform.getInstance().reportEvent(context, "loginSuccess", params);
    }

    public void reportLoginSuccessDetail(Context context, String platform, String key) {
        HashMap<String, String> params = CommonHelper.buildUidParamsFromContext(context);
        params.put(CommonHelper.loginPlatformKey, platform);
        params.put(CommonHelper.loginWayKey, key);
        EvdavanDfgaPlatform.getInstance().reportEvent(context, "loginSuccess", params);
    }

    public void reportLoginFailure(Context context, String platform, String key, String error) {
        HashMap<String, String> params = CommonHelper.buildEmptyUidParams();
        params.put(CommonHelper.loginPlatformKey, platform);
        params.put(CommonHelper.loginWayKey, key);
        params.put(CommonHelper.errorKey, error);
        EvdavanDfgaPlatform.getInstance().reportEvent(context, "loginFail", params);
    }

    public void reportLoginFailureResponse(Context context, String platform, String key, StandardBaseResult<?> response) {
        String error = response == null ? "" : response.getCode() + ":" + response.getMessage();
        reportLoginFailure(context, platform, key, error);
    }
}

/*
 * Gives games one entry point for login, account queries, payment, identity checks, QR codes and
 * account screens. Most calls check that the SDK is initialised or that an account is logged in,
 * then forward to shared singletons such as CorePlatform, LoginManager and PayManager, or open a
 * screen by intent. Login runs as a chain: loginForGame stores its context and auto-login flag,
 * loads config, then goes through checkPermissionAndLogin and startLoginFlow. From there, either
 * the terms screen or a direct call reaches checkInitAndAutoLogin and tryAutoLogin. The instance
 * fields tie these steps together, and the static cloudGameMode decides how AutoLoginListener
 * handles a failed token refresh. getValidAccount runs ValidateAccountTask off the main thread and
 * reports back through notifyValidAccount.
 */
package com.evdavan.sdk.gamecommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdavan.pay.PayListeners;
import com.evdavan.pay.PayManager;
import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.pay.bean.EvdavanPayUser;
import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ActivityWmPassport;
import com.evdavan.sdk.bean.QrCodeInfo;
import com.evdavan.sdk.bean.SdkConfig;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.UserAuthInfo;
import com.evdavan.sdk.bean.UserAuthResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.floatwindow.FloatServiceManager;
import com.evdavan.sdk.floatwindow.FloatView;
import com.evdavan.sdk.floatwindow.FloatWindowConfig;
import com.evdavan.sdk.lite.LoginHandlerRegistry;
import com.evdavan.sdk.lite.params.AuthType;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.manager.UserAuthManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.auth.AccountRequests;
import com.evdavan.sdk.ui.game.GameSupportWebviewFragment;
import com.evdavan.sdk.ui.game.JsBridgeGameWebviewFragment;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.EmailLoginFragment;
import com.evdavan.sdk.ui.login.NativeAccountLoginFragment;
import com.evdavan.sdk.ui.login.TermsFragment;
import com.evdavan.sdk.ui.login.task.CheckTokenTask;
import com.evdavan.sdk.ui.login.task.UserInfoLoader;
import com.evdavan.sdk.ui.scanCode.PcLoginConfirmFragment;
import com.evdavan.sdk.ui.scanCode.ScanCodeActivity;
import com.evdavan.sdk.ui.scanCode.charge.ChargeQrTask;
import com.evdavan.sdk.ui.setting.AccountSettingFragment;
import com.evdavan.sdk.ui.setting.ActivityPersonCenter;
import com.evdavan.sdk.ui.setting.CheckUserIdentificationFragment;
import com.evdavan.sdk.ui.setting.LinkWanmeiPassportFragment;
import com.evdavan.sdk.ui.setting.authcode.CellphoneAuthTasks;
import com.evdavan.sdk.ui.setting.authcode.ConfigRepository;
import com.evdavan.sdk.ui.setting.authcode.SendAuthCodeTask;
import com.evdavan.sdk.ui.setting.authcode.WmPassportTasks;
import com.evdavan.sdk.ui.theme2.PersonHomeFragment;
import com.evdavan.sdk.ui.theme2.ThemeListFragment;
import com.evdavan.sdk.util.ClickUtil;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.PermissionHelper;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;

import java.util.HashMap;

/**
 * Game-facing implementation that exposes all public APIs to games.
 */
public class GameCommonImpl implements GameCommonApi {

    private static final String TAG = "GameCommonI";
    /**
     * Set by loginForGame and read later by userTermsListener.onLogin. Terms agreement therefore
     * continues with the context of the most recent loginForGame call, not the one that showed the
     * terms.
     */
    private Context context;
    /**
     * Set by loginForGame and read both by startLoginFlow, when no terms are shown, and by
     * userTermsListener.onLogin after the terms are agreed. A newer loginForGame call overwrites
     * it before an older terms screen is answered.
     */
    private boolean autoLoginEnabled;
    /**
     * Static so that the static AutoLoginListener can read it. Because it is static, one
     * setCloudGameMode call affects every instance of this class. When true, a failed auto login
     * clears the saved account instead of opening the login screen.
     */
    private static boolean cloudGameMode;
    /**
     * Set by getValidAccount before its check starts. A second call made before the first task
     * finishes replaces it, so both results reach the newest listener.
     */
    private EvdavanPlatform.OnValidAccountListener validAccountListener;

    @Override
    public void authAccount(Context context, AuthType authType, EvdavanPlatform.OnAuthListener authListener) {
        UserAuthManager.getInstance().startAuth(context, authType, authListener);
    }

    @Override
    public void authAccount(Context context, AuthType authType, String extendInfo, EvdavanPlatform.OnAuthListener authListener) {
        UserAuthManager.getInstance().startAuth(context, authType, extendInfo, authListener);
    }

    /**
     * Delegates with a null listener. The overload below passes that null straight to
     * CorePlatform.setLoginListener.
     */
    @Override
    public void doEvdavanLogin(Context context) {
        doEvdavanLogin(context, null);
    }

    @Override
    public void doEvdavanLogin(Context context, EvdavanPlatform.OnLoginListener loginListener) {
        // An uninitialised SDK only shows a toast. No state is changed and no listener is
        // registered.
        if (!CorePlatform.getInstance().isInitialized()) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_init_app_error"));
            return;
        }
        // Turns CorePlatform auto login off and sets state 1, which marks this manual
        // account-screen login. startLoginFlow uses state 0 for the game-driven flow.
        CorePlatform.getInstance().setAutoLoginEnabled(false);
        CorePlatform.getInstance().setState((short) 1);
        CorePlatform.getInstance().setLoginListener(loginListener);
        ActivityLogin.start(context, EmailLoginFragment.class);
    }

    /**
     * Unlike the listener overload, this one never calls setLoginListener. Whatever listener
     * CorePlatform already holds keeps receiving the result.
     */
    @Override
    public void doEvdavanLogin(Context context, boolean fullScreenMode) {
        if (!CorePlatform.getInstance().isInitialized()) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_init_app_error"));
            return;
        }
        CorePlatform.getInstance().setAutoLoginEnabled(false);
        CorePlatform.getInstance().setState((short) 1);
        ActivityLogin.startFullScreen(context, EmailLoginFragment.class, fullScreenMode);
    }

    @Override
    public void doWanmeiLogin(Context context) {
        doWanmeiLogin(context, null);
    }

    /** The passport login screen, opened as doEvdavanLogin opens the account login screen. */
    @Override
    public void doWanmeiLogin(Context context, EvdavanPlatform.OnLoginListener loginListener) {
        if (!CorePlatform.getInstance().isInitialized()) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_init_app_error"));
            return;
        }
        CorePlatform.getInstance().setAutoLoginEnabled(false);
        CorePlatform.getInstance().setState((short) 1);
        CorePlatform.getInstance().setLoginListener(loginListener);
        ActivityLogin.start(context, NativeAccountLoginFragment.class);
    }

    /**
     * Same steps as the other fullScreenMode overload, but it opens the passport fragment. The
     * previously registered login listener is left in place.
     */
    @Override
    public void doWanmeiLogin(Context context, boolean fullScreenMode) {
        if (!CorePlatform.getInstance().isInitialized()) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_init_app_error"));
            return;
        }
        CorePlatform.getInstance().setAutoLoginEnabled(false);
        CorePlatform.getInstance().setState((short) 1);
        ActivityLogin.startFullScreen(context, NativeAccountLoginFragment.class, fullScreenMode);
    }

    /**
     * Without a logged-in account this only logs, and the listener is never called. A failed query
     * is also only logged.
     */
    @Override
    public void gameBindWmPassport(final Context context, final EvdavanPlatform.OnBindWmPassportListener listener) {
        if (CorePlatform.getInstance().getAccount(context) == null) {
            Log.i(TAG, "gameBindWmPassport: not login");
            return;
        }
        WmPassportTasks.getPassport(context, new ResultCallback<ActivityWmPassport>() {
            @Override
            public void onFailure(int errorCode, String detail) {
                Logger.logWarning(TAG, "gameBindWmPassport: query onFail: code = " + errorCode + " msg = " + detail);
            }

            @Override
            public void onSuccess(ActivityWmPassport passport) {
                // If a passport is already linked, the account name is reported, or the uid when
                // the name is empty. That value is stored with setToken, and showWmPassport
                // returns it later.
                if (passport != null) {
                    if (listener != null) {
                        String uid = passport.getWmAccount();
                        if (TextUtils.isEmpty(uid)) {
                            uid = passport.getWmUid();
                        }
                        CorePlatform.getInstance().setToken(uid);
                        listener.onSuccess(uid);
                    }
                } else {
                    // With no passport linked, the listener is parked on CorePlatform and the link
                    // screen opens with wm_passport_from set to 2. The result then comes from that
                    // screen rather than from this callback.
                    CorePlatform.getInstance().setBindWmPassportListener(listener);
                    Intent intent;
                    Bundle args = new Bundle();
                    args.putShort("wm_passport_from", (short) 2);
                    intent = ActivityPersonCenter.newIntentWithBundle(context, LinkWanmeiPassportFragment.class, args);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public Account getCurrentAccount(Context context) {
        // Passes the current account through AccountManager.maskContactInfo before the game sees
        // it. ValidateAccountTask applies the same step before reporting an account.
        return AccountManager.maskContactInfo(CorePlatform.getInstance().getAccount(context));
    }

    /**
     * Returns null and shows a not-logged-in toast when there is no account.
     */
    @Override
    public String getExternalInviteUrl(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_toast_not_login"));
            return null;
        }
        // The sign parameter is built as payType:userId:1, with both values turned into strings by
        // concatenation. For example, pay type 7 and user id 42 give 7:42:1.
        return String.format("http://user.sdk.example/m/toApp?sign=%s:%s:%d", CorePlatform.getInstance().getPayType(context) + "", account.getUserId() + "", 1);
    }

    @Override
    public int getLoginStatus(Context context) {
        return CorePlatform.getInstance().getAccountType(context);
    }

    @Override
    public int getQRCodeAccountPlatform(Context context) {
        return CorePlatform.getInstance().getAccountCount(context);
    }

    @Override
    public void getValidAccount(Context context, EvdavanPlatform.OnValidAccountListener listener) {
        // The listener is stored before the pay-info check, so that the failure path can report
        // null through notifyValidAccount.
        this.validAccountListener = listener;
        if (!CorePlatform.getInstance().ensurePayInfoLoaded(context)) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_init_app_error"));
            notifyValidAccount(null);
            return;
        }
        ValidateAccountTask task = new ValidateAccountTask(context);
        // Starts the background check with an empty Integer array. The result comes back in
        // ValidateAccountTask.onPostExecute.
        task.executeSerial(new Integer[0]);
    }

    @Override
    public void identification(Context context, EvdavanPlatform.OnIdentificationListener listener) {
        identification(context, false, listener);
    }

    @Override
    public void identification(Context context, EvdavanPlatform.OnIdentificationStateListener listener) {
        identification(context, false, listener);
    }

    @Override
    public void identification(Context context, boolean shouldLogin, final EvdavanPlatform.OnIdentificationListener listener) {
        // This listener hears that the form finished, whatever its state.
        startIdentification(context, shouldLogin, listener == null ? null : new EvdavanPlatform.OnIdentificationStateListener() {
            @Override
            public void onIdentificationFinished(int isSuccess) {
                listener.identificationFinished();
            }
        });
    }

    @Override
    public void identification(Context context, boolean shouldLogin, EvdavanPlatform.OnIdentificationStateListener listener) {
        startIdentification(context, shouldLogin, listener);
    }

    /**
     * Unlike the other account queries, this one throws IllegalStateException instead of toasting
     * when nobody is logged in. A temporary account is one whose platform value is -1.
     */
    @Override
    public boolean isCurrentAccountTemporary(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (null == account) {
            throw new IllegalStateException("必须登录后才可调用isCurrentAccountTemporary方法！");
        }
        return account.getPlatform() == -1;
    }

    @Override
    public boolean isHasBindCellphone(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_toast_not_login"));
            return false;
        }
        // Either a phone number or a shown contact value counts as a bound phone. An account with
        // only the contact field filled still returns true.
        return !StringUtils.isEmptyOrNull(account.getPhone()) || !StringUtils.isEmptyOrNull(account.getShowContactInfo());
    }

    @Override
    public boolean isHasBindEmail(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_toast_not_login"));
            return false;
        }
        return !StringUtils.isEmptyOrNull(account.getEmail());
    }

    @Override
    public boolean isHasIdentification(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_toast_not_login"));
            return false;
        }
        // Only a non-empty real name in the identification counts. An identification object whose
        // real name is empty returns false.
        return account.getIdentification() != null && !StringUtils.isEmptyOrNull(account.getIdentification().getRealName());
    }

    @Override
    public boolean isSimulatorLogin(Context context) {
        return CorePlatform.getInstance().isSdkReady();
    }

    /**
     * Server and role ids are read from FloatWindowConfig at call time. Until they are set there,
     * the query uses whatever defaults that config holds.
     */
    @Override
    public void loadBigRState(Context context, EvdavanPlatform.OnBigRQueryStateListener listener) {
        int serverId = FloatWindowConfig.getInstance().getServerId();
        String roleId = FloatWindowConfig.getInstance().getRoleId();
        CorePlatform.getInstance().queryBigR(context, serverId, roleId, listener);
    }

    /**
     * Both short overloads default autoLogin to true, so a saved account is refreshed rather than
     * showing the login screen.
     */
    @Override
    public void loginForGame(Context context) {
        loginForGame(context, null, true);
    }

    @Override
    public void loginForGame(Context context, EvdavanPlatform.OnLoginListener loginListener) {
        loginForGame(context, loginListener, true);
    }

    @Override
    public void loginForGame(final Context context, final EvdavanPlatform.OnLoginListener loginListener, boolean autoLogin) {
        if (!CorePlatform.getInstance().isInitialized()) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_init_app_error"));
            return;
        }

        // These fields are stored before the asynchronous config load, because the terms callback
        // reads them later.
        this.context = context;
        this.autoLoginEnabled = autoLogin;
        // CorePlatform's own auto-login flag is switched off. Whether a saved account is refreshed
        // is decided only by autoLoginEnabled, in tryAutoLogin.
        CorePlatform.getInstance().setAutoLoginEnabled(false);
        CorePlatform.getInstance().setContext(context);
        // Both the success and error callbacks continue to checkPermissionAndLogin, so a failed
        // config load does not block login.
        ConfigRepository.getInstance().loadConfig(context, new ConfigRepository.Callback<SdkConfig>() {
            @Override
            public void onSuccess(SdkConfig result) {
                checkPermissionAndLogin(context, loginListener);
            }

            @Override
            public void onError() {
                checkPermissionAndLogin(context, loginListener);
            }
        }, true);
    }

    @Override
    public void loginForGame(Context context, boolean autoLogin) {
        loginForGame(context, null, autoLogin);
    }

    /**
     * Does nothing without an account. Otherwise it logs a logoutSDK event with type 3, clears the
     * account, and reports result code 5. AutoLoginListener uses the same clear-and-report pair in
     * cloud game mode.
     */
    @Override
    public void logoutAccount(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account != null) {
            HashMap<String, String> pares = CommonHelper.buildUidParamsFromContext(context);
            pares.put("type", "3");
            EvdavanDfgaPlatform.getInstance().uploadEvent(context, 1, "logoutSDK", pares);
            CorePlatform.getInstance().clearAccount(context, account);
            CorePlatform.getInstance().handleResultCode(context, 5);
        }
    }

    /**
     * Opens the URL in a web view of type 3 that shows its title and hides the refresh and
     * back/forward buttons. showBigRService uses the same extras with another fragment.
     */
    @Override
    public void openPolicyOnWebView(Context context, String url) {
        Intent intent = ActivityContainer.newIntent(context, GameSupportWebviewFragment.class);
        intent.putExtra("extra_webview_type", 3);
        intent.putExtra("extra_url_to_load", url);
        intent.putExtra("extra_wether_show_refresh_button", false);
        intent.putExtra("extra_wether_show_next_previous_button", false);
        intent.putExtra("extra_wether_show_web_title", true);
        context.startActivity(intent);
    }

    @Override
    public void payment(final Context context, EvdavanOrder evdavanOrder, final EvdavanPlatform.OnPayProcessListener listener) {
        // A fast repeat tap is dropped silently, and the listener is not called.
        if (ClickUtil.isFastClick()) {
            return;
        }
        Account account = CorePlatform.getInstance().getAccount(context);
        // Payment needs a logged-in account, loaded pay info and an order. If any is missing, the
        // else branch only logs, and shows a toast only for the missing account. The game's
        // listener is not called in that case.
        if (account != null && CorePlatform.getInstance().getPayInfo(context) != null && evdavanOrder != null) {
            // The floating window is stopped for the payment. onPayFinish restarts it only for
            // result 1; any other result leaves it stopped.
            FloatServiceManager.getInstance().stopFloatService(false);
            EvdavanPayUser user = new EvdavanPayUser();
            user.setUserId(account.getUserId());
            user.setToken(account.getToken());
            user.setTempAccount(account.isTempAccount());
            // The login type and channel come from the stored QR account preferences, not from the
            // Account object.
            user.setLoginType(AppPreferences.getInstance().getQrAccountPlatform(context));
            user.setChannel(AppPreferences.getInstance().getQrAccountAppId(context));
            CorePlatform.getInstance().getPayManager(context).pay(context, evdavanOrder, user, new PayListeners.OnAccountInvalidListener() {
                @Override
                public void onAccountInvalid() {
                    // The pay flow reports an invalid account, and this call logs the user out.
                    CorePlatform.getInstance().logoutAccount(context);
                }
            }, new PayListeners.OnPayFinishListener() {
                @Override
                public void onPayFinish(int result) {
                    if (result == 1) {
                        FloatServiceManager.getInstance().startFloatService(context);
                    }
                    notifyPayProcess(listener, result);
                }
            });
        } else {
            if (account == null) {
                ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_no_user_login"));
            }
            Logger.logError(TAG, "not login or no AppInfo or no EvdavanOrder");
        }
    }

    @Override
    public void queryAuthResult(Context context, String authKey, final EvdavanPlatform.OnQueryAuthResultListener queryResultListener) {
        // Each branch checks for a null listener, so a null queryResultListener simply discards
        // the result.
        AccountRequests.fetchAuthResult(context, authKey, new ResultCallback<UserAuthResult>() {
            @Override
            public void onFailure(int errorCode, String detail) {
                if (queryResultListener != null) {
                    queryResultListener.onQueryFail(errorCode, detail);
                }
            }

            @Override
            public void onSuccess(UserAuthResult result) {
                if (queryResultListener != null) {
                    queryResultListener.onQuerySuccess(result);
                }
            }
        });
    }

    /**
     * Runs the same checks as startIdentification: not logged in gives a toast, an existing real
     * name gives a tip. Otherwise the listener is registered on LoginManager before the form
     * opens.
     */
    @Override
    public void realNameAuthentication(Context context, EvdavanPlatform.OnIdentificationStateListener listener) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_toast_not_login"));
            return;
        }
        if (account.getIdentification() != null && !StringUtils.isEmptyOrNull(account.getIdentification().getRealName())) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_toast_has_realnamed_tips"));
            return;
        }
        LoginManager.getInstance().setIdentificationStateListener(listener);
        Intent intent = ActivityContainer.newIntent(context, CheckUserIdentificationFragment.class);
        context.startActivity(intent);
    }

    @Override
    public void setCloudGameMode(boolean enabled) {
        cloudGameMode = enabled;
    }

    @Override
    public void setLoginListener(EvdavanPlatform.OnLoginListener loginListener) {
        CorePlatform.getInstance().setLoginListener(loginListener);
    }

    @Override
    public void setOnRegisterSuccessListener(EvdavanPlatform.OnRegisterSuccessListener listener) {
        CorePlatform.getInstance().setRegisterSuccessListener(listener);
    }

    /**
     * Forwards the flag to the pay manager, so it applies to later payment calls.
     */
    @Override
    public void setQRCodePayMode(Context context, boolean enabled) {
        CorePlatform.getInstance().getPayManager(context).setQrCodePayMode(enabled);
    }

    /**
     * Role data goes to the shared FloatView.KEFUINFO, which openCustomerService reads to build
     * its URL, and to PayManager for orders. A roleLoginSuccess event is then logged with the role
     * and server ids.
     */
    @Override
    public void setRoleAndServer(Context context, String roleName, String serverName, int serverId, String roleId) {
        FloatView.KEFUINFO.setRoleId(roleId);
        FloatView.KEFUINFO.setRoleName(roleName);
        FloatView.KEFUINFO.setServerId(serverId);
        FloatView.KEFUINFO.setServerName(serverName);
        PayManager.getInstance(context).setRoleInfo(roleId, roleName, serverId, serverName);
        HashMap<String, String> pares = CommonHelper.buildUidParamsFromContext(context);
        pares.put("roleid", roleId);
        pares.put("serverid", String.valueOf(serverId));
        EvdavanDfgaPlatform.getInstance().uploadEvent(context, 1, "roleLoginSuccess", pares);
    }

    @Override
    public void setSimulatorLogin(Context context, boolean enabled) {
        CorePlatform.getInstance().setEnvironmentFlag(enabled);
    }

    /**
     * Works only after a big-role query has stored a result on CorePlatform. Otherwise it only
     * logs and opens nothing.
     */
    @Override
    public void showBigRService(Context context) {
        if (CorePlatform.getInstance().getBigRResult() != null) {
            Intent intent1 = ActivityContainer.newIntent(context, JsBridgeGameWebviewFragment.class);
            intent1.putExtra("extra_webview_type", 3);
            intent1.putExtra("extra_url_to_load", CorePlatform.getInstance().getBigRResult().getUrl());
            intent1.putExtra("extra_wether_show_refresh_button", false);
            intent1.putExtra("extra_wether_show_next_previous_button", false);
            intent1.putExtra("extra_wether_show_web_title", true);
            context.startActivity(intent1);
        } else {
            Logger.logInfo(TAG, "No big role status yet");
        }
    }

    /**
     * Returns the value stored by gameBindWmPassport through setToken, or null when nobody is
     * logged in.
     */
    @Override
    public String showWmPassport(Context context) {
        if (CorePlatform.getInstance().getAccount(context) == null) {
            Log.i(TAG, "showWmPassport: not login");
            return null;
        }
        return CorePlatform.getInstance().getToken();
    }

    /**
     * The forum opens only if storage permission is granted. A denial ends the call with no
     * message.
     */
    @Override
    public void startAccountForum(final Context context) {
        PermissionHelper.requestStoragePermission(context, false, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (granted) {
                    openForum(context, "forum_show_normal");
                }
            }
        });
    }

    @Override
    public void startAccountHome(Context context) {
        openAccountHome(context);
    }

    @Override
    public void startAccountManage(Context context) {
        openAccountManage(context);
    }

    @Override
    public void startBindOrChangeBindPhone(Context context) {
        startBindPhone(context);
    }

    /**
     * The tip key is chosen in this order: no account, pay info not loaded, then GM account. Any
     * of these falls through to the single toast at the end.
     */
    @Override
    public void startBindPhone(final Context context) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        final Account account = CorePlatform.getInstance().getAccount(context);
        String tip;
        if (account == null) {
            tip = "lib_no_user_login";
        } else if (!CorePlatform.getInstance().ensurePayInfoLoaded(context)) {
            tip = "lib_init_app_error";
        } else if (account.isGMAccount()) {
            tip = "lib_verify_gm_failed";
        } else {
            // A phone that is already bound only shows a tip. Otherwise the account is reloaded
            // from the server first, because the cached copy may be out of date.
            if (isHasBindCellphone(context)) {
                ToastUtils.show(context, ResourceUtil.getStringOrThrow(context, "lib_tips_bound_phone"));
            } else {
                UserInfoLoader.loadAccount(context, account.getUserId(), account.getToken(), new ResultCallback<Account>() {
                    @Override
                    public void onFailure(int errorCode, String detail) {
                        if (!TextUtils.isEmpty(detail)) {
                            ToastUtils.show(context, detail);
                        }
                    }

                    @Override
                    public void onSuccess(Account result) {
                        // The check is repeated after the reload. It reads the account through
                        // CorePlatform, not the loaded result. If a phone turns up, a local
                        // BIND_OR_VERIFY_PHONE broadcast with value 1 is sent instead of opening
                        // the bind screen.
                        if (isHasBindCellphone(context)) {
                            Intent intent = new Intent();
                            intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
                            intent.putExtra("bind_or_verify_phone", 1);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        } else {
                            ActivityPersonCenter.startBindPhone(context);
                        }
                    }
                });
            }
            // The success path returns here, so the error toast below is only shown for the tip
            // cases.
            return;
        }
        ToastUtils.show(context, ResourceUtil.getStringOrThrow(context, tip));
    }

    /**
     * Needs an account and loaded pay info. SendAuthCodeTask then drives the password change,
     * starting with the auth code it sends.
     */
    @Override
    public void startChangePassword(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_no_user_login"));
            return;
        }
        if (!CorePlatform.getInstance().ensurePayInfoLoaded(context)) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_init_app_error"));
            return;
        }
        SendAuthCodeTask sendAuthCodeTask = new SendAuthCodeTask(context, account);
        sendAuthCodeTask.executeSerial();
    }

    @Override
    public void startCustomer(Context context) {
        openCustomerService(context);
    }

    /**
     * Same as startAccountForum, but it passes forum_show_customer as the forum type.
     */
    @Override
    public void startCustomerForum(final Context context) {
        PermissionHelper.requestStoragePermission(context, false, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (granted) {
                    openForum(context, "forum_show_customer");
                }
            }
        });
    }

    /**
     * Acts only when an account exists and is marked as the current login account. Otherwise
     * nothing happens and no feedback is shown.
     */
    @Override
    public void startScanCode(final Context context) {
        final Account account = CorePlatform.getInstance().getAccount(context);
        if (account != null && account.isCurrentLoginAccount()) {
            PermissionHelper.requestCameraPermission(context, new PermissionHelper.PermissionResultListener() {
                @Override
                public void onPermissionResult(boolean granted) {
                    if (!granted) {
                        return;
                    }
                    // The token is checked before the scanner opens. Failure shows a verify-failed
                    // toast, and success starts ScanCodeActivity.
                    final CheckTokenTask task = new CheckTokenTask(context, account.getUserId(), account.getToken(), true, false, new CheckTokenTask.CheckTokenListener() {
                        @Override
                        public void onSuccess() {
                            ScanCodeActivity.startScanCode(context);
                        }

                        @Override
                        public void onFailure(StandardBaseResult<Object> result) {
                            ToastUtils.show(context, ResourceUtil.getStringOrThrow(context, "lib_verify_failed"));
                        }
                    });
                    if (context != null) {
                        // setToken receives the loading-wait message here. Full login is turned
                        // off before the check runs.
                        task.setToken(ResourceUtil.getStringOrThrow(context, "lib_loading_wait_msg"));
                        task.setUseFullLogin(false);
                        task.executeSerial(new Integer[0]);
                    }
                }
            });
        }
    }

    /**
     * Only PC-login codes lead anywhere; other successful results are ignored. Errors show their
     * detail text as a toast.
     */
    @Override
    public void validateQrCode(final Context context, final String qrValue) {
        ChargeQrTask task = new ChargeQrTask(context, qrValue, new ChargeQrTask.ChargeQrCallback() {
            @Override
            public void onSuccess(QrCodeInfo qrcodeInfo) {
                if (qrcodeInfo.isPcLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scan_code_gamename", qrcodeInfo.getGameName());
                    bundle.putString("scan_code_qrvalue", qrValue);
                    bundle.putString("scan_code_pcappid", qrcodeInfo.getPcAppId());
                    Intent intent = ScanCodeActivity.createIntent(context, PcLoginConfirmFragment.class, bundle);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailure(int errorCode, String detail) {
                ToastUtils.show(context, detail);
            }
        });
        task.executeSerial();
    }

    /**
     * Like the two-argument version, but auth codes are also handled. Their key and extra are
     * wrapped in a UserAuthInfo for the listener, and errors go to the listener instead of a
     * toast.
     */
    @Override
    public void validateQrCode(final Context context, final String qrValue, final EvdavanPlatform.OnQrCodeValidateListener listener) {
        ChargeQrTask task = new ChargeQrTask(context, qrValue, new ChargeQrTask.ChargeQrCallback() {
            @Override
            public void onSuccess(QrCodeInfo qrcodeInfo) {
                if (qrcodeInfo.isPcLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scan_code_gamename", qrcodeInfo.getGameName());
                    bundle.putString("scan_code_qrvalue", qrValue);
                    bundle.putString("scan_code_pcappid", qrcodeInfo.getPcAppId());
                    Intent intent = ScanCodeActivity.createIntent(context, PcLoginConfirmFragment.class, bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (qrcodeInfo.isAuth()) {
                    if (listener != null) {
                        UserAuthInfo info = new UserAuthInfo(qrcodeInfo.getAuthKey(), qrcodeInfo.getAuthExtra());
                        listener.onValidateSuccess(info);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String detail) {
                if (listener != null) {
                    listener.onFail(errorCode, detail);
                }
            }
        });
        task.executeSerial();
    }

    /**
     * The order differs from startBindPhone. The bound-phone check comes before the GM check, so a
     * GM account is refused only when no phone is bound.
     */
    @Override
    public void verifyPhoneState(final Context context) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        final Account account = CorePlatform.getInstance().getAccount(context);
        String tip;
        if (account == null) {
            tip = "lib_no_user_login";
        } else if (!CorePlatform.getInstance().ensurePayInfoLoaded(context)) {
            tip = "lib_init_app_error";
        } else if (!isHasBindCellphone(context)) {
            if (account.isGMAccount()) {
                tip = "lib_verify_gm_failed";
            } else {
                //验证保护手机
                UserInfoLoader.loadAccount(context, account.getUserId(), account.getToken(), new ResultCallback<Account>() {
                    @Override
                    public void onFailure(int errorCode, String detail) {
                        if (!TextUtils.isEmpty(detail)) {
                            ToastUtils.show(context, detail);
                        }
                    }

                    @Override
                    public void onSuccess(Account result) {
                        if (isHasBindCellphone(context)) {
                            Intent intent = new Intent();
                            intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
                            intent.putExtra("bind_or_verify_phone", 1);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        } else {
                            ActivityPersonCenter.startBindPhone(context);
                        }
                    }
                });
                return;
            }
        } else {
            // When a phone is bound, an auth code is sent to it for verification, and no toast
            // follows.
            CellphoneAuthTasks cellphoneAuthTasks = new CellphoneAuthTasks(context);
            cellphoneAuthTasks.sendAuthCode(account);
            return;
        }
        ToastUtils.show(context, ResourceUtil.getStringOrThrow(context, tip));
    }

    /**
     * A missing account starts loginForGame with auto login on instead of showing a toast. After
     * the home screen opens, login records are uploaded, the account status is refreshed, and a
     * pressUser event is logged.
     */
    private void openAccountHome(Context context) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            loginForGame(context);
        } else if (!CorePlatform.getInstance().ensurePayInfoLoaded(context)) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_init_app_error"));
        } else {
            Intent intent = ActivityPersonCenter.newIntent(context, PersonHomeFragment.class);
            context.startActivity(intent);
            CorePlatform.getInstance().uploadLoginRecords(context, null);
            CorePlatform.getInstance().refreshAccountStatus(context);
            HashMap<String, String> paras = CommonHelper.buildUidParamsFromAccount(account);
            EvdavanDfgaPlatform.getInstance().uploadEvent(context, 1, "pressUser", paras);
        }
    }

    private void checkPermissionAndLogin(final Context context, EvdavanPlatform.OnLoginListener loginListener) {
        // When config asks for phone-state permission, login continues whether or not it is
        // granted. The request needs an Activity.
        if (ConfigManager.getInstance().isRequestPhoneState(context)) {
            if (context instanceof Activity) {
                PermissionHelper.requestPhoneStatePermission((Activity)context, true, new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(boolean granted) {
                        startLoginFlow(context, loginListener);
                    }
                });
            } else if (loginListener != null) {
                // A non-Activity context cannot request the permission, so login stops here. The
                // listener hears finishLoginProgress(2); with no listener, nothing is reported.
                loginListener.finishLoginProgress(2);
            }
        } else {
            startLoginFlow(context, loginListener);
        }
    }

    /**
     * The pressForum event is logged before the fast-click check, so taps that are dropped are
     * still counted.
     */
    private void openForum(Context context, String type) {
        HashMap<String, String> paras = CommonHelper.buildUidParamsFromContext(context);
        EvdavanDfgaPlatform.getInstance().uploadEvent(context, 1, "pressForum", paras);
        if (ClickUtil.isFastClick()) {
            return;
        }
        Account account = CorePlatform.getInstance().getAccount(context);
        // As in openAccountHome, a missing account starts loginForGame instead of opening the
        // forum.
        if (account == null) {
            loginForGame(context);
        } else if (!CorePlatform.getInstance().ensurePayInfoLoaded(context)) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_init_app_error"));
        } else {
            Intent intent = ActivityContainer.newIntent(context, ThemeListFragment.class);
            intent.putExtra("forum_show_type", type);
            context.startActivity(intent);
            CorePlatform.getInstance().uploadLoginRecords(context, null);
            CorePlatform.getInstance().refreshAccountStatus(context);
        }
    }

    /**
     * A missing account starts loginForGame. With an account and loaded pay info, the account
     * settings screen opens.
     */
    private void openAccountManage(Context context) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            loginForGame(context);
        } else if (!CorePlatform.getInstance().ensurePayInfoLoaded(context)) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_init_app_error"));
        } else {
            Intent intent = ActivityPersonCenter.newIntent(context, AccountSettingFragment.class);
            context.startActivity(intent);
        }
    }

    private void startLoginFlow(final Context context, final EvdavanPlatform.OnLoginListener loginListener) {
        // The uid parameters are empty, because loginBegin is logged before any account is known.
        HashMap<String, String> paras = CommonHelper.buildEmptyUidParams();
        EvdavanDfgaPlatform.getInstance().uploadEvent(context, 1, "loginBegin", paras);
        // State 0 marks the game-driven login flow; doEvdavanLogin sets 1. The login callback is
        // registered before the terms screen so that onLogin can resume the flow.
        CorePlatform.getInstance().setState((short) 0);
        CorePlatform.getInstance().setLoginCallback(userTermsListener);
        CorePlatform.getInstance().setLoginListener(loginListener);
        // Terms are shown only when this info exists. Otherwise login goes straight on, with the
        // same autoLoginEnabled value onLogin would use.
        if (CorePlatform.getInstance().getAiInfo() != null) {
            ActivityLogin.startServiceTermsWithDisagreeUrl(context, TermsFragment.class,
                    CorePlatform.getInstance().getAiInfo().getTermsUrl(), CorePlatform.getInstance().getAiInfo().getDisagreeUrl());
        } else {
            checkInitAndAutoLogin(context, autoLoginEnabled);
        }
    }

    /**
     * An account that already has a real name stops with a tip. Otherwise the identification form
     * opens, and the listener hears how it ends.
     */
    private void startIdentification(final Context context, boolean authentication, EvdavanPlatform.OnIdentificationStateListener listener) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_toast_not_login"));
            return;
        }
        if (account.getIdentification() != null && !StringUtils.isEmptyOrNull(account.getIdentification().getRealName())) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_toast_has_realnamed_tips"));
            return;
        }
        LoginManager.getInstance().setIdentificationStateListener(listener);
        Intent intent = ActivityContainer.newIntent(context, CheckUserIdentificationFragment.class);
        context.startActivity(intent);
    }

    /**
     * Unlike openAccountHome, a missing account only shows a toast here.
     */
    private void openCustomerService(Context context) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_no_user_login"));
        } else if (!CorePlatform.getInstance().ensurePayInfoLoaded(context)) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_init_app_error"));
        } else {
            // The signed customer-service URL is built from the user id, the token and the role
            // and server values in FloatView.KEFUINFO. Before setRoleAndServer runs, these are
            // whatever KEFUINFO holds by default.
            ApiClient apiClient = new ApiClient(context);
            Account accountUpdate = CorePlatform.getInstance().getAccount(context);
            Intent intent = ActivityContainer.createIntent(context, apiClient.buildSignedUrl(accountUpdate.getUserId() + "",
                    accountUpdate.getToken(), FloatView.KEFUINFO.getRoleId(),
                    FloatView.KEFUINFO.getRoleName(), FloatView.KEFUINFO.getServerId(),
                    FloatView.KEFUINFO.getServerName()));
            context.startActivity(intent);
        }
    }

    /**
     * A single final instance is registered by every startLoginFlow call. onLogin uses the context
     * and autoLoginEnabled fields rather than values captured when the terms were shown.
     * Disagreeing only logs, so the login flow ends there.
     */
    private final CorePlatform.LoginCallback userTermsListener = new CorePlatform.LoginCallback() {
        @Override
        public void onLogin() {
            checkInitAndAutoLogin(context, autoLoginEnabled);
        }

        @Override
        public void onLogout() {
            Logger.logInfo(TAG, "disagree user terms");
        }
    };

    /**
     * If pay info cannot be loaded, a toast is shown and result code 2 goes through
     * handleResultCode. Neither the login screen nor auto login starts.
     */
    private void checkInitAndAutoLogin(Context context, boolean autoLogin) {
        if (!CorePlatform.getInstance().ensurePayInfoLoaded(context)) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_init_app_error"));
            CorePlatform.getInstance().handleResultCode(context, 2);
        } else {
            tryAutoLogin(context, autoLogin);
        }
    }

    private void tryAutoLogin(Context context, boolean autoLogin) {
        // With no network, the call returns silently. No screen opens and no listener is told.
        if (!NetworkChecker.getInstance(context).isNetworkAvailable()) {
            return;
        }
        final Account account = CorePlatform.getInstance().getAccount(context);
        // Only a saved account with autoLogin true is refreshed in the background. Every other
        // case, including autoLogin false with a saved account, opens the normal login through
        // LoginManager.
        if (account != null && autoLogin) {
            HashMap<String, String> pares = CommonHelper.buildUidParamsFromContext(context);
            EvdavanDfgaPlatform.getInstance().uploadEvent(context, 1, "autoLoginStart", pares);
            LoginHandlerRegistry.getInstance().refreshAccount(context, account, true, false, new AutoLoginListener(context));
        } else {
            LoginManager.getInstance().startLogin(context);
        }
    }

    /**
     * Handles the result of the background token refresh started by tryAutoLogin. It is static and
     * keeps only the context passed in, so it reads cloudGameMode, which is static, rather than
     * any instance field.
     */
    private static class AutoLoginListener implements CheckTokenTask.CheckTokenListener {
        private final Context context;

        private AutoLoginListener(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess() {
            // Success is reported with CommonHelper.tokenKey before the paused login resumes. The
            // floating window starts only for an Activity that is not finishing.
            LoginManager.getInstance().reportLoginSuccess(context, CommonHelper.tokenKey);
            LoginManager.getInstance().resumeLogin(context);
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                FloatServiceManager.getInstance().startFloatService(context);
            }
        }

        @Override
        public void onFailure(StandardBaseResult<Object> result) {
            // In cloud game mode, a failed refresh shows the server message if there is one,
            // clears the account and reports result code 5. The login screen is not opened. In
            // other modes, the normal login screen opens instead.
            if (cloudGameMode) {
                Account account = CorePlatform.getInstance().getAccount(context);
                if (account != null) {
                    String detail = result.getMessage();
                    if (!TextUtils.isEmpty(detail)) {
                        ToastUtils.show(context, detail);
                    }
                    CorePlatform.getInstance().clearAccount(context, account);
                    CorePlatform.getInstance().handleResultCode(context, 5);
                }
            } else {
                LoginManager.getInstance().startLogin(context);
            }
        }
    }

    /**
     * A missing listener only logs an error, so a payment result without a listener is lost.
     */
    private void notifyPayProcess(EvdavanPlatform.OnPayProcessListener listener, int result) {
        if (listener != null) {
            listener.finishPayProcess(result);
        } else {
            Logger.logError(TAG, "OnPayProcessListener is null");
        }
    }

    /**
     * Reads the field at reply time, so the listener stored by the latest getValidAccount call
     * receives the result.
     */
    private void notifyValidAccount(Account account) {
        if (validAccountListener != null) {
            validAccountListener.onValidAccount(account);
        } else {
            Logger.logError(TAG, "OnValidAccountListener is null");
        }
    }

    /**
     * Non-static so that it can report through notifyValidAccount and this instance's
     * validAccountListener.
     */
    private class ValidateAccountTask extends BackgroundTask {

        private Context context;

        public ValidateAccountTask(Context context) {
            this.context = context;
        }

        /**
         * Runs on the background thread. It checks the last account saved in AccountDao rather
         * than the current CorePlatform account, and returns 1 for valid and 0 for anything else.
         */
        protected Short checkAccountValidity(Integer... params) {
            short accountStatus = 0;
            Account account = AccountDao.getInstance(context).getLastAccount();
            ApiClient apiClient = new ApiClient(context);
            // An account without a token returns 0 without a network request.
            if (account != null && !StringUtils.isEmptyOrNull(account.getToken())) {
                StandardBaseResult<Object> result = apiClient.getOsStatus(account);
                // Server codes 0 and 12004 both accept the account and make it current. Code 10004
                // clears its saved token, and any other code leaves status 0 untouched. For
                // example, a saved account answered with 12004 gives status 1, and the listener
                // receives it masked.
                if (result.getCode() == 0
                        || result.getCode() == 12004) {
                    CorePlatform.getInstance().setAccount(account);
                    accountStatus = 1;
                } else if (result.getCode() == 10004) {
                    AccountManager.getInstance().clearAccountToken(context, account);
                }
            }
            return accountStatus;
        }

        @Override
        protected void onPostExecute(Object obj) {
            applyValidationResult((Short) obj);
        }

        /**
         * Runs with the status from checkAccountValidity. For status 1, the current account is the
         * one the background step just set, passed through maskContactInfo. For status 0, the
         * listener receives null.
         */
        protected void applyValidationResult(Short status) {
            super.onPostExecute(status);
            Account account = status.shortValue() == 1
                    ? AccountManager.maskContactInfo(CorePlatform.getInstance().getAccount(context))
                    : null;
            notifyValidAccount(account);
        }

        /**
         * Connects BackgroundTask's untyped background hook to checkAccountValidity, which does
         * not read its parameters.
         */
        @Override
        protected Object doInBackground2(Object[] params) {
            return checkAccountValidity((Integer[])params);
        }
    }
}

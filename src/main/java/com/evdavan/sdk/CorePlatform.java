/*
 * Holds SDK-wide login, account, payment-info and cached query state in one eagerly created
 * singleton that callers reach through getInstance. Login outcomes arrive as integer codes through
 * handleResultCode or handleLoginResult: 1 success, 3 cancelled, 4 hidden, 5 logout, 6 account
 * change, 7 success with a toast. Each code runs its own side effects, then the state goes to the
 * login listeners, and on success the account is saved and loggedIn is set. The current account
 * and the pay info are loaded lazily from AccountDao and AppPreferences and kept in fields. Two
 * inner BaseRequestCallback tasks fetch the account's pending status and system message sessions.
 */
package com.evdavan.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.evdavan.pay.PayManager;
import com.evdavan.pay.e.StorageUtil;
import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.AccountInfo;
import com.evdavan.sdk.bean.AppInfo;
import com.evdavan.sdk.bean.BigRQueryResult;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.db.ChatDbManager;
import com.evdavan.sdk.floatwindow.FloatServiceManager;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.lite.OnLiteLoginStateListener;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.manager.ForumManager;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.ui.AuthActivityManager;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.PackageUtil;
import com.evdavan.sdk.util.PermissionHelper;
import com.evdavan.sdk.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CorePlatform {

    private static final String TAG = "CorePlatform";
    private static final CorePlatform instance = new CorePlatform();
    /**
     * Application context stored by initialize and used by onLoginCancelled; it stays null until
     * initialize has run.
     */
    private Context appContext;
    /**
     * Held weakly, so this long-lived singleton does not keep an activity alive; getContext may
     * therefore return null.
     */
    private WeakReference<Context> contextRef;
    private AppInfo payInfo;
    private AccountInfo aiInfo;
    private EvdavanPlatform.OnLoginListener loginListener;
    private EvdavanPlatform.OnRegisterSuccessListener registerSuccessListener;
    private OnLiteLoginStateListener liteLoginStateListener;
    /**
     * One-entry cache whose key is "userId_areaId_roleId". A null second value means the last
     * query for that key failed or had a status other than 1.
     */
    private Pair<String, BigRQueryResult> bigRQueryCache;
    private LoginCallback     loginCallback;
    private EvdavanPlatform.OnBindWmPassportListener bindWmPassportListener;
    /**
     * Channel memo for getApkSignChannel; it only counts as filled when non-empty.
     */
    private String            apkChannel;
    private Account           account;  //当前账号
    private String            token;
    /**
     * Only stored and returned through setState and getState.
     */
    private short             state      = 0;
    private boolean           initialized = false;
    /**
     * Only handleLoginResult writes this field, and it only ever sets it to true.
     */
    private boolean           loggedIn = false;
    private boolean           autoLoginEnabled = false;
    /**
     * -1 marks the channel code as not yet read by getChannelCode.
     */
    private int               channelCode = -1;

    private CorePlatform() {
    }

    public static CorePlatform getInstance() {
        return instance;
    }

    /**
     * A missing OnLoginListener is logged, but the lite listener is still notified with the same
     * state.
     */
    private void notifyLoginProgress(int state) {
        if (loginListener != null) {
            loginListener.finishLoginProgress(state);
        } else {
            Logger.logError(TAG, "OnLoginListener is null");
        }
        if (liteLoginStateListener != null) {
            liteLoginStateListener.onLoginStateChanged(state);
        }
    }

    private void cacheRQueryResult(String key, BigRQueryResult bigrResult) {
        bigRQueryCache = Pair.create(key, bigrResult);
    }

    /**
     * Because the memo check uses isEmpty, a null or empty result is not reused, and every call
     * reads the APK meta JSON again until a non-empty channel is found. org.json's optString
     * yields an empty string when the key is absent.
     */
    private String getApkSignChannel(Context context) {
        if (!TextUtils.isEmpty(apkChannel)) {
            return apkChannel;
        }
        // Times the meta read, which can be slow, for the debug log.
        long startTime = System.currentTimeMillis();
        JSONObject metaJson = PackageUtil.getApkMetaJson(context);
        Logger.logDebug(TAG, "getApkSignChannel: time = " + (System.currentTimeMillis() - startTime));
        String channel = null;
        if (metaJson != null) {
            channel = metaJson.optString("meta_umeng_channel");
            Logger.logInfo(TAG, "getApkSignChannel: " + metaJson.toString());
        }
        this.apkChannel = channel;
        return channel;
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton outlives no
     * activity. The storage write test runs only with permission; uploadLoginRecords later depends
     * on StorageUtil.isWritable.
     */
    public void initialize(Context context) {
        appContext = context.getApplicationContext();
        AuthActivityManager.getInstance().registerLifecycleCallbacks(context);
        if (PermissionHelper.hasStoragePermission(context)) {
            StorageUtil.testWritable();
        }
    }

    public void handleResultCode(Context context, int type) {
        handleLoginResult(context, type, null);
    }

    /**
     * The code in type may be remapped before listeners see it. Example: type 7 with msg "Welcome"
     * shows that toast, sets state to 1 and showTip to true, notifies listeners with 1, then saves
     * the account with the tip flag. Codes without a case, such as 3, only log and are passed on
     * unchanged.
     */
    public void handleLoginResult(Context context, int type, String msg) {
        int state = type;
        boolean showTip = false;
        switch (type) {
            case 1:
                Logger.logDebug(TAG, "ResponseCode.PLATFORM_LOGIN_SUCCES");
                NetworkChecker.getInstance(context).onLogin();
                clearCache(context);
                break;
            case 4:
                Logger.logDebug(TAG, "ResponseCode.PLATFORM_HIDDEN");
                break;
            case 5:
                Logger.logDebug(TAG, "ResponseCode.PLATFORM_LOGOUT");
                NetworkChecker.getInstance(context).onLogout();
                // The float service is stopped on logout only if FloatViewManager never went
                // through updateFloatViewState.
                if (!FloatViewManager.getInstance().isFloatStarted()) {
                    FloatServiceManager.getInstance().stopFloatService(false);
                }
                break;
            case 6:
                Logger.logDebug(TAG, "ResponseCode.PLATFORM_CHANGE_ACCOUNT");
                NetworkChecker.getInstance(context).onLogin();
                clearCache(context);
                AuthActivityManager.getInstance().finishAuthPages();
                break;
            case 7:
                Logger.logDebug(TAG, "ResponseCode.PLATFORM_LOGIN_SUCCESS_AND_TIP");
                state = 1;
                NetworkChecker.getInstance(context).onLogin();
                clearCache(context);
                ToastUtils.showToast(context, msg);
                showTip = true;
                break;
            default:
                Logger.logDebug(TAG, "Default");
                break;
        }
        notifyLoginProgress(state);
        if (state == 1) {
            // With auto-login enabled, the account is not saved here.
            if (!isAutoLoginEnabled()) {
                LoginManager.getInstance().saveCurrentAccount(context, showTip);
            }
            if (!loggedIn) {
                loggedIn = true;
            }
        }
    }

    /**
     * The AppInfo fields are reused: payType goes into appId, payId into appSecret and
     * payOpenStatus into channelId. getPayType, getPayOrderId and getPayStatus read them back
     * through the same mapping.
     */
    public void savePayInfo(Context context, int payType, String payId, int payOpenStatus) {
        if (payInfo == null) {
            this.payInfo = new AppInfo();
        }
        payInfo.setAppId(payType);
        payInfo.setAppSecret(payId);
        payInfo.setChannelId(payOpenStatus);
        AppPreferences.getInstance().saveAppInfo(context, payInfo);
    }

    /**
     * Without a current account it returns at once, and the listener is never called.
     */
    public void queryBigR(final Context context, final int areaId, final String roleId, final EvdavanPlatform.OnBigRQueryStateListener listener) {
        Account curAccount = getInstance().getAccount(context);
        if (curAccount == null) {
            return;
        }
        // Example: user 42, area 3, role "r9" give the key "42_3_r9".
        final String cacheKey = curAccount.getUserId() + "_" + areaId + "_" + roleId;
        // A cache hit answers without a network call. The status is 1 if a result was stored and 0
        // if null was stored, and the message is empty.
        if (bigRQueryCache != null && cacheKey.equals(bigRQueryCache.first)) {
            if (listener != null) {
                final int status = bigRQueryCache.second != null ? 1 : 0;
                listener.onQueryComplete(status, "");
            }
            return;
        }
        ExecutableRequest bigrRequest = new ExecutableRequest.Builder().setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
            @Override
            public StandardBaseResult<BigRQueryResult> onExecuteEvdavanNetworkInterface() {
                return new ApiClient(context).getRoleInfo(areaId, roleId);
            }
        }).setResultCallback(new NetworkDispatcher.DefaultListener<BigRQueryResult>() {
            @Override
            public boolean isShowError(StandardBaseResult<BigRQueryResult> result) {
                return false;
            }

            @Override
            public void onSuccess(StandardBaseResult<BigRQueryResult> result) {
                BigRQueryResult bigrResult = result.getResult();
                // Both branches cache under the key, so a repeat query with the same key is
                // answered from the cache even after a failure; only a new key triggers another
                // request.
                if (bigrResult.getStatus() == 1) {
                    cacheRQueryResult(cacheKey, bigrResult);
                    if (listener != null) {
                        listener.onQueryComplete(1, result.getMessage());
                    }
                } else {
                    cacheRQueryResult(cacheKey, null);
                    if (listener != null) {
                        listener.onQueryComplete(0, result.getMessage());
                    }
                }
            }

            @Override
            public void onFail(StandardBaseResult<BigRQueryResult> result) {
                cacheRQueryResult(cacheKey, null);
                if (listener != null) {
                    listener.onQueryComplete(0, result.getMessage());
                }
            }
        }).build();
        NetworkDispatcher.getInstance().startRequest(context, bigrRequest);
    }

    /**
     * If there is no account, the network check fails, storage permission is missing or storage is
     * not writable, nothing runs and the callback is never called.
     */
    public void uploadLoginRecords(Context context, ResponseCallback callback) {
        Account account = getAccount(context);
        if (account != null && NetworkChecker.getInstance(context).checkAvailable(false)
                && PermissionHelper.hasStoragePermission(context) && StorageUtil.isWritable()) {
            new SyncLoginRecordTask(context, account, callback).execute();
        }
    }

    /**
     * Reports the login event and closes the auth activities before code 1 notifies listeners and
     * saves the account.
     */
    public void onLoginSucceeded(Context context, Account account) {
        EvdavanDfgaPlatform.getInstance().uploadEvent(context, 1, "loginSDK", CommonHelper.buildUidParamsFromAccount(account));
        AuthActivityManager.getInstance().finishAll();
        handleResultCode(context, 1);
    }

    public void onLoginSucceededWithTip(Context context, Account account, String msg) {
        EvdavanDfgaPlatform.getInstance().uploadEvent(context, 1, "loginSDK", CommonHelper.buildUidParamsFromAccount(account));
        AuthActivityManager.getInstance().finishAll();
        handleLoginResult(context, 7, msg);
    }

    /**
     * New_Login is always reported. The distributor event is added only when the APK carries a
     * non-empty channel.
     */
    public void onRegisterSucceeded(Context context, short registerType, boolean isSet, Account account) {
        Logger.logDebug(TAG, "onRegisterSucceeded： " + registerType);
        EvdavanDfgaPlatform.getInstance().reportEvent(context, "New_Login", CommonHelper.buildUidParamsFromAccount(account));
        String apkChannel = getApkSignChannel(context);
        if (!TextUtils.isEmpty(apkChannel)) {
            HashMap<String, String> params = PlatformParams.buildAccountUidParams(account);
            params.put("distributorId", apkChannel);
            params.put("source", PlatformParams.douyinPlatform);
            EvdavanDfgaPlatform.getInstance().reportEvent(context, "newMediaDistributorLogin", params);
        }
        if (registerSuccessListener != null) {
            registerSuccessListener.onRegisterSucceeded(registerType, isSet);
        } else {
            Logger.logDebug("LoginManager", "onRegisterSucceeded is null!");
        }
    }

    /**
     * Saves whether a new message waits, then tells the AccountManager logout listeners (the float
     * window redraws its red dot).
     */
    public void updateFloatState(Context context, boolean canMove) {
        AppPreferences.getInstance().getMessageStore().setNewMessageState(context, canMove);
        AccountManager.getInstance().notifyLogout();
    }

    public void setBindWmPassportListener(EvdavanPlatform.OnBindWmPassportListener bindWmPassportListener) {
        this.bindWmPassportListener = bindWmPassportListener;
    }

    public void setLoginListener(EvdavanPlatform.OnLoginListener listener) {
        this.loginListener = listener;
    }

    public void setRegisterSuccessListener(EvdavanPlatform.OnRegisterSuccessListener listener) {
        this.registerSuccessListener = listener;
    }

    public void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    /**
     * Synchronized together with getAccount, so the lazy load and the setter do not interleave on
     * the account field.
     */
    public synchronized void setAccount(Account account) {
        this.account = account;
    }

    public void setAiInfo(AccountInfo aiInfo) {
        this.aiInfo = aiInfo;
    }

    public void setLiteLoginStateListener(OnLiteLoginStateListener liteLoginStateListener) {
        this.liteLoginStateListener = liteLoginStateListener;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Depends on initialize having set appContext. Code 3 falls to the default branch, so
     * listeners receive 3.
     */
    public void onLoginCancelled(String type, String platformAppId) {
        handleResultCode(appContext, 3);
        LoginManager.getInstance().reportLoginFailure(appContext, type, platformAppId, "login cancelled");
    }

    public void setState(short state) {
        this.state = state;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void activate(Context context) {
        // The channel is read before the activated check, so the memo is filled even when already
        // activated.
        String apkChannel = getApkSignChannel(context);
        if (AppPreferences.getInstance().isActivated(context)) {
            Logger.logInfo(TAG, "activate: activated");
            return;
        }
        // The activated flag is saved only after a distributor event is reported. Without a
        // channel, each call checks again.
        if (!TextUtils.isEmpty(apkChannel)) {
            HashMap<String, String> map = PlatformParams.buildEmptyParams();
            map.put("distributorId", apkChannel);
            map.put("source", PlatformParams.douyinPlatform);
            EvdavanDfgaPlatform.getInstance().reportEvent(context, "mediaDistributorActivate", map);
            AppPreferences.getInstance().saveActivated(context, true);
        }
    }

    public void onAccountChanged(Context context, Account account) {
        EvdavanDfgaPlatform.getInstance().uploadEvent(context, 1, "loginSDK", CommonHelper.buildUidParamsFromAccount(account));
        // Code 6 also clears the forum cache and finishes the auth pages.
        this.handleResultCode(context, 6);
    }

    public void onTokenUpdated(String newToken) {
    }

    public void setAutoLoginEnabled(boolean autoLoginEnabled) {
        this.autoLoginEnabled = autoLoginEnabled;
    }

    /**
     * Logs an error on every call while the platform is not initialized.
     */
    public boolean isInitialized() {
        if (!this.initialized) {
            Log.e("CorePlatform", "EvdavanPlatform is not init success");
        }
        return this.initialized;
    }

    public Context getContext() {
        Context appContext = null;
        if (contextRef != null) {
            appContext = contextRef.get();
        }
        return appContext;
    }

    public void setContext(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * After this, the next getAccount call reloads the account from AccountDao's current account.
     */
    public void clearAccount(Context context, Account account) {
        clearCache(context);
        AccountDao.getInstance(context).removeAccount(account);
        this.setAccount(null);
        this.setToken(null);
    }

    public void setEnvironmentFlag(boolean flag) {
        ConfigManager.getInstance().setLoginFlag(flag);
    }

    /**
     * May return null when nothing is stored or the context is null.
     */
    public AppInfo getPayInfo(Context context) {
        ensurePayInfoLoaded(context);
        return payInfo;
    }

    public void notifyLogin() {
        if (loginCallback != null) {
            loginCallback.onLogin();
        }
    }

    public int getPayType(Context context) {
        // Falls back to 0 when there is no context or no stored AppInfo, as do getPayStatus (0)
        // and getPayOrderId ("").
        return ensurePayInfoLoaded(context) ? payInfo.getAppId() : 0;
    }

    public void notifyLogout() {
        if (loginCallback != null) {
            loginCallback.onLogout();
        }
    }

    public AccountInfo getAiInfo() {
        return aiInfo;
    }

    public String getPayOrderId(Context context) {
        return ensurePayInfoLoaded(context) ? payInfo.getAppSecret() : "";
    }

    public int getPayStatus(Context context) {
        return ensurePayInfoLoaded(context) ? payInfo.getChannelId() : 0;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getToken() {
        return token;
    }

    /**
     * Loads once from preferences. If that yields null, each later call tries again.
     */
    public boolean ensurePayInfoLoaded(Context context) {
        if (context == null) {
            Logger.logError(TAG, "context is null");
            return false;
        }
        if (payInfo == null) {
            payInfo = AppPreferences.getInstance().getAppInfo(context);
        }
        return payInfo != null;
    }

    /**
     * Lazily fills the field from AccountDao under the instance lock, then returns
     * Account.newAccount of it.
     */
    public synchronized Account getAccount(Context context) {
        if (account == null) {
            account = AccountDao.getInstance(context).getCurrentAccount();
        }
        return Account.newAccount(account);
    }

    public boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    public Account getStoredAccount(Context context) {
        Account storedAccount = AccountDao.getInstance(context).getStoredAccount();
        return Account.newAccount(storedAccount);
    }

    public short getState() {
        return state;
    }

    /**
     * Maps the account's platform to a type. -1 gives 2; 0, 1, 2, 3 and 13 give 1; any other
     * value, or no account, gives 0. Example: platform 13 gives 1 and platform 5 gives 0.
     */
    public int getAccountType(Context context) {
        Account account = getAccount(context);
        if (account == null) {
            return 0;
        }
        switch (account.getPlatform()) {
            case -1:
                return 2;
            case 0:
            case 1:
            case 2:
            case 3:
            case 13:
                return 1;
        }
        return 0;
    }

    public boolean isSdkReady() {
        return ConfigManager.getInstance().getLoginFlag();
    }

    /**
     * Returns the most recent query's result whatever its key, or null if there was none or it
     * failed.
     */
    public BigRQueryResult getBigRResult() {
        return bigRQueryCache == null ? null : bigRQueryCache.second;
    }

    public boolean isAccountValid(Context context) {
        return getAccountType(context) != 0;
    }

    public EvdavanPlatform.OnBindWmPassportListener getBindWmPassportListener() {
        return bindWmPassportListener;
    }

    public void onLoginHidden(Context context) {
        handleResultCode(context, 4);
    }

    /**
     * Accounts with a userId of 0 or less are ignored. Otherwise the account is cleared, the login
     * flow is started, and code 5 is sent last.
     */
    public void logoutAccount(Context context) {
        Account actcount = getAccount(context);
        if (actcount == null || actcount.getUserId() <= 0) {
            return;
        }
        CorePlatform.getInstance().clearAccount(context, actcount);
        LoginManager.getInstance().startLogin(context);
        handleResultCode(context, 5);
    }

    public void clearCache(Context context) {
        ForumManager.getInstance().clearForumAccount(context);
    }

    /**
     * If PackageUtil returns -1, the memo stays unset and the value is read again on every call.
     */
    public int getChannelCode(Context context) {
        if (channelCode == -1) {
            channelCode = PackageUtil.getChannelId(context);
        }
        return channelCode;
    }

    /**
     * True while a new private or system message waits (the float window's red dot).
     */
    public boolean canUsePayment(Context context) {
        // A pending private message or a pending system message each makes this true.
        return hasPaymentPermission(context) || AppPreferences.getInstance().getMessageStore().isSystemNewMessage(context);
    }

    public boolean hasPaymentPermission(Context context) {
        return AppPreferences.getInstance().getMessageStore().hasNewMessage(context);
    }

    public PayManager getPayManager(Context context) {
        return com.evdavan.pay.AccountManager.getInstance(context);
    }

    /**
     * Runs RefreshAccountTask only when an account exists; its result ends in updateFloatState.
     */
    public void refreshAccountStatus(Context context) {
        Account curAccount = getAccount(context);
        if (curAccount != null) {
            new RefreshAccountTask(context).execute();
        }
    }

    /**
     * Unlike logoutAccount, there is no userId check and no new login flow.
     */
    public void onLogoutSuccess(Context context) {
        //清理账号信息
        Account curAccount = getAccount(context);
        if (curAccount != null) {
            clearAccount(context, curAccount);

            handleResultCode(context, 5);
        }
    }

    /**
     * Deletes by user id through deleteAccountById, where clearAccount uses removeAccount.
     */
    public void deleteAccount(Context context) {
        Account curAccount = getAccount(context);
        if (curAccount != null) {
            clearCache(context);
            AccountDao.getInstance(context).deleteAccountById(curAccount.getUserId());
            setAccount(null);
            setToken(null);

            handleResultCode(context, 5);
        }
    }

    /**
     * Returns the preference from getQrAccountPlatform when an account exists, else 0.
     */
    public int getAccountCount(Context context) {
        Account account = getAccount(context);
        if (account != null) {
            return AppPreferences.getInstance().getQrAccountPlatform(context);
        }
        return 0;
    }

    /**
     * In the background, fetches the current account's pending status. onSuccess casts the result
     * to Boolean and stores it as the new-message state.
     */
    private class RefreshAccountTask extends BaseRequestCallback {
        private Context appContext;

        private RefreshAccountTask(Context context) {
            // Holds only the application context, so the task does not keep an activity alive.
            super(context.getApplicationContext(), "", false);
            this.appContext = context.getApplicationContext();
        }

        protected StandardBaseResult<?> fetchAccountStatus(Object... cont) {
            ApiClient client = new ApiClient(appContext);
            return client.getPendingStatus(getAccount(appContext));
        }

        @Override
        protected void onSuccess(StandardBaseResult<?> baseResult) {
            Boolean valid = (Boolean) baseResult.getResult();
            updateFloatState(appContext, valid);
        }

        @Override
        protected Object doInBackground2(Object[] cont) {
            return fetchAccountStatus(cont);
        }
    }

    /**
     * In the background, requests system sessions newer than the last stored message ids. On
     * success it saves them and calls the callback.
     */
    private class SyncLoginRecordTask extends BaseRequestCallback {
        private Context appContext;
        private Account account;
        private ResponseCallback callback;

        private SyncLoginRecordTask(Context context, Account account, ResponseCallback callback) {
            super(context.getApplicationContext(), "", false);
            this.appContext = context.getApplicationContext();
            this.account = account;
            this.callback = callback;
        }

        protected StandardBaseResult<?> fetchLoginRecords(Object... cont) {
            ApiClient client = new ApiClient(appContext);
            // The last ids are read for types 2, 1 and 3 in that order and passed in that position
            // to getSystemSessions.
            long id1 = ChatDbManager.getInstance(appContext).getSystemLastMessageId(account, 2);
            long id2 = ChatDbManager.getInstance(appContext).getSystemLastMessageId(account, 1);
            long id3 = ChatDbManager.getInstance(appContext).getSystemLastMessageId(account, 3);
            return client.getSystemSessions(account, id1, id2, id3);
        }

        @Override
        protected void onSuccess(StandardBaseResult<?> baseResult) {
            // A null result saves nothing and skips the callback.
            if (baseResult.getResult() != null) {
                List sessions = (List) baseResult.getResult();
                ChatDbManager.getInstance(appContext).saveSystemSessions(account, sessions);
                if (callback != null) {
                    callback.onResponse(baseResult);
                }
            }
        }

        @Override
        protected Object doInBackground2(Object[] cont) {
            return fetchLoginRecords(cont);
        }
    }

    /**
     * Called by notifyLogin and notifyLogout when one is set.
     */
    public interface LoginCallback {
        void onLogin();
        void onLogout();
    }

    public interface ResponseCallback {
        void onResponse(StandardBaseResult<?> baseResult);
    }
}

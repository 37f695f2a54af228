/*
 * Runs a login request in the background and then routes the server's answer. A success leads to
 * the person center or onward navigation, two status codes start the real-name or facial checks,
 * one opens the service-terms page, and the rest show errors and report a failure. Subclasses
 * supply the request through requestLogin and the action type through getActionType, and may
 * override the navigation hooks. The activity is held weakly, so each step checks that it is still
 * alive; if it is gone after a login succeeds, CorePlatform is still told. The real-name and
 * facial steps share LoginManager's temporary account, which must be set before they run and is
 * cleared when they end.
 */
package com.evdavan.sdk.ui.login.task;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.AccountTemp;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.manager.BeforeLoginCheckManager;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.ui.AuthActivityManager;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.setting.ActivityPersonCenter;
import com.evdavan.sdk.util.DateUtils;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class AbstractUserLoginTask extends BaseRequestCallback {

    /**
     * When true, finishActivity leaves the activity open and onAccountLoaded skips the person
     * center.
     */
    private boolean keepActivity;
    /**
     * Boxed so that null means unset, in which case shouldReturnToLogin falls back to the
     * activity.
     */
    private Boolean loginFlag;
    protected WeakReference<Activity> activityRef;

    AbstractUserLoginTask(Activity activity, String pgDesc, boolean isProgressCancelAble, boolean needResetLoginStatus) {
        super(activity, pgDesc, isProgressCancelAble, needResetLoginStatus);
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Reached from handleResponse after codes 1 and -1 and after any code it does not list;
     * reports the failure under this task's action type, and skips the report when getActionType
     * returns null.
     */
    @Override
    protected void onResponseFinished(StandardBaseResult<?> response) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.i("AbstractUserLoginTask", "activity is null");
            return;
        }
        String actionType = getActionType();
        if (actionType != null) {
            LoginManager.getInstance().reportLoginFailureResponse(activity, actionType, CommonHelper.userKey, response);
        }
    }

    /**
     * Final, so both paths that reach it (code 12102 in handleResponse and in a failed facial
     * verification) run the base timeout handling and then the real-name flow in requestAutoLogin.
     */
    @Override
    protected final void onTimeout() {
        super.onTimeout();
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.i("AbstractUserLoginTask", "activity is null");
            return;
        }
        requestAutoLogin(activity);
    }

    /**
     * A null Account payload ends the success quietly, with no navigation.
     */
    @Override
    protected void onSuccess(StandardBaseResult<?> response) {
        Account account = (Account) response.getResult();
        if (account != null) {
            onAccountLoaded(account);
        }
    }

    /**
     * Reads the return mode before beginLogin reports the success. The person center opens only
     * when shouldShowPersonCenter is true, isSetThirdCellphone is true and keepActivity is false;
     * otherwise navigateAfterLogin picks the next screen.
     */
    protected void onAccountLoaded(Account account) {
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.i("AbstractUserLoginTask", "activity is null");
            // With the activity gone there is nothing to navigate, but the platform still learns
            // of the login through its own context.
            CorePlatform.getInstance().onLoginSucceeded(CorePlatform.getInstance().getContext(), account);
            return;
        }
        final boolean shouldReturnToLogin = shouldReturnToLogin(activity);
        beginLogin(activity);
        if (shouldShowPersonCenter() && account.isSetThirdCellphone() && !keepActivity) {
            openPersonCenter(activity, account);
        } else {
            navigateAfterLogin(activity, account, shouldReturnToLogin);
        }
    }

    @Override
    protected Object doInBackground2(Object[] params) {
        return runLogin(params);
    }

    /**
     * Returns null when the activity is gone, which handleResponse turns into showAccountError.
     */
    protected StandardBaseResult<Account> runLogin(Object... params) {
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.i("AbstractUserLoginTask", "activity is null");
            return null;
        }
        return requestLogin(activity);
    }

    /**
     * Subclasses make the actual login call here, and the returned result's code drives
     * handleResponse.
     */
    abstract StandardBaseResult<Account> requestLogin(Activity activity);

    @Override
    protected void onPostExecute(Object result) {
        handleResponse((StandardBaseResult<?>) result);
    }

    /**
     * Reads the facial ticket from the result's Account and shows the face terms with the server
     * message. Retry restarts real-name verification with this same callback. A detected face
     * closes detection and is sent for verification. Cancel clears the temporary account and
     * restarts login through resetLoginState.
     */
    protected void handleNeedFacial(final Context context, StandardBaseResult<?> result) {
        // 需要活体检查
        final Account account = (Account) result.getResult();
        BeforeLoginCheckManager.getInstance().showFaceTerms(context,
                result.getMessage(),
                account.getFacialTicket(),
                new BeforeLoginCheckManager.FaceCheckCallback() {
                    @Override
                    public void onRetry() {
                        BeforeLoginCheckManager.getInstance().verifyRealName(context, this);
                    }
                    @Override
                    public void onDetectSuccess(String ticket, byte[] imageData) {
                        Logger.logInfo("AbstractUserLoginTask", "onNeedFacial:onSuccess: ");
                        BeforeLoginCheckManager.getInstance().closeFaceDetect();
                        verifyFacial(context, account, ticket, imageData);
                    }
                    @Override
                    public void onCancel() {
                        LoginManager.getInstance().setTempAccount(null);
                        resetLoginState(context);
                        Logger.logWarning("AbstractUserLoginTask", "onNeedFacial:onUserCancel");
                    }
                });
    }

    /**
     * Sends the temporary account's id and name, the account's facial ticket, the detection ticket
     * and the image under flow type avatar. The temporary account must already be set, as
     * keepLoginResult does for codes 12102 and 12104.
     */
    private void verifyFacial(Context context, final Account account, final String ticket, final byte[] imageData) {
        AccountTemp temp = LoginManager.getInstance().getTempAccount();
        LoginRequests.verifyFacialLogin(context, temp.getAccountId(), temp.getName(), account.getFacialTicket(), ticket, "avatar", imageData, new ResultCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                Logger.logInfo("AbstractUserLoginTask", "checkFacialInfo:onSuccess: ");
                EvdavanDfgaPlatform.getInstance().reportEvent(context, "evdavanFaceSDKSuccess", PlatformParams.buildUidParamsFromContext(context));
                ToastUtils.showToast(context, ResourceUtil.getStringOrThrow(context, "lib_tips_fas_check_passed"));
                // This account is the one the server returned, which shadows the one the facial
                // ticket came from; a null one ends the flow after the toast.
                if (account != null) {
                    finishLogin(context, account);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Logger.logWarning("AbstractUserLoginTask", "checkFacialInfo:onFail: ");
                HashMap<String, String> params = PlatformParams.buildUidParamsFromId(account.getUserId());
                params.put("msg", errorMsg);
                EvdavanDfgaPlatform.getInstance().reportEvent(context, "evdavanFaceSDKFail", params);
                // This code sends the user back into the real-name flow through onTimeout. Any
                // other failure drops the temporary account and restarts login, and shows the
                // message only when there is one.
                if (errorCode == 12102) {
                    onTimeout();
                } else {
                    LoginManager.getInstance().setTempAccount(null);
                    LoginManager.getInstance().startLoginByState(context, shouldReturnToLogin(activityRef.get()));
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showToast(context, errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Completes a login that passed the real-name or facial check. It clears the temporary
     * account, fires the register callback for a new account, stamps the login time and stores the
     * account as current before navigating. Unlike onAccountLoaded it never opens the person
     * center, and it calls enterHomePage or finishSession directly, so navigateAfterLogin
     * overrides do not apply.
     */
    private void finishLogin(Context context, Account account) {
        LoginManager.getInstance().setTempAccount(null);
        if (account.isNewLogin()) {
            CorePlatform.getInstance().onRegisterSucceeded(context, account.getPlatform(), true, account);
        }
        account.setLastLoginTime(DateUtils.formatTime(System.currentTimeMillis()));
        AccountManager.getInstance().setCurrentAccount(context, account);
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.i("AbstractUserLoginTask", "activity is null");
            CorePlatform.getInstance().onLoginSucceeded(CorePlatform.getInstance().getContext(), account);
            return;
        }
        final boolean shouldReturnToLogin = shouldReturnToLogin(activity);
        beginLogin(activity);
        if (shouldReturnToLogin) {
            enterHomePage(activity);
        } else {
            finishSession(activity);
        }
    }

    /**
     * Without a context it returns before dismissing the progress dialog. Codes 0, 12102, 12103
     * and 12104 return after their own handling, while 1, -1 and any other code fall through to
     * onResponseFinished. Example: code -1 shows the network-error toast and then reports a login
     * failure.
     */
    @Override
    protected void handleResponse(StandardBaseResult<?> response) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        dismissProgressDialog();
        // A null response, as runLogin returns when the activity is gone, shows the account error
        // and reports nothing.
        if (response == null) {
            showAccountError();
            return;
        }
        int statusCode = response.getCode();
        switch (statusCode) {
            case 1:
                Logger.logDebug("AbstractUserLoginTask", "HttpResponseCode.FAILED");
                showErrorToast(response);
                break;
            case 0:
                Logger.logDebug("AbstractUserLoginTask", "HttpResponseCode.SUCCEED");
                onSuccess(response);
                return;
            case 12102:
                onTimeout();
                return;
            case -1:
                Logger.logDebug("AbstractUserLoginTask", "HttpResponseCode.NETWORK_ERROR");
                ToastUtils.showToast(context, ResourceUtil.getStringOrThrow(context, "lib_login_network_error"));
                break;
            case 12103:
                openLoginPage(context, response);
                return;
            case 12104:
                handleNeedFacial(context, response);
                return;
            default:
                Logger.logDebug("AbstractUserLoginTask", "HttpResponseCode.default");
                showErrorToast(response);

        }
        onResponseFinished(response);
    }

    /**
     * The message of a 12103 response is passed to the login page as the service-terms content.
     */
    private void openLoginPage(Context context, StandardBaseResult<?> response) {
        String serviceTermsContent = response.getMessage();
        ActivityLogin.startServiceTerms(context, serviceTermsContent);
    }

    /**
     * Tags the temporary account with CommonHelper.loginKey and starts real-name verification for
     * it. A loaded account clears the listener and finishes the login. A result with 12104 clears
     * the listener and moves to the facial check. Any other result keeps the listener and only
     * shows its message, if there is one.
     */
    protected void requestAutoLogin(final Activity activity) {
        AccountTemp temp = LoginManager.getInstance().getTempAccount();
        temp.setExtra(CommonHelper.loginKey);
        BeforeLoginCheckManager.getInstance().startRealName(activity,
                shouldReturnToLogin(activity),
                temp,
                new BeforeLoginCheckManager.LoginResultListener() {
                    @Override
                    public void onAccountLoaded(Account account) {
                        BeforeLoginCheckManager.getInstance().setListener(null);
                        finishLogin(activity, account);
                    }
                    @Override
                    public void onLoginResult(StandardBaseResult<Account> result) {
                        if (result != null) {
                            if (result.getCode() == 12104) {
                                BeforeLoginCheckManager.getInstance().setListener(null);
                                handleNeedFacial(activity, result);
                            } else if (result.getMessage() != null) {
                                ToastUtils.showToast(activity, result.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Subclasses return false to skip the person center in onAccountLoaded.
     */
    protected boolean shouldShowPersonCenter() {
        return true;
    }

    /**
     * The login flag, when set, decides; otherwise true when the activity does not implement
     * LoginCondition, null included.
     */
    protected boolean shouldReturnToLogin(Activity activity) {
        if (loginFlag != null) {
            return loginFlag;
        }
        if (activity instanceof LoginManager.LoginCondition) {
            return ((LoginManager.LoginCondition) activity).check();
        }
        return true;
    }

    /**
     * Default next step: enterHomePage when returning to login, else finishSession. Subclasses
     * override it to divert accounts that already have a password.
     */
    protected void navigateAfterLogin(Activity activity, Account account, boolean shouldReturnToLogin) {
        if (shouldReturnToLogin) {
            enterHomePage(activity);
        } else {
            finishSession(activity);
        }
    }

    /**
     * Reads the return mode first, then closes all auth activities and restarts login in that
     * mode.
     */
    protected void resetLoginState(Context context) {
        boolean shouldReturnToLogin = shouldReturnToLogin(activityRef.get());
        AuthActivityManager.getInstance().finishAll();
        LoginManager.getInstance().startLoginByState(context, shouldReturnToLogin);
    }

    /**
     * Opens the person center in the same return mode, then closes this activity unless
     * keepActivity is set.
     */
    protected void openPersonCenter(Activity activity, Account account) {
        ActivityPersonCenter.startLogin(activity, shouldReturnToLogin(activity));
        finishActivity();
    }

    protected void enterHomePage(Activity activity) {
        LoginManager.getInstance().resumeLogin(activity);
    }

    protected void finishSession(Activity activity) {
        LoginManager.getInstance().onAccountUpdated(activity);
    }

    /**
     * Reports the success with CommonHelper.userKey; LoginTipsTask overrides this to include its
     * action type.
     */
    protected void beginLogin(Activity activity) {
        LoginManager.getInstance().reportLoginSuccess(activity, CommonHelper.userKey);
    }

    /**
     * Each setter returns this, so they can be chained before the task starts.
     */
    public AbstractUserLoginTask setKeepActivity(boolean keepActivity) {
        this.keepActivity = keepActivity;
        return this;
    }

    /**
     * Third-party handlers pass whether the login completes the game login (true) or only updates
     * the account.
     */
    public AbstractUserLoginTask setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
        return this;
    }

    /**
     * Third-party handlers pass their show-loading setting here.
     */
    public AbstractUserLoginTask setSilentFlag(boolean showLoading) {
        setShowDialog(showLoading);
        return this;
    }

    /**
     * For logins that go to AccountApi directly, does what LoginManager does for its own: a
     * success becomes the current account, and an account held for the real-name or facial check
     * becomes the temporary account those checks read.
     */
    static StandardBaseResult<Account> keepLoginResult(Context context, StandardBaseResult<Account> result) {
        Account account = result == null ? null : result.getResult();
        // Null results and results without an account pass through untouched.
        if (account == null) {
            return result;
        }
        // Example: code 0 stores the account stamped with the current time, and code 12102 or
        // 12104 stores only its user id and ticket as the temporary account. Any other code
        // changes nothing, and the same result object is returned in every case.
        if (result.getCode() == 0) {
            account.setLastLoginTime(DateUtils.formatTime(System.currentTimeMillis()));
            AccountManager.getInstance().setCurrentAccount(context, account);
        } else if (result.getCode() == 12102 || result.getCode() == 12104) {
            LoginManager.getInstance().setTempAccount(new AccountTemp(account.getUserId(), account.getTicket(), true));
        }
        return result;
    }

    /**
     * Does nothing when keepActivity is set or the activity has been collected.
     */
    void finishActivity() {
        if (keepActivity) {
            return;
        }
        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    /**
     * Names the platform under which failures are reported; null skips the report.
     */
    abstract String getActionType();

    protected boolean isKeepActivity() {
        return keepActivity;
    }

}

/*
 * A lazily created singleton that starts each kind of login. Credential, token, auth-code and
 * captcha flows become one-shot tasks run with executeSerial. Third-party logins use a handler
 * created by reflection from a table of platform classes. At most one third-party handler is kept
 * active; it stays until an activity result or a Weixin response reaches it, and is then removed.
 * Both maps are plain HashMaps with no locking.
 */
package com.evdavan.sdk.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.common.CaptchaType;
import com.evdavan.sdk.common.ThirdPlatform;
import com.evdavan.sdk.ui.login.fast.QQLoginHandler;
import com.evdavan.sdk.ui.login.fast.SinaLoginHandler;
import com.evdavan.sdk.ui.login.fast.ThirdLoginHandler;
import com.evdavan.sdk.ui.login.fast.WanmeiLoginHandler;
import com.evdavan.sdk.ui.login.fast.WeixinLoginHandler;
import com.evdavan.sdk.ui.login.task.CheckTokenTask;
import com.evdavan.sdk.ui.login.task.EmailOrPhoneLoginTask;
import com.evdavan.sdk.ui.login.task.LoginTipsTask;
import com.evdavan.sdk.ui.login.task.PasswordLoginTask;
import com.evdavan.sdk.ui.login.task.SendAuthCodeTask;
import com.evdavan.sdk.ui.login.task.SendCaptchaTask;
import com.evdavan.sdk.util.ClickUtil;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.Map;

public class LoginHandlerRegistry {

    /**
     * Filled once by registerHandlers. Only QQ, SINA and WEIXIN have entries, so any other
     * platform gets no handler.
     */
    private final Map<ThirdPlatform, Class<? extends ThirdLoginHandler>> loginHandlerClasses = new HashMap<>();
    /**
     * Holds the handler in use. startThirdPlatformHandler clears the map before adding, so it
     * never holds more than one entry.
     */
    private final Map<ThirdPlatform, ThirdLoginHandler> activeHandlers = new HashMap<>();

    /**
     * volatile, together with the double check in getInstance, so no thread sees a partly built
     * instance.
     */
    private static volatile LoginHandlerRegistry instance;

    public static LoginHandlerRegistry getInstance() {
        if (instance == null) {
            synchronized (LoginHandlerRegistry.class) {
                if (instance == null) {
                    instance = new LoginHandlerRegistry();
                }
            }
        }

        return instance;
    }

    private LoginHandlerRegistry() {
        registerHandlers();
    }

    private ThirdLoginHandler createHandler(ThirdPlatform type) {
        Class<? extends ThirdLoginHandler> clazz = loginHandlerClasses.get(type);
        if (clazz != null) {
            try {
                // Needs an accessible no-argument constructor. Any reflection failure is printed
                // and yields null, which callers treat as unsupported.
                return clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void registerHandlers() {
        loginHandlerClasses.put(ThirdPlatform.QQ, QQLoginHandler.class);
        loginHandlerClasses.put(ThirdPlatform.SINA, SinaLoginHandler.class);
        loginHandlerClasses.put(ThirdPlatform.WEIXIN, WeixinLoginHandler.class);
    }

    /**
     * 获取或创建第三方登录的Handler，并绑定Activity
     */
    public ThirdLoginHandler startThirdPlatformHandler(Activity activity, ThirdPlatform type) {
        ThirdLoginHandler handler = null;
        if (type == null) {
            return null;
        }
        // Reuses the active handler for the same platform; otherwise a newly created one replaces
        // whatever was active. In either case the handler is bound to the given Activity.
        handler = getActiveHandler(type);
        if (handler == null) {
            handler = createHandler(type);
            if (handler != null) {
                this.activeHandlers.clear();
                this.activeHandlers.put(type, handler);
            }
        }
        if (handler != null) {
            handler.init(activity);
        }
        return handler;
    }

    /**
     * 获取正在使用的handler
     */
    public ThirdLoginHandler getActiveHandler(ThirdPlatform type) {
        if (this.activeHandlers.containsKey(type)) {
            return this.activeHandlers.get(type);
        }
        return null;
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug("LoginHandlerRegistry", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Removing during this loop is safe in practice because the map holds at most one entry,
        // so the loop ends right after the removal.
        for (Map.Entry<ThirdPlatform, ThirdLoginHandler> entry : this.activeHandlers.entrySet()) {
            ThirdLoginHandler handler = entry.getValue();
            // A handler that does not need activity results stays active.
            if (handler.requiresActivityResult()) { //判断是否需要处理onActivityResult
                handler.onActivityResult(requestCode, resultCode, data);
                activeHandlers.remove(entry.getKey());
            }
        }
    }

    // 具体的三方登录方式
    public void loginWithThirdPlatform(Activity activity, ThirdPlatform thirdPlatform, boolean showLoading) {
        executeThirdPlatformLogin(activity, thirdPlatform, showLoading, true);
    }

    public void executeThirdPlatformLogin(Activity activity, ThirdPlatform thirdPlatform, boolean showLoading, boolean completeLoginSuccessWhenAccountExists) {
        ThirdLoginHandler handler = LoginHandlerRegistry.getInstance().startThirdPlatformHandler(activity, thirdPlatform);
        if (handler != null) {
            // showLoading is passed to setSilentFlag unchanged. The second flag decides whether an
            // existing account completes the login.
            handler.setSilentFlag(showLoading);
            handler.setLoginFlag(completeLoginSuccessWhenAccountExists);
            handler.authorize();
        } else {
            Logger.logWarning("LoginHandlerRegistry", "Not currently support" + thirdPlatform);
        }
    }

    public void loginWithAuthTokens(final Activity activity, String areaCode, String accountName, String authCode,
                                    final boolean keepActivity, final boolean showLoading) {
        // Verifies the code first, then starts EmailOrPhoneLoginTask with the account and country
        // id returned by the check.
        final SendAuthCodeTask task = new SendAuthCodeTask(activity, areaCode, accountName, authCode, new SendAuthCodeTask.AuthCodeCallback() {

            @Override
            public void onAuthCodeFail(int resultCode, String msg) {
                if (!StringUtils.isEmptyOrNull(msg)) {
                    ToastUtils.showToast(activity, msg);
                }
            }

            @Override
            public void onAuthCodeSuccess(String authLoginAcct, String countryId) {
                EmailOrPhoneLoginTask task = new EmailOrPhoneLoginTask(activity, authLoginAcct, countryId);
                task.setKeepActivity(keepActivity).setSilentFlag(showLoading).executeSerial();
            }
        });
        task.executeSerial();
    }

    public void loginWithUsername(Activity activity, String username, String password, boolean showLoading) {
        // A rapid repeat click is dropped silently. An empty username or password is logged to
        // logcat only, and no callback fires.
        if (ClickUtil.isFastClick()) {
            return;
        }

        if (TextUtils.isEmpty(username)) {
            Log.e("LoginHandlerRegistry", "username is empty");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Log.e("LoginHandlerRegistry", "password is empty");
            return;
        }
        // A new handler is made for each call and is never placed in activeHandlers.
        WanmeiLoginHandler handler = new WanmeiLoginHandler(activity);
        handler.setShowProgress(showLoading);
        handler.login(username, password);
    }

    public void loginWithPassword(Activity activity, String userName, String loginPwd, boolean keepActivity, boolean showLoading) {
        PasswordLoginTask task = new PasswordLoginTask(activity, userName, loginPwd);
        task.setKeepActivity(keepActivity).setSilentFlag(showLoading).executeSerial();
    }

    public void loginWithAccessToken(Activity activity, String accessToken, boolean keepActivity, boolean showLoading) {
        if (ClickUtil.isFastClick()) {
            return;
        }

        if (TextUtils.isEmpty(accessToken)) {
            Log.e("LoginHandlerRegistry", "accessToken is empty");
            return;
        }
        // The third constructor argument is fixed to true; fast clicks and empty tokens are
        // dropped as above.
        LoginTipsTask task = new LoginTipsTask(activity, accessToken, true);
        task.setKeepActivity(keepActivity).setSilentFlag(showLoading).executeSerial();
    }

    public void refreshAccount(final Context context, final Account account, final boolean showLoading,
                               final boolean keepActivity, final CheckTokenTask.CheckTokenListener checkTokenObserver) {
        // Unpacks the account's user id and token; a null account throws here.
        refreshAccountSession(context, account.getUserId(), account.getToken(), showLoading, keepActivity, checkTokenObserver);
    }

    public void refreshAccountSession(final Context context, final long userId, String token,
                                      final boolean showLoading, final boolean keepActivity,
                                      final CheckTokenTask.CheckTokenListener checkTokenObserver) {
        CheckTokenTask task = new CheckTokenTask(context, userId, token, showLoading, keepActivity, checkTokenObserver);
        // The task is given an empty Integer array as its parameters.
        task.executeSerial(new Integer[0]);
    }

    public void sendCaptcha(Context context, String areaCode, String account,
                            CaptchaType type, OnSendCaptchaStateListener onSendCaptchaStateListener) {
        // Results reach only the given listener; nothing is stored here.
        new SendCaptchaTask(context, areaCode, account, type, onSendCaptchaStateListener).executeSerial();
    }

    public void onWeixinResponse(BaseResp resp) {
        // Acts only while a Weixin handler is active. The entry is removed after delivery, so a
        // second response for the same login is ignored.
        if (this.activeHandlers.containsKey(ThirdPlatform.WEIXIN)) {
            WeixinLoginHandler handler = (WeixinLoginHandler)this.activeHandlers.get(ThirdPlatform.WEIXIN);
            if (handler != null) {
                handler.onResp(resp);
            }
            this.activeHandlers.remove(ThirdPlatform.WEIXIN);
        }
    }

}

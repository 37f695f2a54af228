/*
 * A singleton facade over the lite login API: every LiteApi method here forwards to one
 * LiteApiImpl, wrapped in a dynamic proxy. The instance uses double-checked locking on a volatile
 * field, and the proxied implementation is created under a lock on first use. The proxy's handler
 * calls the real method and unwraps InvocationTargetException. A method added to LiteApi therefore
 * needs a forwarder here and an implementation in LiteApiImpl.
 */
package com.evdavan.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.CountryCode;
import com.evdavan.sdk.common.CaptchaType;
import com.evdavan.sdk.lite.EvdavanLoginActionLite;
import com.evdavan.sdk.lite.EvdavanResponseCallback;
import com.evdavan.sdk.lite.LiteApi;
import com.evdavan.sdk.lite.LiteApiImpl;
import com.evdavan.sdk.lite.OnLiteLoginStateListener;
import com.evdavan.sdk.lite.OnSendCaptchaStateListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class EvdavanPlatformLite implements Proguard, LiteApi {

    /**
     * volatile makes sure a thread in the double-checked getInstance never sees a partly built
     * instance.
     */
    private static volatile EvdavanPlatformLite mInstance = null;
    private LiteApi mLoginAction;

    private EvdavanPlatformLite() {
    }

    public static EvdavanPlatformLite getInstance() {
        if (mInstance == null) {
            synchronized (EvdavanPlatformLite.class) {
                if (mInstance == null) {
                    mInstance = new EvdavanPlatformLite();
                }
            }
        }
        return mInstance;
    }

    /**
     * Synchronized, so concurrent first calls build only one proxy.
     */
    private synchronized LiteApi getLiteCommon() {
        if (mLoginAction == null) {
            mLoginAction = (LiteApi) initProxy(new LiteApiImpl());
        }
        return mLoginAction;
    }

    /**
     * getInterfaces returns only the interfaces that the target's own class declares. The cast to
     * LiteApi in getLiteCommon therefore requires LiteApiImpl itself to list LiteApi.
     */
    private Object initProxy(final Object target) {
        Object proxy = Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        // Method.invoke wraps anything the target throws in
                        // InvocationTargetException, which is checked. It is unwrapped here so a
                        // caller of the proxy gets the original exception type.
                        try {
                            return method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                });
        return proxy;
    }

    /**
     * Like each forwarder below, the first call here creates the proxied implementation.
     */
    @Override
    public void addContactInfo(Context context, String email, String phone, String password, EvdavanResponseCallback<Object> callback) {
        getLiteCommon().addContactInfo(context, email, phone, password, callback);
    }

    @Override
    public void checkPhoneCaptcha(Context context, String captcha, EvdavanResponseCallback<Object> callback) {
        getLiteCommon().checkPhoneCaptcha(context, captcha, callback);
    }

    @Override
    public void checkPhoneCaptchaAndBind(Context context, String password, String phone, String captcha, EvdavanResponseCallback<Object> callback) {
        getLiteCommon().checkPhoneCaptchaAndBind(context, password, phone, captcha, callback);
    }

    @Override
    public void checkPhoneCaptchaAndChangeBind(Context context, String password, String email, String chooseBindWay,EvdavanResponseCallback<Object> callback) {
        getLiteCommon().checkPhoneCaptchaAndChangeBind(context, password, email,chooseBindWay,callback);
    }

    @Override
    public void checkUsername(Context context, String username, EvdavanResponseCallback<Object> callback) {
        getLiteCommon().checkUsername(context, username,callback);
    }

    @Override
    public List<Account> getAccountHistory(Context context) {
        return getLiteCommon().getAccountHistory(context);
    }

    @Override
    public void getAuthPhoneInfo(Context context, final c.b.a.a.c.b loginAuthListener, int authIndex) {
        getLiteCommon().getAuthPhoneInfo(context,loginAuthListener,authIndex);
    }

    @Override
    public List<CountryCode> getCountryCodeList(Context context) {
        return getLiteCommon().getCountryCodeList(context);
    }

    @Override
    public Account getLastLoginAccount(Context context) {
        return getLiteCommon().getLastLoginAccount(context);
    }

    @Override
    public void getUserInfo(Context context, EvdavanResponseCallback<Account> callback) {
        getLiteCommon().getUserInfo(context,callback);
    }

    @Override
    public void login(Activity activity, EvdavanLoginActionLite loginAction) {
        getLiteCommon().login(activity,loginAction);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        getLiteCommon().onActivityResult(requestCode,resultCode,intent);
    }

    @Override
    public boolean removeAccount(Context context, Account account) {
        return getLiteCommon().removeAccount(context,account);
    }

    @Override
    public void sendAuthCode(Context context, String authCode1, String authCode2, CaptchaType type, OnSendCaptchaStateListener callback) {
        getLiteCommon().sendAuthCode(context,authCode1,authCode2,type,callback);
    }

    @Override
    public void sendPhoneCaptcha(Context context, String code1, String code2, int bindType, EvdavanResponseCallback<Object> callback) {
        getLiteCommon().sendPhoneCaptcha(context,code1,code2,bindType,callback);
    }

    @Override
    public void setOnLoginStateListener(OnLiteLoginStateListener listener) {
        getLiteCommon().setOnLoginStateListener(listener);
    }

    @Override
    public void startLoginAuth(Context context, final c.b.a.a.c.b loginAuthListener, int authIndex) {
        getLiteCommon().startLoginAuth(context, loginAuthListener, authIndex);
    }

    @Override
    public void updateAvatarImg(Context context, String filePath, boolean ignoreAudit, EvdavanPlatform.OnAccountInfoUpdateListener listener) {
        getLiteCommon().updateAvatarImg(context,filePath,ignoreAudit,listener);
    }

    @Override
    public void updateConfigs(Context context) {
        getLiteCommon().updateConfigs(context);
    }

    @Override
    public void updateNickName(Context context, String newName, boolean ignoreAudit, EvdavanPlatform.OnAccountInfoUpdateListener listener) {
        getLiteCommon().updateNickName(context,newName,ignoreAudit,listener);
    }
}

/*
 * Base class that every channel extends. The abstract members name the channel and run its init,
 * login, logout and charge, and each reports through the callback it is given. All other members
 * are overridable defaults. The default role reports and lifecycle hooks do no work and call the
 * given complete callback at once. The float-view, user-centre and common-function hooks do
 * nothing or answer false or null, and the environment defaults to net mode 0. A channel hands its
 * own login result to OneSDK's server only through the final login method, which forwards to
 * OneSDKManager.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;
import android.os.Bundle;

import com.brimemex.onesdk.onesdkcore.bean.OneSDKOrderInfo;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKIdentification;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

/**
 * A channel: the account and pay SDK that OneSDK logs in and charges through. ChannelLoader creates
 * the one channel of the build; after its own login the channel calls {@link #login} so that
 * OneSDK's server verifies it.
 */
public abstract class OneSDKChannelBase {

    /**
     * Server environment of the channel: 0 production, any other value the development servers.
     */
    public static class DevEnv {
        private final int netMode;

        public DevEnv(int netMode) {
            this.netMode = netMode;
        }

        public int getNetMode() {
            return netMode;
        }
    }

    public abstract int getChannelId();

    public abstract String getChannelName();

    public abstract String getChannelVersion();

    public abstract void onInitImpl(IChannelInit callback);

    public abstract void onLoginImpl(IChannelLogin callback);

    public abstract void onLogoutImpl(IChannelLogout callback);

    /**
     * Charges the order the OneSDK server created.
     */
    public abstract void onPayImpl(OneSDKOrderInfo orderInfo, IChannelPay callback);

    /**
     * Defaults to getChannelId, so without an override the main id and the channel id are equal.
     */
    public int getMainChannelId() {
        return getChannelId();
    }

    /**
     * Returns a new reader on every call; nothing is cached here.
     */
    public ConfigReader getConfigReader() {
        return new ConfigReader();
    }

    /**
     * Net mode 0, the production servers, unless a channel overrides this to reach development.
     */
    public DevEnv initOneSDKDevEnv() {
        return new DevEnv(0);
    }

    /**
     * 10000 unless a channel overrides it.
     */
    public int getChannelNetworkTimeout() {
        return 10000;
    }

    /**
     * Both scheme versions default to "1"; a channel overrides them to report another scheme.
     */
    public String getLoginSchemeVersion() {
        return "1";
    }

    public String getPaySchemeVersion() {
        return "1";
    }

    /**
     * Channel-specific order fields; null keeps the default ones.
     */
    public BaseOrderParams onPayInit(OneSDKOrderParams orderParams) {
        return null;
    }

    public void showFloatViewImpl() {
    }

    public void dismissFloatViewImpl() {
    }

    public void destroyFloatViewImpl() {
    }

    public void openUserCenterImpl() {
    }

    public OneSDKIdentification getChannelIdentification() {
        return null;
    }

    /**
     * Answers false for every name unless overridden, and commonCallFunction's default does
     * nothing, so a channel offering a function overrides both.
     */
    public boolean commonIsSupportFunction(String functionName) {
        return false;
    }

    public void commonCallFunction(String functionName, OneSDKParam param, IOneSDKListener... listeners) {
    }

    /**
     * This default and every report and lifecycle hook below call onComplete at once. The callback
     * must not be null, because it is invoked directly. An override must call onComplete itself
     * when its channel work ends, or nothing here tells the caller.
     */
    public void submitCreateRoleUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void submitEnterServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void submitLevelUpUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void submitExitServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onStart(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onStop(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onAttachedToWindow(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    /**
     * Reads the activity from OneSDKContext on each call, so it follows whatever activity is set
     * there now.
     */
    protected Activity getGameActivity() {
        return OneSDKContext.getGameActivity();
    }

    /**
     * OneSDK's own login step: the server verifies the channel account and OneSDK's account is filled.
     */
    protected final void login(Activity activity, BaseLoginParams loginParams, IOneSDKChannelLogin callback) {
        // Final, so channels cannot replace this step. It only forwards the activity, the
        // channel's login params and the callback to OneSDKManager. Since IChannelLogin extends
        // IOneSDKChannelLogin, a channel can pass the callback it got in onLoginImpl.
        OneSDKManager.getInstance().login(activity, loginParams, callback);
    }
}

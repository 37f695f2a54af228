/*
 * Forwards each game call to the OneSDKManager singleton, looked up anew on every call. Init,
 * login, logout and purchase go to the manager's flows, the getters read its state, and the role
 * reports go to its submit methods. The user centre and the lifecycle calls go straight to the
 * manager's channel, whose defaults call the complete callback at once. Several getters answer a
 * manager value of another name.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.os.Bundle;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKManager;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

/**
 * The game's view of OneSDK: init, login, logout, pay, the queries, the role reports and the
 * activity lifecycle, all answered by OneSDKManager and its channel.
 */
public final class OneSDKAPI implements IOneSDKAPIAdvanced {
    /**
     * Package-private: instances can be made only inside this package.
     */
    OneSDKAPI() {
    }

    private static OneSDKManager manager() {
        return OneSDKManager.getInstance();
    }

    public void onesdkSetDebug(boolean debug) {
        manager().setDebug(debug);
    }

    public void onesdkInit(int appId, String appKey, IOneSDKAPICallback.IInitCallback initCallback,
                           IOneSDKAPICallback.ILoginCallback loginCallback, IOneSDKAPICallback.ILogoutCallback logoutCallback) {
        // The login and logout callbacks are given once, here, because onesdkLogin and
        // onesdkLogout take none.
        manager().init(appId, appKey, initCallback, loginCallback, logoutCallback);
    }

    public void onesdkLogin() {
        manager().startLogin();
    }

    public void onesdkLogout() {
        manager().startLogout();
    }

    /**
     * Unlike login, the pay callback comes with each purchase.
     */
    public void purchase(OneSDKPurchaseInfo purchaseInfo, IOneSDKAPICallback.IPayCallback payCallback) {
        manager().purchase(purchaseInfo, payCallback);
    }

    public boolean onesdkIsHasLogin() {
        return manager().isLoggedIn();
    }

    public String onesdkGetUserId() {
        return manager().getUserId();
    }

    public String onesdkGetToken() {
        return manager().getToken();
    }

    public int onesdkGetChannelId() {
        return manager().getChannelId();
    }

    public String onesdkGetChannelName() {
        return manager().getPlatformName();
    }

    public int onesdkGetMainChannelId() {
        return manager().getMainChannelId();
    }

    /**
     * The subchannel id is the manager's version code; likewise the channel name, platform, media
     * id and platform OS below answer the manager's platform name, channel key, version key and
     * SDK type.
     */
    public int onesdkGetSubchannelId() {
        return manager().getVersionCode();
    }

    /**
     * Fails if the manager has no channel info, because getBiName is called on it directly.
     */
    public String onesdkGetBIName() {
        return manager().getChannelInfo().getBiName();
    }

    public String onesdkGetAppUUID() {
        return manager().getDeviceUuid();
    }

    public String getChannelPlatform() {
        return manager().getChannelKey();
    }

    public String getChannelMediaId() {
        return manager().getVersionKey();
    }

    public String getUserIP() {
        return manager().getIp();
    }

    public int getPlatformOS() {
        return manager().getSdkType();
    }

    public void submitCreateRole(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        manager().submitCreateRole(userInfo, callback);
    }

    public void submitEnterServer(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        manager().submitEnterServer(userInfo, callback);
    }

    public void submitLevelUp(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        manager().submitLevelUp(userInfo, callback);
    }

    public void submitExitServer(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        manager().submitExitServer(userInfo, callback);
    }

    public void submitChannelUserInfo(OneSDKChannelUserInfo userInfo) {
        manager().submitChannelUserInfo(userInfo);
    }

    @Override
    public void openUserCenter() {
        // Goes straight to the channel, whose default does nothing; no manager check runs on the
        // way.
        manager().getChannelBase().openUserCenterImpl();
    }

    @Override
    public boolean onesdkCommonIsSupportFunction(String functionName) {
        // Asks the manager rather than the channel directly; the channel's own default answers
        // false.
        return manager().isSupportFunction(functionName);
    }

    @Override
    public void onesdkCommonCallFunction(String functionName, OneSDKParam param, IOneSDKListener listener) {
        manager().callCommonFunction(functionName, param, listener);
    }

    /**
     * Each lifecycle call hands its callback to the channel; with the base defaults, the callback
     * runs before the call returns.
     */
    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        manager().getChannelBase().onCreate(savedInstanceState, callback);
    }

    public void onStart(IOneSDKAPICallback.ICompleteCallback callback) {
        manager().getChannelBase().onStart(callback);
    }

    public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
        manager().getChannelBase().onResume(callback);
    }

    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        manager().getChannelBase().onPause(callback);
    }

    public void onStop(IOneSDKAPICallback.ICompleteCallback callback) {
        manager().getChannelBase().onStop(callback);
    }

    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        // The manager's own restart handling runs before the channel's; no other lifecycle call
        // here reaches the manager.
        manager().onRestart();
        manager().getChannelBase().onRestart(callback);
    }

    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        manager().getChannelBase().onDestroy(callback);
    }

    public void onAttachedToWindow(IOneSDKAPICallback.ICompleteCallback callback) {
        manager().getChannelBase().onAttachedToWindow(callback);
    }
}

package com.brimemex.cloudgame.client_bridge;

import android.app.Activity;
import android.os.Bundle;

import com.brimemex.cloudgame.client_bridge.activity.OneSdkBridge;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.wellevia.activity.ActivitySDK;

/**
 * The screens' one entry to the SDK bridge: OneSDK start, login and logout, the activity SDK, the data bridge to the
 * game in the cloud and OneSDK's lifecycle forwarding, all through the one OneSdkBridge.
 */
public class BridgeManager {

    public static void initOneSDK(Activity activity, int appId, String appKey, OnInitListener listener) {
        OneSdkBridge.initSdk(activity, appId, appKey, listener);
    }

    public static void initActivitySDK(Activity activity, int appId, String appKey, boolean callbacksEnabled) {
        OneSdkBridge.getInstance().initActivitySdk(activity, appId, appKey, callbacksEnabled);
    }

    public static void initDateBridge(Activity activity, int appId, String appKey) {
        OneSdkBridge.getInstance().initBridge(activity, appId, appKey);
    }

    /**
     * Points OneSDK at the activity now in front, so its screens open over it.
     */
    public static void resetActivity(Activity activity) {
        OneSDKManagerAPI.INSTANCE.initOneSDKAPI(activity);
    }

    public static void login() {
        OneSdkBridge.getInstance().login();
    }

    public static void logout() {
        OneSdkBridge.getInstance().logout();
    }

    public static boolean isLogin() {
        return OneSdkBridge.getInstance().isLoggedIn();
    }

    public static void showActivityListWithExtend(Activity activity,
                                                  ActivitySDK.OnShowActivityListByTypeListener listener) {
        OneSdkBridge.getInstance().showActivityList(activity, listener);
    }

    public static void getActivityMaterialActIdExist(ActivitySDK.OnGetArticleMaterialStatusListListener listener) {
        OneSdkBridge.getInstance().queryMaterialActivityExist(listener);
    }

    public static void setSender(Sender sender) {
        OneSdkBridge.getInstance().bindSender(sender);
    }

    /**
     * A message from the game, already decrypted, for the bridge's router.
     */
    public static void notifyRemoteData(String message) {
        OneSdkBridge.getInstance().forwardToJsHandler(message);
    }

    public static void onAttachedToWindow() {
        OneSdkBridge.getInstance().onAttachedToWindow();
    }

    public static void onCreate(Bundle savedInstanceState) {
        OneSdkBridge.getInstance().onCreate(savedInstanceState);
    }

    public static void onStart() {
        OneSdkBridge.getInstance().onStart();
    }

    public static void onResume() {
        OneSdkBridge.getInstance().onResume();
    }

    public static void onPause() {
        OneSdkBridge.getInstance().onPause();
    }

    public static void onStop() {
        OneSdkBridge.getInstance().onStop();
    }

    public static void onRestart() {
        OneSdkBridge.getInstance().onRestart();
    }

    public static void onDestroy() {
        OneSdkBridge.getInstance().onDestroy();
    }
}

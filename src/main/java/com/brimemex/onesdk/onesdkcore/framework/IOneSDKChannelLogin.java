package com.brimemex.onesdk.onesdkcore.framework;

/**
 * Outcome of OneSDK's own login step (server verification of the channel login).
 */
public interface IOneSDKChannelLogin {
    void onOneSDKLoginFail(int errorCode, String msg);

    void onOneSDKLoginSucceed();
}

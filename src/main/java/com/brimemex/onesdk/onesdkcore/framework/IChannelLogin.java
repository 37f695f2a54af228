package com.brimemex.onesdk.onesdkcore.framework;

/**
 * What a channel reports while logging in: its own login (onCommonChannel*) and then OneSDK's
 * verification (onOneSDK*).
 */
public interface IChannelLogin extends IOneSDKChannelLogin {
    void onCommonChannelLoginCancelled();

    void onCommonChannelLoginFail(int errorCode, String msg);

    void onCommonChannelLoginSucceed();
}

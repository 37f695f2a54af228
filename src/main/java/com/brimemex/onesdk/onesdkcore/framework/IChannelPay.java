package com.brimemex.onesdk.onesdkcore.framework;

/**
 * What happens to one payment: the OneSDK order (onOneSDKPayOrder*), then the channel's charge
 * (onCommonChannelPay*).
 */
public interface IChannelPay {
    void onCommonChannelPayCancelled();

    void onCommonChannelPayFail(int errorCode, String msg);

    void onCommonChannelPaySucceed();

    void onCommonChannelPayUnknow(String message);

    void onOneSDKPayOrderFailed(int errorCode, String message);

    void onOneSDKPayOrderSucceed();
}

package com.brimemex.onesdk.onesdkcore.framework;

/**
 * Outcome of creating the order on the OneSDK server.
 */
public interface IOneSDKChannelPay {
    void onOneSDKPayOrderFailed(int errorCode, String message);

    void onOneSDKPayOrderSucceed(String extraOne, String orderId);
}

/*
 * Receives the result of creating an SDK order and hands it to a channel pay object. A failure is
 * shown to the player and forwarded. A success starts the channel payment with the returned order
 * id.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import android.text.TextUtils;

import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.ToastUtil;

class PayCallbackAdapter implements IOneSDKChannelPay {
    final OneSDKOrderParams orderParams;
    final AbstractChannelPay channelPay;
    final String productId;

    PayCallbackAdapter(OneSDKManager oneSDKManager, AbstractChannelPay channelPayAdapter, OneSDKOrderParams oneSDKOrderParams, String productId) {
        this.channelPay = channelPayAdapter;
        this.orderParams = oneSDKOrderParams;
        this.productId = productId;
    }

    @Override
    public void onOneSDKPayOrderFailed(final int errorCode, final String message) {
        LogUtil.d("OneSDKCore", "onOneSDKPayOrderFailed errorCode :" + errorCode + "" + message);
        //提供SDK错误码呼出提示
        if (errorCode < 10000 && errorCode >= 9000 && !TextUtils.isEmpty(message)) {
            // Reached for codes 9000 to 9999 with a non-empty message, which is shown as is; e.g.
            // 9002 with text shows that text, while 10000 or an empty message falls to the generic
            // order-failure toast.
            ToastUtil.makeToast(OneSDKManager.gameActivity, message, false);
        } else {
            ToastUtil.makeToastOneSDK(OneSDKManager.gameActivity, OneSDKLocalConfig.getInstance().CORE_ORDER);
        }


        OneSDKManager.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelPay.onOneSDKPayOrderFailed(errorCode, message);
            }
        });
    }

    @Override
    public void onOneSDKPayOrderSucceed(final String extraOne, final String orderId) {
        LogUtil.d("OneSDKCore", "onOneSDKPayOrderSucceed orderId :" + orderId + "\textraOne :" + extraOne);

        // Success is reported first. pay is then posted to the UI thread, so the channel payment
        // starts there with the server order id that ChannelPayCallback keeps for its results.
        channelPay.onOneSDKPayOrderSucceed();

        OneSDKManager.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelPay.pay(orderId);
            }
        });
    }
}

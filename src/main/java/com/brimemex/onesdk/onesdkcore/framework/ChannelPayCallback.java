/*
 * Relays the outcome of one channel payment back to the game. It keeps the server order id handed
 * to pay and starts the channel payment, passing the manager's shared order info and itself as
 * listener. Each channel result is then posted to the game activity's UI thread and turned into
 * the matching call on the manager's current payCallback.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.ToastUtil;

class ChannelPayCallback extends AbstractChannelPay {

    String orderId;
    final OneSDKManager manager;

    ChannelPayCallback(OneSDKManager oneSDKManager) {
        this.manager = oneSDKManager;
    }

    @Override
    void pay(String orderId) {
        // The id must be stored before onPayImpl starts, because every later channel result reads
        // this field to tell the game which order it concerns.
        this.orderId = orderId;
        OneSDKManager.channel.onPayImpl(manager.getOrderInfo(), this);
    }

    @Override
    public void onCommonChannelPayCancelled() {
        OneSDKManager.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("OneSDKCore", "onCommonChannelPayCancelled");
                manager.payCallback.onPayCancelled(orderId);
            }
        });
    }

    @Override
    public void onCommonChannelPayFail(final int errorCode, final String msg) {
        OneSDKManager.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("OneSDKCore", "onCommonChannelPayFail errorCode :" + errorCode + "" + msg);
                ToastUtil.makeToastChannelSDK(
                        OneSDKManager.gameActivity,
                        manager.getPlatformName(),
                        OneSDKLocalConfig.getInstance().CORE_PAY);
                // The game gets the channel message and code in one string; e.g. msg "timeout"
                // with code 3 gives "CommonChannelPayFail：msg = timeout\terrorCode = 3".
                manager.payCallback.onPayFailed(orderId, "CommonChannelPayFail：msg = " + msg + "\terrorCode = " + errorCode);
            }
        });
    }

    @Override
    public void onCommonChannelPaySucceed() {
        OneSDKManager.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("OneSDKCore", "onCommonChannelPaySucceed");
                manager.payCallback.onPaySucceed(orderId);
            }
        });
    }

    @Override
    public void onCommonChannelPayUnknow(final String message) {
        OneSDKManager.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("OneSDKCore", "onCommonChannelPayUnknow message : " + message);
                manager.payCallback.onPayUnkown(orderId, message);
            }
        });
    }

    @Override
    public void onOneSDKPayOrderFailed(final int errorCode, final String message) {
        // Unlike the channel results, this runs on the caller's thread, and the adapter has
        // already posted it to the UI thread. It is reached before pay is called, so orderId is
        // still null for the fresh instance doPay creates.
        LogUtil.d("OneSDKCore", "onOneSDKPayOrderFailed errorCode :" + errorCode + "" + message);
        //提供SDK错误码呼出提示
        ToastUtil.makeToastOneSDK(OneSDKManager.gameActivity, OneSDKLocalConfig.getInstance().CORE_ORDER);

        manager.payCallback.onPayFailed(orderId, "onOneSDKPayOrderFail：msg = " + message + "\terrorCode = " + errorCode);
    }

    @Override
    public void onOneSDKPayOrderSucceed() {
        // Only logs; the channel payment itself begins when the adapter calls pay with the new
        // order id.
        LogUtil.d("OneSDKCore", "onOneSDKPayOrderSucceed");
    }
}

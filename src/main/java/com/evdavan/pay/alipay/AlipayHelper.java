package com.evdavan.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Runs Alipay's PayTask off the main thread (it blocks until the payment ends) and sends its raw
 * result string to the handler under the given message code.
 */
public class AlipayHelper {

    public void pay(final String orderInfo, final Handler handler, final int what, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                Message msg = handler.obtainMessage(what, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
}

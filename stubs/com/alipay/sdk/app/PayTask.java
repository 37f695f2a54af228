/*
 * Stand-in for Alipay's com.alipay.sdk.app.PayTask (alipaysdk-android): the real class waits for the Alipay app or its
 * web cashier, which never answers on this machine, so pay() would block for good. This one takes its place and
 * answers as Alipay does when the user leaves the payment: cancelled (6001), never paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={cancelled by user};result={}";
    }
}

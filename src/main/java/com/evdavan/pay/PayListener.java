package com.evdavan.pay;

/**
 * Listeners of the "scan to charge" flow (a phone pays an order shown on a PC).
 */
public interface PayListener {

    interface PaySuccessListener {
        void onPaySuccess();
    }

    interface PayResultListener {
        void onPayResult(int code);
    }
}

package com.evdavan.pay;

/**
 * Listeners of the game payment flow.
 */
public interface PayListeners {

    interface OnAccountInvalidListener {
        void onAccountInvalid();
    }

    /**
     * result is the code the cashier saved: 2 paid; otherwise not paid (web cashier 0 none, 3
     * failed; QR cashier -1 none, 0 order created, 1 failed).
     */
    interface OnPayFinishListener {
        void onPayFinish(int result);
    }
}

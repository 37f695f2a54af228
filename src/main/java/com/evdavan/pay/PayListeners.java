package com.evdavan.pay;

/**
 * Listeners of the game payment flow.
 */
public interface PayListeners {

    interface OnAccountInvalidListener {
        void onAccountInvalid();
    }

    /**
     * result: 2 paid, 3 failed, 0 not paid (left or cancelled).
     */
    interface OnPayFinishListener {
        void onPayFinish(int result);
    }
}

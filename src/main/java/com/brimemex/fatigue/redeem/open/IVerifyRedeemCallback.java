/*
 * Receives whether a redeem check succeeded, plus an info JSON string.
 */
package com.brimemex.fatigue.redeem.open;

public interface IVerifyRedeemCallback {
    void verifyRedeem(boolean isSuccess, String infoJson);
}

/*
 * Receives one integer result code and no other data.
 */
package com.brimemex.fatigue.certify.open;

public interface ISetCertifyIntentCallback {
    void setCertifyIntent(int code);
}

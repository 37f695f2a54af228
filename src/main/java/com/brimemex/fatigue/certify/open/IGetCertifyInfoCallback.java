/*
 * Receives one certification status with its message in a single call.
 */
package com.brimemex.fatigue.certify.open;

public interface IGetCertifyInfoCallback {
    void getCertifyInfo(int status, String msg);
}

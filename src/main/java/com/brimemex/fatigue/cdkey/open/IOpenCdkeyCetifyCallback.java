/*
 * Outcome of CdkeyManager.certify: a pass carries state 1 and the activation code.
 */
package com.brimemex.fatigue.cdkey.open;

public interface IOpenCdkeyCetifyCallback {
    void cdkeyFail(int errorCode, String errorMsg);

    void cdkeyPass(int certifyState, String cdkeyInfo);
}

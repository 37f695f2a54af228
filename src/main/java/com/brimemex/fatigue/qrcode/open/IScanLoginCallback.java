/*
 * Receives true when a scanned PC login was bound, otherwise false.
 */
package com.brimemex.fatigue.qrcode.open;

public interface IScanLoginCallback {
    void iScanLoginCallback(boolean isLogin);
}

package com.brimemex.fatigue.certify.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * Result of uploading a real name: code 0 with the new info, otherwise the server or network code.
 */
public interface CertifyResultCallback {
    void onResult(int code, String msg, FatigueManageBaseInfo info);
}

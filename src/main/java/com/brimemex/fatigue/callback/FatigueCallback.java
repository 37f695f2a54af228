package com.brimemex.fatigue.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * Answer of one anti-addiction request: onFailure for network errors (mapped code), onServerFailure
 * for a non-zero server code.
 */
public interface FatigueCallback {
    void onSuccess(FatigueManageBaseInfo info, boolean isTimerClose);

    void onFailure(int code, String msg);

    void onServerFailure(int code, String msg, boolean isTimerClose);
}

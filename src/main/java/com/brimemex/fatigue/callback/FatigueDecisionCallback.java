package com.brimemex.fatigue.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * Pass or reject decided from a heartbeat answer.
 */
public interface FatigueDecisionCallback {
    void onPass(FatigueManageBaseInfo info, boolean isTimerClose);

    void onReject(FatigueManageBaseInfo info, boolean isTimerClose);
}

package com.brimemex.fatigue.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * The platform's view of a pass or reject: pass continues the game, reject forbids it.
 */
public abstract class FatigueCheckResultCallback implements FatigueResultCallback {
    public abstract void onContinueGame(FatigueManageBaseInfo info, boolean isTimerClose);

    public abstract void onFobidGame(FatigueManageBaseInfo info, boolean isTimerClose);

    @Override
    public void onPass(FatigueManageBaseInfo info, boolean isTimerClose) {
        onContinueGame(info, isTimerClose);
    }

    @Override
    public void onReject(FatigueManageBaseInfo info, boolean isTimerClose) {
        onFobidGame(info, isTimerClose);
    }
}

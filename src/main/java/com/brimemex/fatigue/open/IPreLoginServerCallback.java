/*
 * Like IPreLoginCallback, but it also passes the timer-close flag.
 */
package com.brimemex.fatigue.open;

public interface IPreLoginServerCallback {
    void getFatigueManageBaseInfo(FatigueManageBaseInfo info, boolean isTimerClose);
}

/*
 * Receives the fatigue info in one call, without the timer flag.
 */
package com.brimemex.fatigue.open;

public interface IPreLoginCallback {
    void getFatigueManageBaseInfo(FatigueManageBaseInfo info);
}

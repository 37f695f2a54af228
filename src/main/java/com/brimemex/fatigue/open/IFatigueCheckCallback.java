/*
 * Two outcomes of a fatigue check, each carrying the user's current info.
 */
package com.brimemex.fatigue.open;

public interface IFatigueCheckCallback {
    void continueGame(FatigueManageBaseInfo info);

    void fobidGame(FatigueManageBaseInfo info);
}

/*
 * Continue or forbid outcome with no info attached, unlike IFatigueCheckCallback.
 */
package com.brimemex.fatigue.open;

public interface IRoleCheckCallback {
    void continueGame();

    void fobidGame();
}

/*
 * Routes gamepad key and motion events to an implementation, each tagged with a player index and
 * an hid string.
 */
package com.alibaba.cloudgame.service.protocol;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface CGGamePadServerProtocol {
    void dispatchKeyEventGP(KeyEvent keyEvent, int playerIndex, String hid);
    void dispatchGenericMotionEventGP(MotionEvent motionEvent, int playerIndex, String hid);
}

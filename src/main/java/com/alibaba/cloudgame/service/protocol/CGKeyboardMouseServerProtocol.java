/*
 * Dispatches mouse motion and keyboard key events. It also checks whether a motion event comes
 * from a mouse and offers a default touch handler for mouse events.
 */
package com.alibaba.cloudgame.service.protocol;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface CGKeyboardMouseServerProtocol {
    boolean isMousePid(MotionEvent motionEvent);
    void defaultTouchEventMouse(MotionEvent motionEvent);
    void dispatchGenericMotionEventMouse(MotionEvent motionEvent);
    void dispatchKeyEventKeyboard(KeyEvent keyEvent);
}

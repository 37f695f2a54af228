package com.evdavan.sdk.floatwindow;

/**
 * One state of the float icon: entered with onInit, then told of releases (onUp, true for a tap)
 * and drags.
 */
public interface FloatState {
    void onInit();

    void onUp(boolean fromUser);

    void onDrag();
}

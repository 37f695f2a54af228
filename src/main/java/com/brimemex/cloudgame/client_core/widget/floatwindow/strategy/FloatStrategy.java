package com.brimemex.cloudgame.client_core.widget.floatwindow.strategy;

/**
 * How the float menu reacts to touches in its current state: while dragged, when set, and when the finger lifts
 * (isClick: a short tap without moving).
 */
public interface FloatStrategy {
    void onDrag();

    void onInit();

    void onUp(boolean isClick);
}

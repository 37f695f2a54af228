package com.wellevia.activity.player.widget.vod;

/**
 * Gestures on the video: tap, volume (right side) and brightness (left side) drags, horizontal seek.
 */
public interface PlayerGestureCallback {
    enum GestureAction {
        START, PROGRESS, END
    }

    void onSingleTap();

    void onVolumeChange(float percent);

    void onBrightnessChange(float percent);

    void onHorizontalScroll(float distanceX, float totalDistanceX, GestureAction action);
}

/*
 * Callbacks a floating video window uses to close, restore and query playback.
 */
package com.wellevia.activity.player.widget.vod;

public interface FloatWindowClickListener {
    void close();
    void onRestoreClick();
    boolean isPlaying();
}

/*
 * Lets the player tell its page about user pauses, resumes and closing.
 */
package com.wellevia.activity.player.widget.vod;

public interface VodCloseListener {
    void onPauseOrPlay(boolean pauseOrPlay);

    void close();
}

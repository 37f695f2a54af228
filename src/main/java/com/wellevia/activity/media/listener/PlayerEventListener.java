/*
 * Receives player state changes from start to stop, plus errors with a message.
 */
package com.wellevia.activity.media.listener;

public interface PlayerEventListener {
    void onStart();

    void onPlaying();

    void onPaused();

    void onWaiting();

    void onComplete();

    void onStop();

    void onError(String message);
}

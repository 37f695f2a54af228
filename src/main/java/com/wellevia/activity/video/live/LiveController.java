package com.wellevia.activity.video.live;

import com.wellevia.activity.ActivitySDK;

import java.util.HashMap;

/**
 * State of the live show's player (it plays inside the live page): hidden, full screen and muted. Each change is told
 * to the page ("liveState").
 */
public class LiveController {
    /** Player states as pages name them. */
    public enum PlayerEvent {
        PLAY("play"),
        PAUSED("paused"),
        WAITING("waiting"),
        ENDED("ended"),
        ERROR("error");

        public final String value;

        PlayerEvent(String value) {
            this.value = value;
        }
    }

    private boolean hidden;
    private boolean fullscreen;
    private boolean muted;

    private static final class InstanceHolder {
        private static final LiveController INSTANCE = new LiveController();
    }

    public static LiveController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** The view went away; the sound goes with it unless it is kept. */
    public void onDismiss(boolean keepAudio) {
        hidden = true;
        if (!keepAudio) {
            muted = true;
        }
        tell();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        tell();
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        tell();
    }

    public void setMute(boolean mute) {
        this.muted = mute;
        tell();
    }

    public void resumeAudio() {
        setMute(false);
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isMuted() {
        return muted;
    }

    public void release() {
        hidden = false;
        fullscreen = false;
        muted = false;
    }

    private void tell() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("hidden", hidden);
        data.put("fullscreen", fullscreen);
        data.put("mute", muted);
        ActivitySDK.getInstance().nativeToJsUseJSON("liveState", data);
    }
}

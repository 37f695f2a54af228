/*
 * Stacks four children in one RelativeLayout, bottom to top: the VideoView, the gesture layer, the
 * resolution chooser and the float window controls, so each later child draws over the earlier
 * ones. The gesture layer and the float window report back to this class through the two
 * interfaces it implements. A pick in the chooser calls play again with the picked item's address.
 * VideoView callbacks and the play, pause, resume and release methods each forward to the
 * PlayerEventListener when one is set, while user pauses, user resumes and close also reach the
 * VodCloseListener. The sources list persists across play calls until a new list is passed.
 */
package com.wellevia.activity.player.widget;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.wellevia.activity.media.listener.PlayerEventListener;
import com.wellevia.activity.media.model.PlayItem;
import com.wellevia.activity.player.widget.vod.FloatWindowClickListener;
import com.wellevia.activity.player.widget.vod.FloatWindowVodView;
import com.wellevia.activity.player.widget.vod.PlayerGestureCallback;
import com.wellevia.activity.player.widget.vod.VodCloseListener;
import com.wellevia.activity.player.widget.vod.VodShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's video player: the device's VideoView under a gesture layer (tap shows the resolution list, drags seek),
 * the resolution list and a small float window mode. Player states go to the PlayerEventListener.
 */
public class WMVodPlayer extends RelativeLayout implements FloatWindowClickListener, PlayerGestureCallback {
    private final VideoView videoView;
    private final VodShowView gestureView;
    private final PlayerChooseControllerView chooseView;
    private final FloatWindowVodView floatView;
    private Window window;
    private VodCloseListener closeListener;
    private PlayerEventListener playerListener;
    private final List<PlayItem> sources = new ArrayList<>();
    /**
     * Playback position in ms when a horizontal drag began. -1 means no drag is active, which
     * makes PROGRESS events do nothing.
     */
    private int seekStart = -1;
    /**
     * Records the last setFloating call; the resizing itself happens on the layout params.
     */
    private boolean floating;

    public WMVodPlayer(Activity activity) {
        super(activity);
        videoView = new VideoView(activity);
        LayoutParams center = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        addView(videoView, center);
        gestureView = new VodShowView(activity);
        gestureView.setIVodClickListener(this);
        addView(gestureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        chooseView = new PlayerChooseControllerView(activity);
        chooseView.setVisibility(GONE);
        // A picked resolution restarts playback from its address with items null, so the current
        // list is kept and only the chosen entry is marked. The item's title is passed as both
        // title and resolution.
        chooseView.setItemCheckListener(bean -> {
            chooseView.hide();
            play(bean.address, bean.title, bean.title, null);
        });
        addView(chooseView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        floatView = new FloatWindowVodView(activity);
        floatView.setIVodFloatWindowClickListener(this);
        floatView.setVisibility(GONE);
        addView(floatView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // onPlaying is reported here when the stream becomes prepared, as well as from resume.
        videoView.setOnPreparedListener(mp -> {
            if (playerListener != null) {
                playerListener.onPlaying();
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (playerListener != null) {
                playerListener.onComplete();
            }
        });
        // Returning true marks the error handled, so VideoView shows no error dialog of its own
        // and the completion listener is not called for it.
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (playerListener != null) {
                playerListener.onError("player error " + what + "/" + extra);
            }
            return true;
        });
        // Only buffering start is forwarded. Returning false leaves every info event to
        // VideoView's own handling.
        videoView.setOnInfoListener((mp, what, extra) -> {
            if (playerListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                playerListener.onWaiting();
            }
            return false;
        });
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    public Window getPlayerWindow() {
        return window;
    }

    public void setVodCloseClickListener(VodCloseListener listener) {
        this.closeListener = listener;
    }

    public void setPlayerListener(PlayerEventListener listener) {
        this.playerListener = listener;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    /** Plays url; sources (when given) are the resolutions to choose from. */
    public void play(String url, String title, String resolution, List<PlayItem> items) {
        // A null items keeps the earlier resolution list; any non-null list, even an empty one,
        // replaces it.
        if (items != null) {
            sources.clear();
            sources.addAll(items);
            chooseView.setRateList(sources);
            chooseView.setPlayAddress(sources);
        }
        // Marks the list entry whose address equals url as current. With duplicate addresses the
        // last match wins, and an unmatched url marks nothing here.
        for (PlayItem item : sources) {
            if (url != null && url.equals(item.address)) {
                chooseView.setCurrentPlayVideoInfo(item);
            }
        }
        videoView.setVideoPath(url);
        videoView.start();
        if (playerListener != null) {
            playerListener.onStart();
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** @param byUser true when the user paused (the page is told through the close listener) */
    public void pause(boolean byUser) {
        // byUser separates user pauses, which also call the close listener with true, from pauses
        // driven by code. The float window's play state is updated in both cases.
        videoView.pause();
        floatView.setPlayStatus(false);
        if (playerListener != null) {
            playerListener.onPaused();
        }
        if (byUser && closeListener != null) {
            closeListener.onPauseOrPlay(true);
        }
    }

    public void resume(boolean byUser) {
        // Mirrors pause: a user resume calls the close listener with false.
        videoView.start();
        floatView.setPlayStatus(true);
        if (playerListener != null) {
            playerListener.onPlaying();
        }
        if (byUser && closeListener != null) {
            closeListener.onPauseOrPlay(false);
        }
    }

    public void release() {
        videoView.stopPlayback();
        if (playerListener != null) {
            playerListener.onStop();
        }
    }

    /** Shrinks to the float window (true) or back. */
    public void setFloating(boolean floating) {
        this.floating = floating;
        floatView.setVisibility(floating ? VISIBLE : GONE);
        gestureView.setVisibility(floating ? GONE : VISIBLE);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            // In float mode the view gets a third of the screen width and a 16:9 height. On a 1080
            // px wide screen that is 360 by 202 px, because 360 * 9 / 16 is 202 after integer
            // division. Nothing is resized while the view has no layout params yet.
            int side = floating ? getResources().getDisplayMetrics().widthPixels / 3 : ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = side;
            lp.height = floating ? side * 9 / 16 : ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
    }

    public boolean isFloating() {
        return floating;
    }

    @Override
    public void close() {
        // Playback stops first, so onStop reaches the player listener before the view leaves its
        // parent and before the close listener runs.
        release();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (closeListener != null) {
            closeListener.close();
        }
    }

    @Override
    public void onRestoreClick() {
        setFloating(false);
    }

    @Override
    public void onSingleTap() {
        // A tap toggles the chooser. It only opens when sources is not empty, and it is always
        // shown with show(0).
        if (chooseView.getVisibility() == View.VISIBLE) {
            chooseView.hide();
        } else if (!sources.isEmpty()) {
            chooseView.show(0);
        }
    }

    /**
     * Volume and brightness drags arrive here but change nothing.
     */
    @Override
    public void onVolumeChange(float percent) {
    }

    @Override
    public void onBrightnessChange(float percent) {
    }

    /** Seeks by the drag: the width of the view is a minute. */
    @Override
    public void onHorizontalScroll(float distanceX, float totalDistanceX, GestureAction action) {
        if (action == GestureAction.START) {
            // The start position is taken once, so each PROGRESS event seeks from it by the total
            // drag, not by the last step.
            seekStart = videoView.getCurrentPosition();
        } else if (action == GestureAction.PROGRESS && seekStart >= 0 && getWidth() > 0) {
            // The drag total is subtracted, so dragging right seeks back. Example: from 90000 ms,
            // a 500 px drag on a 1000 px wide view gives 90000 - 30000 = 60000 ms. Targets below 0
            // are clamped to 0.
            int target = seekStart - (int) (totalDistanceX / getWidth() * 60000);
            videoView.seekTo(Math.max(0, target));
        } else if (action == GestureAction.END) {
            // Clearing the start makes PROGRESS events ignored until the next START.
            seekStart = -1;
        }
    }
}

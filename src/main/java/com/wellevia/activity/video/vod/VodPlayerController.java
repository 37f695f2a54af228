/*
 * Keeps one video player at a time in static state. play stops any previous player, creates a new
 * one, lays it over the activity content and starts it. stop or the player's close button clears
 * that state. The listener hears onShow once playback is requested, onClose from the close button
 * and onFail for bad input.
 */
package com.wellevia.activity.video.vod;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellevia.activity.media.PlayerFactory;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.VodCloseListener;

import java.lang.ref.WeakReference;

/**
 * A caller's full-screen video: the SDK's player over the activity, closed by the user or stop().
 */
public class VodPlayerController {
    /**
     * Held weakly, so isShowing turns false once the player is collected, even without stop.
     */
    private static WeakReference<WMVodPlayer> current;
    private static IVodShowListener currentListener;

    public static void play(Activity activity, String path, final IVodShowListener listener) {
        if (activity == null || TextUtils.isEmpty(path)) {
            if (listener != null) {
                // Bad input changes no state, and a current player keeps playing.
                listener.onFail(-501, "activity or path is empty.");
            }
            return;
        }
        stop();
        WMVodPlayer player = PlayerFactory.getInstance().createVodPlayer(activity);
        player.setWindow(activity.getWindow());
        player.setVodCloseClickListener(new VodCloseListener() {
            @Override
            public void onPauseOrPlay(boolean pauseOrPlay) {
            }

            @Override
            public void close() {
                // State is cleared before the caller is told, so isShowing is already false inside
                // onClose.
                current = null;
                currentListener = null;
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        activity.addContentView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        current = new WeakReference<>(player);
        currentListener = listener;
        PlayerFactory.getInstance().play(player, path, "", "", null);
        if (listener != null) {
            listener.onShow();
        }
    }

    public static boolean isShowing() {
        return current != null && current.get() != null;
    }

    public static void stop() {
        // stop closes the player and clears state but does not call onClose itself.
        WMVodPlayer player = current == null ? null : current.get();
        if (player != null) {
            player.close();
        }
        current = null;
        currentListener = null;
    }
}

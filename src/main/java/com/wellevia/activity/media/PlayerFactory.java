/*
 * Gives callers one shared factory that builds a WMVodPlayer for an activity and passes a url,
 * title, resolution and source list unchanged to that player's play method.
 */
package com.wellevia.activity.media;

import android.app.Activity;

import com.wellevia.activity.media.model.PlayItem;
import com.wellevia.activity.player.widget.WMVodPlayer;

import java.util.List;

/**
 * Makes the SDK's video player and starts a source on it.
 */
public class PlayerFactory {
    /**
     * JVM class loading creates INSTANCE lazily and only once.
     */
    private static final class InstanceHolder {
        private static final PlayerFactory INSTANCE = new PlayerFactory();
    }

    public static PlayerFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public WMVodPlayer createVodPlayer(Activity activity) {
        return new WMVodPlayer(activity);
    }

    public void play(WMVodPlayer player, String url, String title, String resolution, List<PlayItem> sources) {
        player.play(url, title, resolution, sources);
    }
}

package com.wellevia.activity;

import android.app.Activity;
import android.view.Window;
import android.widget.RelativeLayout;

import com.wellevia.activity.models.VodInfo;
import com.wellevia.activity.player.widget.WMVodPlayer;

/**
 * The screen that holds an SDK web view (dialog, view or activity), as the bridge helpers reach it.
 */
public interface ActivityCallback {
    Activity getCurrentActivity();

    Window getCurrentWindow();

    boolean setVodPlayer(WMVodPlayer player, VodInfo info, RelativeLayout.LayoutParams params);

    void closeVodPlayer();

    void close();
}

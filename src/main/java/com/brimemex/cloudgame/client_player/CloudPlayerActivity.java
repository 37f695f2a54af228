package com.brimemex.cloudgame.client_player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.ACGGamePaaSService;
import com.brimemex.cloudgame.client_core.ViewIds;
import com.brimemex.cloudgame.client_player.common.CGReconnectState;
import com.brimemex.cloudgame.client_player.event.CloudEventHandler;
import com.brimemex.cloudgame.client_player.event.NotifyCallback;
import com.brimemex.cloudgame.client_player.event.PaasListener;
import com.brimemex.cloudgame.client_player.model.GameStatisticBean;
import com.brimemex.cloudgame.common.base.BaseActivity;

/**
 * The game screen's player: plays the game named by the intent (user_id, game_id, schedule) through the cloud game
 * PaaS on the layout's game_layout, and hands the session's events to the hooks below.
 */
public abstract class CloudPlayerActivity extends BaseActivity {

    private FrameLayout gameLayout;
    private CloudEventHandler eventHandler;
    private PaasListener paasListener;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        onInitViews();
    }

    protected void onInitViews() {
        gameLayout = findViewById(ViewIds.game_layout);
    }

    /**
     * A screen that goes without leaving the game (exit, kick, logout stop the player first) still ends its session.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (paasListener != null) {
            stopPlayer();
        }
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Starts the session: the PaaS events go to the event handler, which reports back to this screen, then the game
     * is prepared with the schedule the business server gave.
     */
    protected void startPlayer() {
        Intent intent = getIntent();
        eventHandler = new CloudEventHandler(this, gameLayout);
        eventHandler.setPlayerStateListener(new PlayerStateListener() {
            @Override
            public void onGameStart() {
                onPlayerStart();
            }

            @Override
            public void onGameReady() {
                onPlayerReady();
                onDataChannelReady();
            }

            @Override
            public void onGameStop() {
                stopPlayer();
                onPlayerDestroy();
            }

            @Override
            public void onNoDuration(String msg) {
                onPlayerNotice(msg);
            }

            @Override
            public void onReconnectStateChanged(CGReconnectState reconnectState, String msg) {
                onPlayerStatusChanged(reconnectState.name());
            }
        });
        eventHandler.setReceiveDataListener(this::onReceiveRemoteData);
        eventHandler.setStatisticListener(this::onGameStatistic);
        paasListener = new PaasListener(getApplicationContext(), eventHandler);
        ACGGamePaaSService.addListener(paasListener);
        eventHandler.onPrepareGame(intent.getStringExtra("user_id"), intent.getStringExtra("game_id"),
                intent.getStringExtra("schedule"));
    }

    protected void stopPlayer() {
        ACGGamePaaSService.getCoreManager().stop();
        if (paasListener != null) {
            ACGGamePaaSService.removeListener(paasListener);
            paasListener = null;
        }
    }

    protected void sendClientDataToCloud(byte[] data) {
        ACGGamePaaSService.getInteractManager().sendDataToGame(data);
    }

    /**
     * Sends typed text to the game; the callback gets "" when it went out, or the error.
     */
    protected void sendInputText(String text, NotifyCallback callback) {
        try {
            ACGGamePaaSService.getInteractManager().sendTextToGame(text);
            callback.onNotify("");
        } catch (RuntimeException e) {
            callback.onNotify(String.valueOf(e.getMessage()));
        }
    }

    protected void showLoadingWithText(String str) {
    }

    public void onPlayerStart() {
    }

    public void onPlayerReady() {
    }

    public void onDataChannelReady() {
    }

    public void onPlayerDestroy() {
    }

    public void onReceiveRemoteData(byte[] data) {
    }

    protected void onGameStatistic(GameStatisticBean gameStatisticBean) {
    }

    protected void onPlayerNotice(String message) {
    }

    protected void onPlayerStatusChanged(String code) {
    }
}

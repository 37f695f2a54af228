/*
 * Turns player events routed from PaasListener into feedback on the hosting Activity and into
 * calls on the registered listeners. Errors, kick-outs and failed reconnects share one lazily
 * built PromptDialog. Its exit button forwards to PlayerStateListener.onGameStop, and its
 * reconnect button asks the SDK to reconnect and then replays the RECONNECTING state.
 * onPrepareGame begins a session, and SDK state events later reach startGameCore and then
 * onGameReady, which closes any open dialog. The three listeners are optional and are checked for
 * null at every use, so events that arrive before a setter is called are only logged or shown,
 * never forwarded.
 */
package com.brimemex.cloudgame.client_player.event;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.cloudgame.ACGGamePaaSService;
import com.alibaba.cloudgame.service.model.CGNotifyActionResultParams;
import com.alibaba.cloudgame.service.plugin_protocol.CGRemoteBusNotifyType;
import com.brimemex.cloudgame.client_player.OnReceiveDataListener;
import com.brimemex.cloudgame.client_player.PlayerStateListener;
import com.brimemex.cloudgame.client_player.common.CGReconnectState;
import com.brimemex.cloudgame.client_player.model.GameStatisticBean;
import com.brimemex.cloudgame.client_player.model.KickMsgBean;
import com.brimemex.cloudgame.common.analytics.EventReporter;
import com.brimemex.cloudgame.common.util.JsonUtils;
import com.brimemex.cloudgame.common.util.LogUtil;
import com.brimemex.cloudgame.common.util.PermissionRequester;
import com.evdavan.sdk.util.ResourceUtil;
import com.brimemex.cloudgame.common.widget.PromptDialog;

public class CloudEventHandler implements PlayerEventCallback {
    private final Activity activity;
    /**
     * The application context is used for analytics uploads and some string lookups, so those
     * calls do not depend on the Activity.
     */
    private final Context appContext;
    private final FrameLayout gameLayout;
    private PlayerStateListener playerStateListener;
    private OnReceiveDataListener receiveDataListener;
    /**
     * One dialog is reused by every prompt. It stays null until the first showDialog call, so
     * dismissDialog does nothing before any prompt has appeared.
     */
    private PromptDialog dialog;
    private StatisticListener statisticListener;

    /**
     * The caller must pass a non-null Activity, since its application context is read right away;
     * gameLayout is kept for startGameCore, where the SDK core is started in it.
     */
    public CloudEventHandler(Activity activity, FrameLayout gameLayout) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.gameLayout = gameLayout;
    }

    /**
     * 点击了退出游戏，直接调用退出游戏
     */
    private final View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventReporter.uploadEventWithoutHint(appContext, "exitAfterCloudGamingError");

            // This handler only notifies the listener, so with no PlayerStateListener set the
            // click does nothing here beyond the analytics event.
            notifyGameStop();
        }
    };

    /**
     * 弹出dialog提示用户出错，点击了重连按钮，会再次触发重连流程
     */
    private final View.OnClickListener reconnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventReporter.uploadEventWithoutHint(appContext, "reconnectAfterCloudGamingError");

            // retryConnect both asks the SDK to reconnect and reports RECONNECTING, so a manual
            // retry also uploads the begin event and notifies the listener.
            retryConnect();
        }
    };

    private void dismissDialog() {
        Dialog currentDialog = dialog;
        if (currentDialog != null && currentDialog.isShowing()) {
            // Dismissal is skipped when there is no Activity or it is already finishing. Only a
            // dialog that is currently showing is ever dismissed.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            dialog.dismiss();
        }
    }

    /**
     * 通知游戏停止
     */
    private void notifyGameStop() {
        if (playerStateListener != null) {
            playerStateListener.onGameStop();
        }
    }

    /**
     * 显示一个公共的dialog弹窗
     */
    private void showDialog(String msg,
                            String positiveText,
                            View.OnClickListener positiveListener,
                            String negativeText,
                            View.OnClickListener negativeListener,
                            boolean cancelable) {
        // The dialog is built once, with the Activity as its context, on the first prompt.
        if (dialog == null) {
            dialog = new PromptDialog.AlertDialogBuilder(activity).build();
        }

        // Content and buttons are overwritten on every call, so a later error replaces the text
        // and handlers of a dialog that is already visible instead of stacking a second one.
        dialog.setContentText(msg);
        dialog.setPositiveButton(positiveText, positiveListener);
        dialog.setNegativeButton(negativeText, negativeListener);
        dialog.setCancelable(cancelable);

        // show() is called only when the dialog is hidden; a visible dialog simply takes on the
        // new content.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 显示普通样式的dialog，只包括内容+一个按钮
     */
    private void showSimpleDialog(String msg, String text, View.OnClickListener listener, boolean cancelable) {
        // Used where the user can only exit: kick-outs, high errors and, outside touch mode,
        // failed reconnects.
        showDialog(msg, text, listener, null, null, cancelable);
    }

    @Override
    public void onGameStatistic(GameStatisticBean statisticBean) {
        // Statistics are only forwarded; nothing is shown to the user.
        if (statisticListener != null) {
            statisticListener.onGameStatistic(statisticBean);
        }
    }

    @Override
    public void onGameLoading(String eventCode, String msg) {
        LogUtil.debug("CloudEventHandler", "onGameLoading: ");
        // Loading messages become toasts only when LogUtil reports debug mode, and only when the
        // message is non-empty.
        if (LogUtil.isEnabled() && !TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGameCriticalError(String msg) {
        LogUtil.debug("CloudEventHandler", "onGameCriticalError: " + msg);

        // Critical errors offer both exit and reconnect, and the dialog is not cancelable, so the
        // user has to press one of the two buttons.
        showDialog(msg, ResourceUtil.getString(activity, "player_stop_game"), exitClickListener,
                ResourceUtil.getString(activity, "player_reconnect"), reconnectClickListener,
                false);
    }

    @Override
    public void onNotifyAction(String notifyType) {
        // notifyType must be non-null, because equals is called on it. Microphone and
        // picture-saving requests first ask for the matching permission and report whether it was
        // granted.
        if (notifyType.equals(CGRemoteBusNotifyType.TYPE_MIC.getDesc())) {
            PermissionRequester.requestMicPermission(activity, true, new PermissionRequester.PermissionResultListener() {
                @Override
                public void onPermissionResult(boolean enable) {
                    CGNotifyActionResultParams params = new CGNotifyActionResultParams();
                    // The anonymous listener captures notifyType, so the result is sent back for
                    // the same type that was requested.
                    params.notifyType = notifyType;
                    params.enable = enable;
                    ACGGamePaaSService.getInteractManager().notifyActionResult(params);
                }
            });
        } else if (notifyType.equals(CGRemoteBusNotifyType.TYPE_SAVE_PIC.getDesc())) {
            PermissionRequester.requestStoragePermission(activity, true, new PermissionRequester.PermissionResultListener() {
                @Override
                public void onPermissionResult(boolean enable) {
                    CGNotifyActionResultParams params = new CGNotifyActionResultParams();
                    params.notifyType = notifyType;
                    params.enable = enable;
                    ACGGamePaaSService.getInteractManager().notifyActionResult(params);
                }
            });
        } else {
            // Other types need no permission, so the result goes back at once with enable set to
            // true.
            CGNotifyActionResultParams params = new CGNotifyActionResultParams();
            params.notifyType = notifyType;
            params.enable = true;
            ACGGamePaaSService.getInteractManager().notifyActionResult(params);
        }
    }

    @Override
    public void onPrepareGame(String userId, String mixGameId, String session) {
        // 启动游戏
        onGameStart();
        // The listener's onGameStart runs before the prepare request is handed to the SDK.
        GameHelper.prepareGame(userId, mixGameId, session);
    }

    @Override
    public void setReceiveDataListener(OnReceiveDataListener listener) {
        // Replaces any earlier listener; null stops forwarding of remote data.
        this.receiveDataListener = listener;
    }

    @Override
    public void onGameHighError(String code, String msg) {
        LogUtil.debug("CloudEventHandler", "onGameHighError: " + msg);

        // code is parsed as a decimal int and passed after msg into the format string; for code
        // "701098" the format receives msg and 701098. A code that is not numeric makes parseInt
        // throw NumberFormatException.
        showSimpleDialog(String.format(
                ResourceUtil.getString(appContext, "player_tips_start_game_high_error"),
                msg,
                Integer.parseInt(code)
                ),
                ResourceUtil.getString(activity, "player_stop_game"),
                exitClickListener, false
        );
    }

    @Override
    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    @Override
    public void onKickOut(String msg) {
        LogUtil.debug("CloudEventHandler", "onKickOut: " + msg);

        // When parsing yields null, the kick-out is ignored and no dialog appears.
        KickMsgBean kickMsgBean = JsonUtils.fromJson(msg, KickMsgBean.class);
        if (kickMsgBean == null) {
            return;
        }

        LogUtil.verbose("CloudEventHandler", "onKickOut: " + kickMsgBean.getMsg() + " ----- " + kickMsgBean.getType());

        String tipsMsg = kickMsgBean.getMsg();

        // Type 20001 goes to onNoDuration with the server text and shows no dialog here. Without a
        // listener, it is dropped.
        if (kickMsgBean.getType() == 20001) {
            // 时长不足，交给监听方处理
            if (playerStateListener != null) {
                playerStateListener.onNoDuration(tipsMsg);
            }
            return;
        }

        // Type 2 swaps the server text for a local resource string; every other type shows the
        // server's msg unchanged.
        if (kickMsgBean.getType() == 2) {
            tipsMsg = ResourceUtil.getString(appContext, "player_tips_start_game_1");
        }
        showSimpleDialog(tipsMsg, ResourceUtil.getString(activity, "player_stop_game"), exitClickListener, false);
    }

    @Override
    public void setStatisticListener(StatisticListener listener) {
        this.statisticListener = listener;
    }

    @Override
    public void startGameCore() {
        // 启动CoreSDK
        ACGGamePaaSService.getCoreManager().start(activity, gameLayout);
        // Touch and mouse input are switched on right after the core starts, overriding whatever
        // HID settings came before.
        GameHelper.applyTouchConfig();
    }

    /**
     * Not part of PlayerEventCallback; it is reached through onPrepareGame.
     */
    public void onGameStart() {
        LogUtil.debug("CloudEventHandler", "onGameStart: ");

        if (playerStateListener != null) {
            playerStateListener.onGameStart();
        }
    }

    @Override
    public void onGameReady() {
        Log.i("CloudEventHandler", "onGameReady: ");
        if (playerStateListener != null) {
            playerStateListener.onGameReady();
        }
        // The dialog is closed after the listener is notified, which clears any error or reconnect
        // prompt once the game is ready.
        dismissDialog();
    }

    @Override
    public void onReceiveRemoteData(byte[] data) {
        // Logs only the byte count, or "null" when there is no data.
        LogUtil.debug("CloudEventHandler", "onReceiveRemoteData: " + (data != null ? data.length : "null"));

        if (receiveDataListener != null) {
            receiveDataListener.onReceiveRemoteData(data);
        }
    }

    @Override
    public void onReconnectStateChanged(CGReconnectState reconnectState, String msg) {
        LogUtil.debug("CloudEventHandler", "onReconnectStateChanged: " + reconnectState);

        // RECONNECTING and RECONNECT_SUCCEED only upload analytics; RECONNECT_FAIL is the only
        // state that shows a dialog.
        switch (reconnectState) {
            case RECONNECTING:
                EventReporter.uploadEventWithoutHint(appContext, "reconnectCloudGamingBegin");
                break;
            case RECONNECT_FAIL:
                LogUtil.info("CloudEventHandler", "CloudEventHandler: reconnect fail" + msg);
                // In touch mode the failure dialog also offers reconnect; otherwise the user can
                // only exit.
                if (GameHelper.touchMode) {
                    showDialog(ResourceUtil.getString(activity, "player_tips_reconnect_fail"),
                            ResourceUtil.getString(activity, "player_stop_game"), exitClickListener,
                            ResourceUtil.getString(activity, "player_reconnect"), reconnectClickListener,
                            false);
                } else {
                    showSimpleDialog(ResourceUtil.getString(activity, "player_tips_reconnect_fail"),
                            ResourceUtil.getString(activity, "player_stop_game"), exitClickListener,
                            false);
                }
                EventReporter.uploadEventWithoutHint(appContext, "reconnectCloudGamingFail");
                break;
            case RECONNECT_SUCCEED:
                EventReporter.uploadEventWithoutHint(appContext, "reconnectCloudGamingSuccess");
                break;
        }

        // The listener is told after the local handling for every state, including after the
        // failure dialog is shown.
        if (playerStateListener != null) {
            playerStateListener.onReconnectStateChanged(reconnectState, msg);
        }
    }

    /**
     * 手动触发重连，即点击【重连】按钮之后，触发重连流程
     */
    public void retryConnect() {
        ACGGamePaaSService.getInteractManager().retryConnectServer();
        // The message passed along is a local resource string rather than text from the SDK.
        onReconnectStateChanged(CGReconnectState.RECONNECTING, ResourceUtil.getString(appContext, "player_tips_game_reconnecting"));
    }
}

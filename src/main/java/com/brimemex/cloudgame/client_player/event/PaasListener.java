/*
 * Receives every SDK game event through onGameEvent and routes it by level. State changes drive
 * loading messages, core start and readiness. Warnings map to reconnect states. Errors become
 * kick-outs, reconnect failures or high errors, and info events carry statistics, save results,
 * permission actions or remote data. Code 2201012 is treated as a critical error before the level
 * is looked at. Handled cases end in a call on PlayerEventCallback, an analytics upload or a
 * toast; when the callback is null, only the uploads and toasts still happen.
 */
package com.brimemex.cloudgame.client_player.event;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.cloudgame.service.plugin_protocol.CGRemoteBusNotifyType;
import com.alibaba.cloudgame.service.protocol.CGPaaSListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brimemex.cloudgame.client_player.common.CGReconnectState;
import com.brimemex.cloudgame.client_player.common.CommonHints;
import com.brimemex.cloudgame.client_player.model.GameStatisticBean;
import com.brimemex.cloudgame.client_player.model.ServerStopGameInfo;
import com.brimemex.cloudgame.common.analytics.EventReporter;
import com.brimemex.cloudgame.common.util.JsonUtils;
import com.brimemex.cloudgame.common.util.LogUtil;
import com.evdavan.sdk.util.ResourceUtil;
import com.brimemex.cloudgame.common.util.ToastUtil;

import java.util.HashMap;

/**
 * PaaS 事件处理
 */
public class PaasListener implements CGPaaSListener {
    private final PlayerEventCallback callback;
    private final Context appContext;

    public PaasListener(Context appContext, PlayerEventCallback callback) {
        // Only the application context is kept, so the listener does not hold on to a Context
        // passed in as an Activity.
        this.appContext = appContext.getApplicationContext();
        this.callback = callback;
    }

    /**
     * 处理保存结果
     */
    private void handleSaveResult(String msg) {
        // msg must be a JSON object with notifyType; other notify types return early. Status 100
        // shows the success toast, 0 the failure toast, and any other status shows nothing.
        JSONObject contentObject = JSON.parseObject(msg);
        String notifyType = contentObject.getString("notifyType");
        if (!notifyType.equals(CGRemoteBusNotifyType.TYPE_SAVE_PIC.getDesc())) {
            return;
        }
        int status = contentObject.getInteger("status");
        if (status == 100) {
            ToastUtil.showToast(appContext, ResourceUtil.getString(appContext, "player_tips_picture_save_success"));
        } else if (status == 0) {
            ToastUtil.showToast(appContext, ResourceUtil.getString(appContext, "player_tips_picture_save_fail"));
        }
    }

    /**
     * 处理ACTION（如保存截图等权限申请）
     */
    private void handleNotifyAction(String msg) {
        // Only the notifyType field is passed on; CloudEventHandler answers it with a permission
        // request or an immediate enabled result.
        JSONObject contentObject = JSON.parseObject(msg);
        String type = contentObject.getString("notifyType");
        if (callback != null) {
            callback.onNotifyAction(type);
        }
    }

    /**
     * 处理游戏启动中间状态
     */
    private void handleLoading(String eventCode, String eventMsg) {
        if (callback != null) {
            // Logging and forwarding both happen only when a callback is set.
            LogUtil.info("WMCGPaasListener", "handlerGameLoading: " + eventCode + " -- " + eventMsg);
            callback.onGameLoading(eventCode, eventMsg);
        }
    }

    /**
     * 处理错误事件
     */
    private void handleError(String eventCode, String eventMsg) {
        // Three codes are special. 701098 may replace eventMsg with the server's stop text and
        // then falls through to the high-error path. 2501010 becomes RECONNECT_FAIL and 701099 a
        // kick-out; both return without an analytics report. Every other code goes straight to
        // handleHighError.
        switch (eventCode) {
            case "701098":
                ServerStopGameInfo serverStopInfo = JsonUtils.fromJson(eventMsg, ServerStopGameInfo.class);
                if (serverStopInfo != null) {
                    LogUtil.verbose("WMCGPaasListener", "onHandleError: server stop game reason = "
                            + serverStopInfo.getReason()
                    );
                    LogUtil.verbose("WMCGPaasListener", "onHandleError: server stop game msg = "
                            + serverStopInfo.getMsg()
                    );

                    String msg = serverStopInfo.getMsg();
                    // An empty server message keeps the original eventMsg, which is the unparsed
                    // JSON text.
                    if (!TextUtils.isEmpty(msg)) {
                        eventMsg = msg;
                    }
                }
                break;
            case "2501010":
                if (callback != null) {
                    callback.onReconnectStateChanged(CGReconnectState.RECONNECT_FAIL, eventMsg);
                }
                return;
            case "701099":
                if (callback != null) {
                    callback.onKickOut(eventMsg);
                }
                return;
        }

        handleHighError(eventCode, eventMsg);
    }

    /**
     * 处理严重错误事件
     */
    private void handleCriticalError(String eventCode, String eventMsg) {
        if (callback != null) {
            callback.onGameCriticalError(eventMsg);
        }
        // Reported as cloudGamingError even when no callback is set.
        reportEvent("cloudGamingError", eventCode, eventMsg);
    }

    /**
     * 处理高危错误事件
     *
     * @param eventCode 错误码
     * @param eventMsg  错误信息
     */
    private void handleHighError(String eventCode, String eventMsg) {
        LogUtil.info("WMCGPaasListener", "onGameHighError: eventCode = " + eventCode);
        if (callback != null) {
            callback.onGameHighError(eventCode, eventMsg);
        }
        // Reported as cloudGamingCrash even when no callback is set.
        reportEvent("cloudGamingCrash", eventCode, eventMsg);
    }

    /**
     * 处理告警
     */
    private void handleWarning(String eventCode, String eventMsg) {
        reportEvent("cloudGamingWarning", eventCode, eventMsg);
    }

    /**
     * 处理统计
     */
    private void handleStatistic(String eventCode, Object eventData) {
        // msg serves the codes that carry JSON; code 403010 uses eventData itself, which must be a
        // byte[] or the cast throws ClassCastException. Codes not listed are ignored.
        String msg = String.valueOf(eventData);
        switch (eventCode) {
            case "2809000":
                GameStatisticBean statisticBean = JsonUtils.fromJson(msg, GameStatisticBean.class);
                if (statisticBean != null && callback != null) {
                    callback.onGameStatistic(statisticBean);
                }
                break;
            case "2703010":
                handleSaveResult(msg);
                break;
            case "2703020":
                handleNotifyAction(msg);
                break;
            case "403010":
                byte[] bytes = (byte[]) eventData;
                if (callback != null) {
                    callback.onReceiveRemoteData(bytes);
                }
                break;
        }
    }

    /**
     * 处理游戏启动相关事件
     */
    private void handlePrepare(String eventCode, String eventMsg) {
        // Every state change, whatever its code, is first passed on as a loading message. Then
        // 201010 starts the core, 2701010 uploads analytics and 2701040 marks the game ready.
        handleLoading(eventCode, eventMsg);
        switch (eventCode) {
            case "201010":
                if (callback != null) {
                    callback.startGameCore();
                }
                break;
            case "2701010":
                EventReporter.uploadEventWithoutHint(appContext, "prepareCloudGamingSuccess");
                break;
            case "2701040":
                if (callback != null) {
                    callback.onGameReady();
                }
                break;
        }
    }

    /**
     * 重连相关事件
     */
    private void handleReconnect(String eventCode, String eventMsg) {
        CGReconnectState reconnectState;
        // Example: code 2301010 or 2201013 maps to RECONNECT_SUCCEED, and CloudEventHandler
        // uploads reconnectCloudGamingSuccess. A warning code not listed here is reported as
        // cloudGamingWarning, and no state is sent.
        switch (eventCode) {
            case "2201010":
                reconnectState = CGReconnectState.RECONNECTING;
                break;
            case "2301010":
            case "2201013":
                reconnectState = CGReconnectState.RECONNECT_SUCCEED;
                break;
            default:
                handleWarning(eventCode, eventMsg);
                return;
        }

        if (callback != null) {
            callback.onReconnectStateChanged(reconnectState, eventMsg);
        }
    }

    /**
     * 上报错误事件
     */
    private void reportEvent(String event, String eventCode, String eventMsg) {
        // Each report starts from a fresh CommonHints map and adds the code and message before
        // upload.
        HashMap<String, String> params = CommonHints.createCommonParams();
        params.put("errorcode", eventCode);
        params.put("message", eventMsg);
        EventReporter.uploadEvent(appContext, event, params);
    }

    @Override
    public void onGameEvent(String taskId, String eventType, String eventCode, Object eventData, String eventLevel) {
        // 类型为 280 的事件不打印日志
        if (!eventType.equals("280")) {
            // Only eventType 280 skips the log line; eventType must be non-null because equals is
            // called on it.
            LogUtil.debug("WMCGPaasListener", "onGameEvent: " + String.format("type = %s ,code = %s,msg = %s,level = %s", eventType, eventCode, eventData, eventLevel));
        }

        // eventMsg is String.valueOf(eventData), so null data becomes the text "null".
        String eventMsg = String.valueOf(eventData);
        // This check runs before the level switch, so 2201012 is a critical error at any level.
        if (eventCode.equals("2201012")) {
            // 该事件按严重错误处理
            handleCriticalError(eventCode, eventMsg);
            return;
        }

        // Levels other than these four are ignored.
        switch (eventLevel) {
            case "onStateChange":
                handlePrepare(eventCode, eventMsg);
                break;
            case "onWarning":
                handleReconnect(eventCode, eventMsg);
                break;
            case "onError":
                handleError(eventCode, eventMsg);
                break;
            case "onInfo":
                handleStatistic(eventCode, eventData);
                break;
        }
    }
}

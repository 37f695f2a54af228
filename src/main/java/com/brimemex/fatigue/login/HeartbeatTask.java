/*
 * Runs one anti-addiction heartbeat and turns its outcome into a pass or reject decision. A server
 * result with status 1 is a reject: it may show a toast and is reported as a ban notice. Any other
 * status passes, with an optional break-notice toast. On transport failure, a cached pass from an
 * earlier pre-login wins; otherwise codes -5, -3 and -2 reject and all other codes pass. Server
 * error codes of 90000 or more pass, and lower codes reject with the server message. Fallback
 * results are default infos built with the shared requestIp.
 */
package com.brimemex.fatigue.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brimemex.fatigue.api.FatigueDomain;
import com.brimemex.fatigue.callback.FatigueCallback;
import com.brimemex.fatigue.callback.FatigueDecisionCallback;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.core.DfgaEventReporter;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.util.FatigueCache;
import com.brimemex.fatigue.util.FatigueLog;

public class HeartbeatTask extends HeartbeatBaseTask {
    /**
     * userId, serverId and roleId are passed in separately because the anonymous callback captures
     * them for the ban report.
     */
    private HeartbeatTask(Context context, String tag, RequestCommon request, String userId, int serverId, String roleId, boolean isShowToast, FatigueDecisionCallback callback) {
        // The heartbeat URL is read at construction, so it follows whichever domain is current at
        // that moment.
        super(context, FatigueDomain.getHeartbeatUrl(), tag, request, new FatigueCallback() {

            @Override
            public void onSuccess(FatigueManageBaseInfo bean, boolean isManualTimerOff) {
                FatigueLog.logDebug("FatiguePlatform", "心跳：服务器访问成功!");

                // Only status 1 rejects; status 0 or any other value takes the pass branch.
                if (bean.getStatus() == 1) {
//                    禁止
                    if (isShowToast) {
                        // Shows the server's banned reason, or a fixed fallback message when the
                        // reason is empty.
                        Toast.makeText(context, TextUtils.isEmpty(bean.getBannedReason()) ? "防沉迷验证超时，请重新登录" : bean.getBannedReason(), Toast.LENGTH_SHORT).show();
                    }
                    // The decision callback fires before the ban report is sent.
                    callback.onReject(bean, isManualTimerOff);
                    DfgaEventReporter.INSTANCE.reportBanNotice(context, userId, serverId, roleId, bean.getBannedType(), bean.getBannedReason(), bean.getRealUser(), bean.getAccountType());
                } else {

                    FatigueLog.logDebug("FatiguePlatform", "心跳：服务器放行!");
//                    放行
                    if (isShowToast) {
                        // A null or empty break notice skips the toast, but the pass still
                        // happens.
                        if (bean.getBreakNotice() != null && !TextUtils.isEmpty(bean.getBreakNotice())) {
                            Toast.makeText(context, bean.getBreakNotice(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    callback.onPass(bean, isManualTimerOff);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "心跳：code=" + code + ", msg=" + msg);
                // The cache is checked before the error code, so for example a code of -5 still
                // passes for a user whose pass is cached.
                if (FatigueCache.isFatiguePassCached(context, request.getUserId())) {
                    FatigueLog.logDebug("FatiguePlatform", "心跳：已缓存实名且成年,放行!");

                    // isManualTimerOff is false on every transport-failure path, since no server
                    // reply carried the flag.
                    callback.onPass(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp), false);
                } else if (code == -5 || code == -3 || code == -2) {
                    FatigueLog.logDebug("FatiguePlatform", "心跳：网络错误,禁止!");
                    callback.onReject(FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp), false);
                } else {
                    FatigueLog.logDebug("FatiguePlatform", "心跳：其他错误,放行!");
                    callback.onPass(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp), false);
                }
            }

            @Override
            public void onServerFailure(int code, String msg, boolean isManualTimerOff) {
                FatigueLog.logDebug("FatiguePlatform", "code:" + code + "msg:" + msg);
                // codes from 90000 up are server system errors
                if (code >= 90000) {
                    FatigueLog.logDebug("FatiguePlatform", "心跳：服务器返回系统错误,放行!");
                    // Example: code 90001 passes and keeps the server's timer flag.
                    callback.onPass(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp), isManualTimerOff);
                } else {
                    FatigueLog.logDebug("FatiguePlatform", "心跳：服务器返回非系统错误,禁止!");
                    if (isShowToast) {
                        // Unlike a transport failure, a low server code shows the server's message
                        // as a toast when toasts are on.
                        Toast.makeText(context, TextUtils.isEmpty(msg) ? "防沉迷验证超时，请重新登录" : msg, Toast.LENGTH_SHORT).show();
                    }
                    // The reject info built here also carries the server message, through the
                    // four-argument overload.
                    callback.onReject(FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp, msg), isManualTimerOff);
                }

            }
        });
    }

    /**
     * Sets serverId and roleId, which the base class needs for its network error report.
     */
    public static HeartbeatTask create(Context context, String appVersion, String sdkVersion, int version, int appId, String tag, int channelId, String userId, int serverId, String roleId, boolean isShowToast, FatigueDecisionCallback callback) {
        RequestCommon request = new RequestCommon(appId, channelId);
        request.setUserId(userId);
        request.setServerId(serverId);
        request.setRoleId(roleId);
        request.setAppVersion(appVersion);
        request.setSDKVersion(sdkVersion);
        request.setVersion(version);
        return new HeartbeatTask(context, tag, request, userId, serverId, roleId, isShowToast, callback);
    }


    @Override
    public void showProgress() {
        super.showProgress();
    }

}

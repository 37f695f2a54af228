/*
 * Runs the pre-login anti-addiction check and sends every outcome to
 * serverCallback.getFatigueManageBaseInfo, with no toasts. A server result is passed on as is.
 * When it shows civicType 1 with accountType 1, or civicType 2, a pass is cached for the user.
 * HeartbeatTask and this task's own failure path read that cache. The failure rules match
 * HeartbeatTask: a cached pass wins, codes -5, -3 and -2 reject, other transport codes pass,
 * server codes of 90000 or more pass, and lower server codes reject.
 */
package com.brimemex.fatigue.login;

import android.content.Context;

import com.brimemex.fatigue.api.FatigueDomain;
import com.brimemex.fatigue.callback.FatigueCallback;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.open.IPreLoginServerCallback;
import com.brimemex.fatigue.util.FatigueCache;
import com.brimemex.fatigue.util.FatigueLog;

public class PreLoginTask extends HeartbeatBaseTask {

    private PreLoginTask(Context context, String tag, RequestCommon request, IPreLoginServerCallback serverCallback) {
        super(context, FatigueDomain.getPreLoginUrl(), tag, request, new FatigueCallback() {
            @Override
            public void onSuccess(FatigueManageBaseInfo bean, boolean isManualTimerOff) {
                FatigueLog.logDebug("FatiguePlatform", "预登录：服务器访问成功!");
                // The result is handed over before the cache is written, so the callback cannot
                // yet see a cached pass for this reply.
                serverCallback.getFatigueManageBaseInfo(bean, isManualTimerOff);
                // The base class calls onSuccess only with a non-null result, so this check does
                // not change behavior for results from there.
                if (bean != null) {
                    // Examples: civicType 1 with accountType 1 caches a pass, civicType 1 with
                    // accountType 2 does not, and civicType 2 caches one for any account type.
                    if ((bean.getCivicType() == 1 && bean.getAccountType() == 1) || bean.getCivicType() == 2) {
                        // Nothing here ever clears the cache, so a pass saved once keeps
                        // overriding later network failures for this user.
                        FatigueCache.saveFatiguePass(context, request.getUserId());
                    }
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "预登录：code=" + code + ", msg=" + msg);
                // The cached pass is checked first, so no error code can reject a user who passed
                // before.
                if (FatigueCache.isFatiguePassCached(context, request.getUserId())) {
                    FatigueLog.logDebug("FatiguePlatform", "预登录：已缓存实名且成年,放行!");
                    serverCallback.getFatigueManageBaseInfo(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp), false);
                } else if (code == -5 || code == -3 || code == -2) {
                    FatigueLog.logDebug("FatiguePlatform", "预登录：网络错误,禁止!");
                    serverCallback.getFatigueManageBaseInfo(FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp), false);
                } else {
                    FatigueLog.logDebug("FatiguePlatform", "预登录：其他错误,放行!");
                    serverCallback.getFatigueManageBaseInfo(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp), false);
                }

            }

            @Override
            public void onServerFailure(int code, String msg, boolean isManualTimerOff) {
                FatigueLog.logDebug("FatiguePlatform", "code:" + code + "msg:" + msg);
                // codes from 90000 up are server system errors
                if (code >= 90000) {
                    FatigueLog.logDebug("FatiguePlatform", "预登录：服务器返回系统错误,放行!");
                    // Example: code 90000 passes with the server's timer flag.
                    serverCallback.getFatigueManageBaseInfo(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp), isManualTimerOff);
                } else {
                    FatigueLog.logDebug("FatiguePlatform", "预登录：服务器返回非系统错误,禁止!");
                    // The server message is kept in the reject info so the caller can show it.
                    serverCallback.getFatigueManageBaseInfo(FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp, msg), isManualTimerOff);
                }
            }
        });
    }

    /**
     * No server or role id is set, so the base error report sends whatever RequestCommon holds by
     * default for those fields.
     */
    public static PreLoginTask create(Context context, String appVersion, String sdkVersion, int version, int appId, String tag, int channelId, String userId, IPreLoginServerCallback serverCallback) {
        RequestCommon request = new RequestCommon(appId, channelId);
        request.setUserId(userId);
        request.setAppVersion(appVersion);
        request.setSDKVersion(sdkVersion);
        request.setVersion(version);
        return new PreLoginTask(context, tag, request, serverCallback);
    }

}

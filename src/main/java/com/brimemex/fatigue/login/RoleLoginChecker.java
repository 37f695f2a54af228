/*
 * Decides whether a role may log in and reports the result as onPass or onReject on a
 * FatigueResultCallback, optionally showing a toast. create builds a RequestCommon with version,
 * user, server and role. The private constructor hands it to HeartbeatBaseTask with the role-login
 * URL and an anonymous FatigueCallback, which maps each of the base task's outcomes onto pass or
 * reject. A server reply decides by its status. A local failure passes unless no pass is cached
 * for the user and the code is one of three listed codes. A server error code passes at 90000 or
 * above and rejects below that. Default pass and reject objects come from
 * FatigueManageBaseInfoApi, stamped with user, app id and requestIp.
 */
package com.brimemex.fatigue.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brimemex.fatigue.api.FatigueDomain;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.FatigueCallback;
import com.brimemex.fatigue.callback.FatigueResultCallback;
import com.brimemex.fatigue.core.DfgaEventReporter;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.util.FatigueCache;
import com.brimemex.fatigue.util.FatigueLog;

/**
 * 角色登录校验
 */
public class RoleLoginChecker extends HeartbeatBaseTask{

    /**
     * userId, serbverId and roleId are captured only for the ban-notice event, since the request
     * itself carries them inside mRequestCommon.
     */
    private RoleLoginChecker(final Context context, String tag, RequestCommon mRequestCommon, final String userId, final int serbverId, final String roleId, final boolean showToast, final FatigueResultCallback callback) {
        super(context, FatigueDomain.getRoleLoginUrl(), tag, mRequestCommon, new FatigueCallback() {
            @Override
            public void onSuccess(FatigueManageBaseInfo fatigueManageBaseInfo, boolean isCache) {
                FatigueLog.logDebug("FatiguePlatform", "\u89d2\u8272\u767b\u5f55\uff1a\u670d\u52a1\u5668\u8bbf\u95ee\u6210\u529f!");
                // Status 1 is the rejection case. The caller gets onReject with the server's info
                // and the same isCache flag, and the ban notice is reported after that callback.
                // The toast falls back to a fixed text when the banned reason is empty.
                if (fatigueManageBaseInfo.getStatus() == 1) {
                    if (showToast) {
                        Toast.makeText(context, TextUtils.isEmpty(fatigueManageBaseInfo.getBannedReason()) ? "\u9632\u6c89\u8ff7\u9a8c\u8bc1\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55" : fatigueManageBaseInfo.getBannedReason(), Toast.LENGTH_SHORT).show();
                    }
                    callback.onReject(fatigueManageBaseInfo, isCache);
                    DfgaEventReporter.INSTANCE.reportBanNotice(context, userId, serbverId, roleId, fatigueManageBaseInfo.getBannedType(), fatigueManageBaseInfo.getBannedReason(), fatigueManageBaseInfo.getRealUser(), fatigueManageBaseInfo.getAccountType());
                } else {
                    FatigueLog.logDebug("FatiguePlatform", "\u89d2\u8272\u767b\u5f55\uff1a\u670d\u52a1\u5668\u653e\u884c!");
                    // On a pass, a toast appears only when showToast is set and the break notice
                    // is non-empty; no fallback text is used here.
                    if (showToast) {
                        if (!TextUtils.isEmpty(fatigueManageBaseInfo.getBreakNotice())) {
                            Toast.makeText(context, fatigueManageBaseInfo.getBreakNotice(), Toast.LENGTH_SHORT).show();

                        }
                    }
                    callback.onPass(fatigueManageBaseInfo, isCache);
                }
            }

            @Override
            public void onFailure(int code, final String msg) {
                FatigueLog.logDebug("FatiguePlatform", "\u89d2\u8272\u767b\u5f55 code=" + code + ", msg=" + msg);
                String logMsg;
                // A cached pass for this user sends every failure code to onPass, so the three
                // reject codes below are checked only when nothing is cached.
                if (FatigueCache.isFatiguePassCached(context, mRequestCommon.getUserId())) {
                    logMsg = "\u89d2\u8272\u767b\u5f55\uff1a\u5df2\u7f13\u5b58\u5b9e\u540d\u4e14\u6210\u5e74,\u653e\u884c!";
                } else {
                    // Codes -5, -3 and -2 reject with the default reject info and isCache false,
                    // and return before the pass path. Any other code, for example -1, falls
                    // through to onPass with the default pass info.
                    if (code == -5 || code == -3 || code == -2) {
                        FatigueLog.logDebug("FatiguePlatform", "\u89d2\u8272\u767b\u5f55\uff1a\u7f51\u7edc\u9519\u8bef,\u7981\u6b62!");
                        callback.onReject(FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(mRequestCommon.getUserId(), mRequestCommon.getAppId(), requestIp), false);
                        return;
                    }
                    logMsg = "\u89d2\u8272\u767b\u5f55\uff1a\u5176\u4ed6\u9519\u8bef,\u653e\u884c!";
                }
                FatigueLog.logDebug("FatiguePlatform", logMsg);
                callback.onPass(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(mRequestCommon.getUserId(), mRequestCommon.getAppId(), requestIp), false);
            }

            @Override
            public void onServerFailure(int code, final String msg, boolean isCache) {
                FatigueLog.logDebug("FatiguePlatform", "code:" + code + "msg:" + msg);
                // The threshold splits server codes: 90001 passes with the default info while
                // 10001 rejects. isCache is forwarded in both branches.
                if (code >= 90000) {
                    FatigueLog.logDebug("FatiguePlatform", "\u89d2\u8272\u767b\u5f55\uff1a\u670d\u52a1\u5668\u8fd4\u56de\u7cfb\u7edf\u9519\u8bef,\u653e\u884c!");
                    callback.onPass(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(mRequestCommon.getUserId(), mRequestCommon.getAppId(), requestIp), isCache);
                } else {
                    FatigueLog.logDebug("FatiguePlatform", "\u89d2\u8272\u767b\u5f55\uff1a\u670d\u52a1\u5668\u8fd4\u56de\u975e\u7cfb\u7edf\u9519\u8bef,\u7981\u6b62!");
                    if (showToast) {
                        Toast.makeText(context, TextUtils.isEmpty(msg) ? "\u9632\u6c89\u8ff7\u9a8c\u8bc1\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55" : msg, Toast.LENGTH_SHORT).show();
                    }

                    // The server message becomes the banned reason on the shared reject object,
                    // and an empty or null msg is replaced there with a fixed text.
                    callback.onReject(FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(mRequestCommon.getUserId(), mRequestCommon.getAppId(), requestIp, msg), isCache);
                }
            }
        });
    }

    /**
     * Unlike the other factories in this package, no token is set on this request, and the version
     * fields are set alongside the role identifiers.
     */
    public static RoleLoginChecker create(Context context, String appVersion, String sdkVersion, int version, int appId, String tag, int channelId, String userId, int serverId, String roleId, boolean showToast, FatigueResultCallback callback) {
        RequestCommon requestCommon = new RequestCommon(appId, channelId);
        requestCommon.setAppVersion(appVersion);
        requestCommon.setSDKVersion(sdkVersion);
        requestCommon.setUserId(userId);
        requestCommon.setServerId(serverId);
        requestCommon.setRoleId(roleId);
        requestCommon.setVersion(version);
        return new RoleLoginChecker(context, tag, requestCommon, userId, serverId, roleId, showToast, callback);
    }

}

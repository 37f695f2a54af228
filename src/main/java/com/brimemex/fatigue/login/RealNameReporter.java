/*
 * Reports a user's real name and ID number to the save-identification endpoint and reduces the
 * outcome to a single CertifyResultCallback.onResult call. The create factory packs user, token,
 * identity and version fields into a RequestCommon. It hands that RequestCommon, with the URL from
 * FatigueDomain, to HeartbeatBaseTask. The anonymous FatigueCallback adapts each of the base
 * task's three outcomes. A success yields code 0 with the returned info, while local and server
 * failures pass their own code and message with null info.
 */
package com.brimemex.fatigue.login;

import android.content.Context;

import com.brimemex.fatigue.api.FatigueDomain;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.FatigueCallback;
import com.brimemex.fatigue.certify.callback.CertifyResultCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.util.FatigueLog;

public class RealNameReporter extends HeartbeatBaseTask{
    private RealNameReporter(Context context, String tag, RequestCommon mRequestCommon, final CertifyResultCallback callback) {
        // isCache is dropped in every branch because onResult carries no cache flag, so a cached
        // success and a fresh one look the same to the caller.
        super(context, FatigueDomain.getSaveIdentificationUrl(), tag, mRequestCommon, new FatigueCallback() {
            @Override
            public void onSuccess(FatigueManageBaseInfo fatigueManageBaseInfo, boolean isCache) {
                FatigueLog.logDebug("FatiguePlatform", "\u4e0a\u62a5\u5b9e\u540d\u4fe1\u606f\uff1a\u670d\u52a1\u5668\u8bbf\u95ee\u6210\u529f!");
                callback.onResult(0, null, fatigueManageBaseInfo);
            }

            @Override
            public void onFailure(int code, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "\u4e0a\u62a5\u5b9e\u540d\u4fe1\u606f\uff1aonError code=" + code + " msg=" + msg);
                // onFailure and onServerFailure differ only in what they log; both forward the
                // code and message unchanged with null info.
                callback.onResult(code, msg, null);
            }

            @Override
            public void onServerFailure(int code, String msg, boolean isCache) {
                FatigueLog.logDebug("FatiguePlatform", "code:" + code + "msg:" + msg);
                callback.onResult(code, msg, null);
            }
        });
    }

    /**
     * tag sits between appId and channelId here, not beside context, so positional callers must
     * follow this exact order; the token and identity fields are copied into the request before
     * construction.
     */
    public static RealNameReporter create(Context context, String appVersion, String sdkVersion, int version, int appId, String tag, int channelId, String userId, String token, String userName, String userIdNum, CertifyResultCallback callback) {
        RequestCommon requestCommon = new RequestCommon(appId, channelId);
        requestCommon.setUserId(userId);
        requestCommon.setToken(token);
        requestCommon.setRealName(userName);
        requestCommon.setIdNumber(userIdNum);
        requestCommon.setAppVersion(appVersion);
        requestCommon.setSDKVersion(sdkVersion);
        requestCommon.setVersion(version);
        return new RealNameReporter(context, tag, requestCommon, callback);
    }

}

/*
 * Single enum instance that turns redeem events into analytics uploads through DfgaPlatform. Each
 * method builds a string map and uploads it under its own event name, always with the same leading
 * value 12. For example, the verify outcomes send uid, roleid and RedeemCode. Every upload
 * receives the application context.
 */
package com.brimemex.fatigue.redeem;

import android.content.Context;

import com.brimemex.fatigue.util.FatigueLog;
import com.wellevia.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑码系统 DFGA 上报处理
 */
public enum RedeemReporter {
    INSTANCE;

    private static final String TAG = "FatiguePlatform";

    /**
     * 查询角色列表失败
     */
    public void reportQueryRoleListFail(Context context, String uId, int errorCode, String message) {
        FatigueLog.logDebug(TAG, "queryRoleListFail");
        Map<String, String> params = new HashMap<>(1);

        params.put("uid", uId);
        // The error code is sent as its decimal string, so 404 becomes "404".
        params.put("code", String.valueOf(errorCode));
        params.put("msg", message);

        // Only the application context is passed on, never the Activity the caller supplied.
        Context application = context.getApplicationContext();
        DfgaPlatform.getInstance().uploadEvent(application, 12, "queryRoleListFail", params);
    }

    /**
     * 兑换码验证成功
     */
    public void reportVerifySuccess(Context context, String uId, String roleId, String redeemCode) {
        FatigueLog.logDebug(TAG, "verifyRedeemCodeSuccess");
        Map<String, String> params = new HashMap<>(1);

        params.put("uid", uId);
        params.put("roleid", roleId);
        params.put("RedeemCode", redeemCode);

        Context application = context.getApplicationContext();
        DfgaPlatform.getInstance().uploadEvent(application, 12, "verifyRedeemCodeSuccess", params);
    }

    /**
     * 兑换码验证失败
     */
    public void reportVerifyFail(Context context, String uId, String roleId, String redeemCode) {
        FatigueLog.logDebug(TAG, "verifyRedeemCodeFail");
        Map<String, String> params = new HashMap<>(1);

        params.put("uid", uId);
        params.put("roleid", roleId);
        params.put("RedeemCode", redeemCode);

        Context application = context.getApplicationContext();
        DfgaPlatform.getInstance().uploadEvent(application, 12, "verifyRedeemCodeFail", params);
    }
}

/*
 * Supplies default pass and reject FatigueManageBaseInfo objects for callers that must decide
 * without a usable server reply. The enum singleton builds one object of each kind on first
 * request and returns that same instance afterwards. Each later call overwrites the user and
 * request IP, and for rejects the banned reason, on the object earlier callers already hold.
 * Fields such as app id, status and intervals are set once, using the arguments of the first call.
 */
package com.brimemex.fatigue.open;

import android.text.TextUtils;

public enum FatigueManageBaseInfoApi {
    INSTANCE;

    /**
     * These two objects are shared by every caller. Anyone keeping a returned object sees its user
     * and IP change the next time the matching getter runs.
     */
    private FatigueManageBaseInfo mPassFatigueManageBaseInfo;
    private FatigueManageBaseInfo mRejectFatigueManageBaseInfo;

    /**
     * 获取默认的不拦截信息
     */
    public FatigueManageBaseInfo getPassDefaultFatigueManageBaseInfo(String userId, String appId, String requestIp) {
        if (mPassFatigueManageBaseInfo == null) {
            mPassFatigueManageBaseInfo = new FatigueManageBaseInfo();
            try {
                // appId is parsed only when the object is first built. A null or non-numeric value
                // throws, is printed, and leaves the app id at the class default, and later calls
                // with a different appId never change it.
                mPassFatigueManageBaseInfo.setAppId(Long.parseLong(appId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These values differ from the reject defaults in status (0 vs 1), banned type (0 vs
            // 2), real user, account and civic type (1 vs 0), age (18 vs 0) and new heartbeat
            // interval (300 vs 5).
            mPassFatigueManageBaseInfo.setStatus(0);
            mPassFatigueManageBaseInfo.setMStatus(0);
            mPassFatigueManageBaseInfo.setHeartbeatInterval(5);
            mPassFatigueManageBaseInfo.setNewHeartbeatInterval(300);
            mPassFatigueManageBaseInfo.setBannedType(0);
            mPassFatigueManageBaseInfo.setMBannedType(0);
            mPassFatigueManageBaseInfo.setBannedReason("");
            mPassFatigueManageBaseInfo.setMBannedReason("");
            mPassFatigueManageBaseInfo.setRealUser(1);
            mPassFatigueManageBaseInfo.setAccountType(1);
            mPassFatigueManageBaseInfo.setBreakNotice("");
            mPassFatigueManageBaseInfo.setMBreakNotice("");
            mPassFatigueManageBaseInfo.setCivicType(1);
            mPassFatigueManageBaseInfo.setAge(18);
            mPassFatigueManageBaseInfo.setGender(0);
            mPassFatigueManageBaseInfo.setDayOnlineDuration(0);
        }
        mPassFatigueManageBaseInfo.setUserId(userId);
        mPassFatigueManageBaseInfo.setRequestIp(requestIp);

        return mPassFatigueManageBaseInfo;
    }

    /**
     * 获取默认的强制拦截信息
     */
    public FatigueManageBaseInfo getRejectDefaultFatigueManageBaseInfo(String userId, String appId, String requestIp) {
        // Delegates with a null reason, so the banned reason always takes the fixed fallback text.
        return getRejectDefaultFatigueManageBaseInfo(userId, appId, requestIp, null);
    }

    /**
     * 获取默认的强制拦截信息
     */
    public FatigueManageBaseInfo getRejectDefaultFatigueManageBaseInfo(String userId, String appId, String requestIp, String bannedReason) {
        // Built once, so the appId of the first reject call stays for every later reject, whatever
        // appId those calls pass.
        if (mRejectFatigueManageBaseInfo == null) {
            mRejectFatigueManageBaseInfo = new FatigueManageBaseInfo();
            try {
                mRejectFatigueManageBaseInfo.setAppId(Long.parseLong(appId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRejectFatigueManageBaseInfo.setStatus(1);
            mRejectFatigueManageBaseInfo.setMStatus(1);
            mRejectFatigueManageBaseInfo.setHeartbeatInterval(5);
            mRejectFatigueManageBaseInfo.setNewHeartbeatInterval(5);
            mRejectFatigueManageBaseInfo.setBannedType(2);
            mRejectFatigueManageBaseInfo.setMBannedType(2);
            mRejectFatigueManageBaseInfo.setRealUser(0);
            mRejectFatigueManageBaseInfo.setAccountType(0);
            mRejectFatigueManageBaseInfo.setBreakNotice("");
            mRejectFatigueManageBaseInfo.setMBreakNotice("");
            mRejectFatigueManageBaseInfo.setCivicType(0);
            mRejectFatigueManageBaseInfo.setAge(0);
            mRejectFatigueManageBaseInfo.setGender(0);
            mRejectFatigueManageBaseInfo.setDayOnlineDuration(0);
        }
        // The reason, like the user, is set on every call.
        mRejectFatigueManageBaseInfo.setBannedReason(TextUtils.isEmpty(bannedReason)? "\u9632\u6c89\u8ff7\u9a8c\u8bc1\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55": bannedReason);
        mRejectFatigueManageBaseInfo.setMBannedReason(TextUtils.isEmpty(bannedReason)? "\u9632\u6c89\u8ff7\u9a8c\u8bc1\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55": bannedReason);
        mRejectFatigueManageBaseInfo.setUserId(userId);
        mRejectFatigueManageBaseInfo.setRequestIp(requestIp);

        return mRejectFatigueManageBaseInfo;
    }
}

/*
 * Process-wide entry point that sends a redeem code, with role and server details, to the redeem
 * service and reports the outcome to both the caller's callback and RedeemReporter. init must come
 * first: it stores appId, appKey and channelId in the single instance, and every later request
 * reads them. The public verifyRedeemCode overloads only log and forward to doRedeemVerify, which
 * checks connectivity, builds a RedeemRequestAction and starts it. Success maps to
 * verifyRedeem(true, msg), while fail and error map to verifyRedeem(false, msg).
 */
package com.brimemex.fatigue.redeem;

import android.content.Context;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.certify.verify.ToastHelper;
import com.brimemex.fatigue.redeem.net.RedeemRequestAction;
import com.brimemex.fatigue.redeem.open.IVerifyRedeemCallback;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil;
import com.brimemex.fatigue.util.NetworkUtil;

import java.util.HashMap;

/**
 * 兑码系统接入API
 */
public class RedeemApi {
    private static final String TAG = "FatiguePlatform";

    /**
     * Set by init and read by every request. Until init runs they hold 0, null and 0.
     */
    private int mAppId;
    private String mAppKey;
    private int mChannelId;


    private RedeemApi(){

    }

    /**
     * When offline it only shows a toast and returns. verifyRedeemCallback is not called and
     * nothing is reported, so the caller gets no result in that case.
     */
    private void doRedeemVerify(final Context context, final String uid, String oneToken, final String roleId, String roleLevel, String roleVIP, int serverId, final String redeemCode, HashMap<String, String> extraParams, final IVerifyRedeemCallback verifyRedeemCallback) {
        if (NetworkUtil.getInstance(context).getNetworkType() == -1) {
            FatigueLog.logDebug(TAG, "doRedeemVerify Network error");
            ToastHelper.showErrorToast(context, "网络连接不可用，请检查您当前的网络连接是否正常.");
            return;
        }
        RedeemRequestAction.create(context,
                mAppId,
                mAppKey,
                mChannelId,
                roleId,
                roleLevel,
                roleVIP,
                serverId,
                uid,
                oneToken,
                redeemCode,
                extraParams,
                new ApiCallback<BaseResponseCommon>() {
                    @Override
                    public void onFail(int code, String msg) {
                        FatigueLog.logDebug(TAG, "doRedeemVerify onFail code=" + code + " msg=" + msg);
                        if (verifyRedeemCallback != null) {
                            // msg is passed on unchanged, even when null or empty.
                            verifyRedeemCallback.verifyRedeem(false , msg);
                        }
                        RedeemReporter.INSTANCE.reportVerifyFail(context, uid, roleId, redeemCode);
                    }

                    @Override
                    public void onSuccess(BaseResponseCommon response, String msg) {
                        FatigueLog.logDebug(TAG, "doRedeemVerify onSuccess code=" + JsonUtil.toJson(response) + " msg=" + msg);
                        if (verifyRedeemCallback != null) {
                            verifyRedeemCallback.verifyRedeem(true , msg);
                        }
                        RedeemReporter.INSTANCE.reportVerifySuccess(context, uid, roleId, redeemCode);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        FatigueLog.logDebug(TAG, "doRedeemVerify onError code=" + code + " msg=" + msg);
                        //-5：验证超时
                        if (verifyRedeemCallback != null) {
                            // A -5 error still reaches the callback, with the message replaced,
                            // but it is not reported as a failure. Any other error code is
                            // reported.
                            if (code == -5) {
                                msg = "兑换失败，验证超时，请稍后重试";
                            }
                            verifyRedeemCallback.verifyRedeem(false , msg);
                        }
                        if (code != -5) {
                            RedeemReporter.INSTANCE.reportVerifyFail(context, uid, roleId, redeemCode);
                        }
                    }
                }).start();
    }

    /**
     * 获取RedeemApi唯一实例
     *
     * @return RedeemApi 唯一实例
     */
    public static RedeemApi getInstance(){
        // The holder class is loaded on the first call, so the instance is created lazily and only
        // once, with thread safety coming from class initialization.
        return RedeemApi.InstanceHolder.INSTANCE;
    }

    /**
     * 登录需要的参数配置
     */
    public void init(int appId, String appKey, int channelId) {
        // Overwrites the values used by every later request, so calling it again moves all later
        // requests to the new app values.
        mAppId = appId;
        mAppKey = appKey;
        mChannelId = channelId;
    }

    /**
     * 提交兑换码，验证兑换
     * @param uid             用户ID
     * @param oneToken        one平台Token
     * @param roleId          角色唯一标识
     * @param roleLevel       角色等级
     * @param roleVIP         角色VIP等级
     * @param serverId        角色当前服务区ID
     * @param redeemCode      兑换码
     * @param verifyRedeemCallback 兑换结果回调
     */
    public void verifyRedeemCode(Context context, String uid, String oneToken, String roleId, String roleLevel, String roleVIP, int serverId, String redeemCode, IVerifyRedeemCallback verifyRedeemCallback) {
        FatigueLog.logDebug(TAG, "verifyRedeemCode userId=" + uid);
        // Delegates with null extraParams.
        verifyRedeemCode(context, uid, oneToken, roleId, roleLevel, roleVIP,serverId, redeemCode, null, verifyRedeemCallback);
    }

    /**
     * 提交兑换码，验证兑换
     * @param uid             用户ID
     * @param oneToken        one平台Token
     * @param roleId          角色唯一标识
     * @param roleLevel       角色等级
     * @param roleVIP         角色VIP等级
     * @param serverId        角色当前服务区ID
     * @param redeemCode      兑换码
     * @param extraParams     其他拓展参数
     * @param verifyRedeemCallback 兑换结果回调
     */
    public void verifyRedeemCode(Context context, String uid, String oneToken, String roleId, String roleLevel, String roleVIP, int serverId, String redeemCode, HashMap<String, String> extraParams, IVerifyRedeemCallback verifyRedeemCallback) {
        // A null callback is only logged. The request still runs and its outcome is reported, but
        // it is not returned to anyone.
        if (verifyRedeemCallback == null) {
            FatigueLog.logError(TAG, "verifyRedeemCode IVerifyRedeemCodeCallback can't be NULL!!!");
        }
        FatigueLog.logDebug(TAG, "verifyRedeemCode userId=" + uid + " roleId=" + roleId + " roleLevel=" + roleLevel + " roleVipLevel=" + roleVIP + " serverId="+serverId+" redeemCode="+redeemCode + " extraMap=" + extraParams);
        doRedeemVerify(context, uid, oneToken, roleId, roleLevel, roleVIP, serverId, redeemCode, extraParams, verifyRedeemCallback);
    }

    private static class InstanceHolder {
        public static final RedeemApi INSTANCE = new RedeemApi();
    }

}

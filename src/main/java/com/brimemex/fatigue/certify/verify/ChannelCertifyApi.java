/*
 * Asks the channel SDK, through OneSDK's common-function calls, for two things: a real-name intent
 * and the account's current real-name status. Each method first checks that the advanced API
 * exists and supports the function, and otherwise reports -1 at once. Results arrive through the
 * given listener and are passed on to the caller's callback after a few code changes. Any
 * exception while making the call is caught and reported as 1 for the intent and as status 0 for
 * the info query.
 */
package com.brimemex.fatigue.certify.verify;

import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPIAdvanced;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.fatigue.util.FatigueLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelCertifyApi {

    /**
     * 请求渠道实名制意图
     */
    public static void setCertifyIntent(final int channelId, final ISetCertifyIntentCallback setCertifyIntentCallback) {
        // onesdkCommonCallFunction[funGetCertificationIntent]
        // 实名制意图请求能力
        try {
            // A null advanced API is handled the same way as an unsupported function.
            IOneSDKAPIAdvanced onesdkAPIAdvanced = OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced();
            if (onesdkAPIAdvanced != null && onesdkAPIAdvanced.onesdkCommonIsSupportFunction("funGetCertificationIntent")) {
                FatigueLog.logDebug("FatiguePlatform OneChannelUtil", "setCertificationIntent is support");
                // Every channel except 9 sends a null parameter; channel 9 sends a map with
                // forceRealName set to true.
                OneSDKParam param = null;
                if (channelId == 9) {
                    FatigueLog.logDebug("FatiguePlatform OneChannelUtil", "setCertificationIntent EVDAVAN_CHANNEL_ID");
                    // 渠道 9 额外传入 forceRealName=true
                    HashMap<String, Object> paramMap = new HashMap<>();
                    paramMap.put("forceRealName", true);
                    param = new OneSDKParam(paramMap);
                }
                onesdkAPIAdvanced.onesdkCommonCallFunction("funGetCertificationIntent", param, new IOneSDKListener() {
                    @Override
                    public void onOneSDKListenerCallBack(int code, String data) {
                        FatigueLog.logDebug("FatiguePlatform OneChannelUtil", "setCertificationIntent code=" + code + " data=" + data);
                        // The listener's code is otherwise passed to the caller unchanged; only
                        // the pair of channel 7 and code 7016 is turned into 0.
                        if (channelId == 7
                                && code == 7016) {
                            // 渠道 7 返回 7016 表示已实名，按成功处理
                            code = 0;
                            FatigueLog.logDebug("FatiguePlatform OneChannelUtil", "setCertificationIntent HUAWEI_HAS_CERTIFY code=" + code + " data=" + data);
                        }

                        if (setCertifyIntentCallback != null) {
                            setCertifyIntentCallback.setCertifyIntent(code);
                        }
                    }
                });
            } else {
                // -1 tells the caller that this channel cannot make the request.
                if (null != setCertifyIntentCallback) {
                    setCertifyIntentCallback.setCertifyIntent(-1);
                }
                FatigueLog.logDebug("FatiguePlatform OneChannelUtil", "setCertificationIntent not support");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FatigueLog.logDebug("FatiguePlatform OneChannelUtil", "setCertificationIntent Exception");
            // An exception reports 1, the same value RealNameCertifyDialog passes for code 300003.
            if (null != setCertifyIntentCallback) {
                setCertifyIntentCallback.setCertifyIntent(1);
            }
        }
    }

    /**
     * 获取渠道认证信息
     */
    public static void getCertifyInfo(final IGetCertifyInfoCallback getCertifyInfoCallback) {
        // onesdkCommonCallFunction[funGetCertificationInfo]
        // 实名状态查询能力，用于查询游戏当前帐号实名状态。
        try {
            IOneSDKAPIAdvanced onesdkAPIAdvanced = OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced();
            if (null != onesdkAPIAdvanced && onesdkAPIAdvanced.onesdkCommonIsSupportFunction("funGetCertificationInfo")) {
                FatigueLog.logDebug("FatiguePlatform OneChannelUtil", "getCertificationInfo is support");
                // No parameter is sent for the status query.
                onesdkAPIAdvanced.onesdkCommonCallFunction("funGetCertificationInfo", null, new IOneSDKListener() {
                    @Override
                    public void onOneSDKListenerCallBack(int code, String data) {
                        FatigueLog.logDebug("FatiguePlatform OneChannelUtil",
                                "getCertificationInfo code=" + code + " data=" + data);
                        // Any non-zero code skips parsing and ends at the fallback below, which
                        // reports status 0.
                        if (code == 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String msg;
                                int realNameStatus;
                                // realNameStatus takes priority over hasCertificated. Its value is
                                // passed on as is, and only 0 gets the unverified message, so a
                                // status of 2 would be reported with the verified message.
                                if (jsonObject.has("realNameStatus")) {
                                    realNameStatus = jsonObject.getInt("realNameStatus");
                                    if (getCertifyInfoCallback != null) {
                                        // realNameStatus:0 未实名，1:已实名
                                        msg = (realNameStatus == 0) ? "用户未实名" : "用户已实名";
                                        getCertifyInfoCallback.getCertifyInfo(realNameStatus, msg);
                                    }
                                    return;
                                }
                                // With neither key present, getBoolean throws a JSONException,
                                // which is reported as status 0.
                                boolean hasCertificated = jsonObject.getBoolean("hasCertificated");
                                // Maps true to 1 and false to 0, matching the realNameStatus
                                // meaning noted above.
                                realNameStatus = hasCertificated ? 1 : 0;
                                if (getCertifyInfoCallback != null) {
                                    msg = (realNameStatus == 0) ? "用户未实名" : "用户已实名";
                                    getCertifyInfoCallback.getCertifyInfo(realNameStatus, msg);
                                }
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (null != getCertifyInfoCallback) {
                                    // 未知;
                                    getCertifyInfoCallback.getCertifyInfo(0, "用户未实名");
                                }
                                return;
                            }
                        }
                        if (null != getCertifyInfoCallback) {
                            // 未知;
                            getCertifyInfoCallback.getCertifyInfo(0, "用户未实名");
                        }
                    }
                });
            } else {
                if (null != getCertifyInfoCallback) {
                    // -1 marks an unsupported query, unlike 0, which covers both unverified and
                    // unknown.
                    getCertifyInfoCallback.getCertifyInfo(-1, "此渠道不支持查询是否实名");
                }
                FatigueLog.logDebug("FatiguePlatform OneChannelUtil", "getCertificationInfo not support");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FatigueLog.logDebug("FatiguePlatform OneChannelUtil", "getCertificationInfo Exception");
            // Exceptions from the support check or the call itself also report 0 with the
            // unverified message.
            if (null != getCertifyInfoCallback) {
                // 未知;
                getCertifyInfoCallback.getCertifyInfo(0, "用户未实名");
            }
        }
    }
}

/*
 * Reports results to a remote client. Each reporting method packs its arguments into a result bean
 * and wraps that bean in a ResultCommon tagged with a fixed message name. It then serializes the
 * wrapper to JSON, encrypts the JSON with the clientId given at construction, and hands the
 * ciphertext to the Sender. Three pieces of state are shared across calls: the final clientId, the
 * Sender installed through the package-private setSender, and a webContext string that only the
 * web-page callbacks copy into their payloads. setSender has to run before any reporting method,
 * since each one dereferences sender; hasNoSender lets callers check that first.
 */
package com.brimemex.cloudgame.client_bridge.activity;

import com.brimemex.cloudgame.client_bridge.Sender;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultActivitySDKGetActivityAwardsList;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultActivitySDKGetActivityListByTypes;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultActivitySDKGetActivityMaterialActIdList;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultActivitySDKGetOutOfServiceAnnouncement;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultActivitySDKOnActivityData;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultActivitySDKOnJsAction;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultActivitySDKOnWebClose;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultActivitySDKSendEventToJs;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultActivitySDKShowActivityListByTypes;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultActivitySDKShowActivityListByTypesAndExtend;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultActivitySDKShowSurveyUrl;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultCommon;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneFunctionSDKFatigueInfo;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneFunctionSDKGetCertifyInfo;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneFunctionSDKGetUserRoleInfoList;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneFunctionSDKOpenCdkeyCertify;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneFunctionSDKSetCertifyIntent;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKCommonCallFunction;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKCommonIsSupportFunction;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetAppUUID;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetBIName;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetChannelId;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetChannelMediaId;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetChannelName;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetChannelPlatform;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetDeviceInfo;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetDeviceModel;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetDeviceRAM;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetDeviceSys;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetMainChannelId;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetPlatformOS;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetSubchannelId;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetToken;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetUserIP;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKGetUserId;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKIsHasLogin;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKPay;
import com.brimemex.cloudgame.common.util.CryptoUtil;
import com.brimemex.cloudgame.common.util.JsonUtils;
import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;

import java.util.List;

/**
 * Holds no lock or queue. Each call builds and sends at most one message at the moment it is made,
 * and calls from different threads share the sender and webContext fields without synchronization.
 */
public class SdkBridge {
    /**
     * Null until setSender runs. Every path that sends dereferences it, so a reporting call made
     * before then throws NullPointerException.
     */
    private Sender sender;
    /**
     * Null until setWebContext runs. onJsAction and onWebClose read whatever value is current when
     * they are called, so a later setWebContext affects only messages built afterwards.
     */
    private String webContext;
    /**
     * Passed as the first argument to CryptoUtil.encrypt for every outgoing message, so all
     * messages from one instance are encrypted with the same clientId.
     */
    private final String clientId;

    /**
     * Leaves sender and webContext null; the owner must still install a Sender before any
     * reporting method can run.
     */
    public SdkBridge(String clientId) {
        this.clientId = clientId;
    }

    /**
     * resultJson is handed to the bean as a plain string without parsing or validation here, so it
     * ends up as JSON text nested inside the outer JSON before encryption.
     */
    public void commonCallFunction(String status, int type, String resultJson) {
        ResultOneSDKCommonCallFunction result = new ResultOneSDKCommonCallFunction(status, type, resultJson);
        // The first ResultCommon argument is the message name. Each fixed-name method in this
        // class uses a distinct name, so the name alone identifies which method produced a
        // message, and a copied method must get a new one.
        String data = JsonUtils.toJson(new ResultCommon<ResultOneSDKCommonCallFunction>("onesdkCommonCallFunction", result), ResultCommon.class);
        // The order is serialize, then encrypt, then send, and the Sender receives the ciphertext,
        // not the JSON; this method returns only after sendClientData returns.
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Carries a string status beside the boolean state, under the name
     * onesdkCommonIsSupportFunction; neither value is checked here.
     */
    public void commonIsSupportFunction(String status, boolean state) {
        ResultOneSDKCommonIsSupportFunction result = new ResultOneSDKCommonIsSupportFunction(status, state);
        String data = JsonUtils.toJson(new ResultCommon<ResultOneSDKCommonIsSupportFunction>("onesdkCommonIsSupportFunction", result), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * The same three-step tail as commonCallFunction, under onesdkGetAppUUID.
     */
    public void getAppUUID(String uuid) {
        ResultOneSDKGetAppUUID result = new ResultOneSDKGetAppUUID(uuid);
        String data = JsonUtils.toJson(new ResultCommon<ResultOneSDKGetAppUUID>("onesdkGetAppUUID", result), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Reports the BI name string under onesdkGetBIName, with no null check on it.
     */
    public void getBIName(String biName) {
        ResultOneSDKGetBIName result = new ResultOneSDKGetBIName(biName);
        String data = JsonUtils.toJson(new ResultCommon<ResultOneSDKGetBIName>("onesdkGetBIName", result), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Takes an int, as getMainChannelId, getSubchannelId and getPlatformOS do, while the other
     * getters here take strings.
     */
    public void getChannelId(int channelId) {
        ResultOneSDKGetChannelId result = new ResultOneSDKGetChannelId(channelId);
        String data = JsonUtils.toJson(new ResultCommon<ResultOneSDKGetChannelId>("onesdkGetChannelId", result), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Builds the wrapper into a local before serializing, which produces the same calls as the
     * inline form used by getChannelName.
     */
    public void getChannelMediaId(String mediaId) {
        ResultOneSDKGetChannelMediaId res = new ResultOneSDKGetChannelMediaId(mediaId);
        ResultCommon<ResultOneSDKGetChannelMediaId> result = new ResultCommon<>("onesdkGetChannelMediaId", res);
        String data = JsonUtils.toJson(result, ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Reports the channel name under onesdkGetChannelName.
     */
    public void getChannelName(String channelName) {
        ResultOneSDKGetChannelName result = new ResultOneSDKGetChannelName(channelName);
        String data = JsonUtils.toJson(new ResultCommon<ResultOneSDKGetChannelName>("onesdkGetChannelName", result), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Platform is a String here, while getPlatformOS reports an int under a different name.
     */
    public void getChannelPlatform(String platform) {
        ResultOneSDKGetChannelPlatform res = new ResultOneSDKGetChannelPlatform(platform);
        ResultCommon<ResultOneSDKGetChannelPlatform> result = new ResultCommon<>("onesdkGetChannelPlatform", res);
        String data = JsonUtils.toJson(result, ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * The eight arguments go to the bean constructor by position. Swapping two string arguments,
     * say model and deviceId, compiles but sends mislabeled values; width is an int while height
     * is a String, so only those two cannot be swapped silently.
     */
    public void getDeviceInfo(String os, String model, String deviceId, int width, String height, String vendor, String sdkVersion, String sysVersion) {
        ResultOneSDKGetDeviceInfo res = new ResultOneSDKGetDeviceInfo(os, model, deviceId, width, height, vendor, sdkVersion, sysVersion);
        ResultCommon<ResultOneSDKGetDeviceInfo> result = new ResultCommon<>("onesdkGetDeviceInfo", res);
        String data = JsonUtils.toJson(result, ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Single-field counterpart of the model value inside getDeviceInfo, sent under its own name
     * onesdkGetDeviceModel.
     */
    public void getDeviceModel(String model) {
        ResultOneSDKGetDeviceModel res = new ResultOneSDKGetDeviceModel(model);
        ResultCommon<ResultOneSDKGetDeviceModel> result = new ResultCommon<>("onesdkGetDeviceModel", res);
        String data = JsonUtils.toJson(result, ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * RAM arrives as a String and is not converted to a number here.
     */
    public void getDeviceRAM(String ram) {
        ResultOneSDKGetDeviceRAM res = new ResultOneSDKGetDeviceRAM(ram);
        ResultCommon<ResultOneSDKGetDeviceRAM> result = new ResultCommon<>("onesdkGetDeviceRAM", res);
        String data = JsonUtils.toJson(result, ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Reports the system string under onesdkGetDeviceSys.
     */
    public void getDeviceSys(String sys) {
        ResultOneSDKGetDeviceSys res = new ResultOneSDKGetDeviceSys(sys);
        ResultCommon<ResultOneSDKGetDeviceSys> result = new ResultCommon<>("onesdkGetDeviceSys", res);
        String data = JsonUtils.toJson(result, ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Same int shape as getChannelId, but tagged onesdkGetMainChannelId.
     */
    public void getMainChannelId(int channelId) {
        ResultOneSDKGetMainChannelId result = new ResultOneSDKGetMainChannelId(channelId);
        String data = JsonUtils.toJson(new ResultCommon<ResultOneSDKGetMainChannelId>("onesdkGetMainChannelId", result), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Reports an int OS value under onesdkGetPlatformOS.
     */
    public void getPlatformOS(int platformOS) {
        ResultOneSDKGetPlatformOS res = new ResultOneSDKGetPlatformOS(platformOS);
        ResultCommon<ResultOneSDKGetPlatformOS> result = new ResultCommon<>("onesdkGetPlatformOS", res);
        String data = JsonUtils.toJson(result, ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Same int shape as getChannelId, but tagged onesdkGetSubchannelId.
     */
    public void getSubchannelId(int subchannelId) {
        ResultOneSDKGetSubchannelId result = new ResultOneSDKGetSubchannelId(subchannelId);
        String data = JsonUtils.toJson(new ResultCommon<ResultOneSDKGetSubchannelId>("onesdkGetSubchannelId", result), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * The token travels only inside the encrypted payload; nothing in this method logs or stores
     * it.
     */
    public void getToken(String token) {
        ResultOneSDKGetToken result = new ResultOneSDKGetToken(token);
        String data = JsonUtils.toJson(new ResultCommon<ResultOneSDKGetToken>("onesdkGetToken", result), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Reports the IP string as received under onesdkGetUserIP.
     */
    public void getUserIP(String userIp) {
        ResultOneSDKGetUserIP res = new ResultOneSDKGetUserIP(userIp);
        ResultCommon<ResultOneSDKGetUserIP> result = new ResultCommon<>("onesdkGetUserIP", res);
        String data = JsonUtils.toJson(result, ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Reports the user id string under onesdkGetUserId.
     */
    public void getUserId(String userId) {
        ResultOneSDKGetUserId result = new ResultOneSDKGetUserId(userId);
        String data = JsonUtils.toJson(new ResultCommon<ResultOneSDKGetUserId>("onesdkGetUserId", result), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Reports a boolean login flag under onesdkIsHasLogin.
     */
    public void isHasLogin(boolean isHasLogin) {
        ResultOneSDKIsHasLogin res = new ResultOneSDKIsHasLogin(isHasLogin);
        ResultCommon<ResultOneSDKIsHasLogin> result = new ResultCommon<>("onesdkIsHasLogin", res);
        String data = JsonUtils.toJson(result, ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Carries only productName, roleId and productTag; no amount or price is part of this message.
     */
    public void pay(String productName, String roleId, String productTag) {
        ResultOneSDKPay res = new ResultOneSDKPay(productName, roleId, productTag);
        ResultCommon<ResultOneSDKPay> result = new ResultCommon<>("onesdkPay", res);
        String data = JsonUtils.toJson(result, ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Shared tail for the activity methods, and callable directly with any prebuilt ResultCommon.
     * The message name comes from content itself, so this path does the same serialize, encrypt
     * and send steps as the inline methods but leaves the name entirely to the caller.
     */
    public void sendResult(ResultCommon<?> content){
        String data = JsonUtils.toJson(content, ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Package-private, so only code in this package can install the Sender. A second call replaces
     * the previous Sender for all later messages, and passing null returns the bridge to the state
     * hasNoSender reports.
     */
    void setSender(Sender sender) {
        this.sender = sender;
    }

    /**
     * Public, unlike setSender. The value is never sent on its own; it is only copied into
     * onJsAction and onWebClose payloads.
     */
    public void setWebContext(String webContext) {
        this.webContext = webContext;
    }

    /**
     * The activity methods route through sendResult instead of repeating the encryption step. This
     * one carries the awards list as a JSON string plus a numeric awardCode and an errorMsg beside
     * the boolean status.
     */
    public void activitySDKGetActivityAwardsList(boolean status, String awardsJsonStr, int awardCode, String errorMsg) {
        ResultActivitySDKGetActivityAwardsList content = new ResultActivitySDKGetActivityAwardsList(status, awardsJsonStr, awardCode, errorMsg);
        ResultCommon<ResultActivitySDKGetActivityAwardsList> result = new ResultCommon<>("activitySDK_getActivityAwardsList", content);
        sendResult(result);
    }

    /**
     * getActivityAwardsStatus, getActivityData, getActivityDetail, getActivityList and
     * receiveActivityAwards all reuse ResultActivitySDKOnActivityData with the same status and
     * errorMsg pair. Only the message name tells them apart.
     */
    public void getActivityAwardsStatus(boolean status, String errorMsg) {
        ResultActivitySDKOnActivityData content = new ResultActivitySDKOnActivityData(status, errorMsg);
        ResultCommon<ResultActivitySDKOnActivityData> result = new ResultCommon<>("activitySDK_getActivityAwardsStatus", content);
        sendResult(result);
    }

    /**
     * Same payload shape as getActivityAwardsStatus, distinguished only by
     * activitySDK_getActivityData.
     */
    public void getActivityData(boolean status, String errorMsg) {
        ResultActivitySDKOnActivityData content = new ResultActivitySDKOnActivityData(status, errorMsg);
        ResultCommon<ResultActivitySDKOnActivityData> result = new ResultCommon<>("activitySDK_getActivityData", content);
        sendResult(result);
    }

    /**
     * Same payload shape as getActivityAwardsStatus, distinguished only by
     * activitySDK_getActivityDetail.
     */
    public void getActivityDetail(boolean status, String errorMsg) {
        ResultActivitySDKOnActivityData content = new ResultActivitySDKOnActivityData(status, errorMsg);
        ResultCommon<ResultActivitySDKOnActivityData> result = new ResultCommon<>("activitySDK_getActivityDetail", content);
        sendResult(result);
    }

    /**
     * Same payload shape as getActivityAwardsStatus, distinguished only by
     * activitySDK_getActivityList.
     */
    public void getActivityList(boolean status, String errorMsg) {
        ResultActivitySDKOnActivityData content = new ResultActivitySDKOnActivityData(status, errorMsg);
        ResultCommon<ResultActivitySDKOnActivityData> result = new ResultCommon<>("activitySDK_getActivityList", content);
        sendResult(result);
    }

    /**
     * status, listJsonStr, loadType and errorMsg are not checked against each other here, so the
     * caller decides which of them are meaningful for a given status.
     */
    public void getActivityListByTypes(boolean status, String listJsonStr, int loadType, String errorMsg) {
        ResultActivitySDKGetActivityListByTypes content = new ResultActivitySDKGetActivityListByTypes(status, listJsonStr, loadType, errorMsg);
        ResultCommon<ResultActivitySDKGetActivityListByTypes> result = new ResultCommon<>("activitySDK_getActivityListByTypes", content);
        sendResult(result);
    }

    /**
     * Has no boolean status, unlike the other activity results; errorMsg beside the id list and
     * the extend int is the only failure signal in this payload.
     */
    public void getActivityMaterialActIdList(List<String> idList, int extend, String errorMsg) {
        ResultActivitySDKGetActivityMaterialActIdList content = new ResultActivitySDKGetActivityMaterialActIdList(idList, extend, errorMsg);
        ResultCommon<ResultActivitySDKGetActivityMaterialActIdList> result = new ResultCommon<>("activitySDK_getActivityMaterialActIdList", content);
        sendResult(result);
    }

    /**
     * The announcement text and both dates are strings passed on unparsed, and effectiveDays is an
     * int; no date arithmetic happens here.
     */
    public void getOutOfServiceAnnouncement(String announcementContent, String publishDate, String startDate, int effectiveDays, String errorMsg) {
        ResultActivitySDKGetOutOfServiceAnnouncement content = new ResultActivitySDKGetOutOfServiceAnnouncement(announcementContent, publishDate, startDate, effectiveDays, errorMsg);
        ResultCommon<ResultActivitySDKGetOutOfServiceAnnouncement> result = new ResultCommon<>("activitySDK_getOutOfServiceAnnouncement", content);
        sendResult(result);
    }

    /**
     * Adds the current webContext as a third field of the JS action. If setWebContext was never
     * called, that field is null.
     */
    public void onJsAction(String params, String jsMsg) {
        ResultActivitySDKOnJsAction content = new ResultActivitySDKOnJsAction(params, jsMsg, webContext);
        ResultCommon<ResultActivitySDKOnJsAction> result = new ResultCommon<>("activitySDK_onJsAction", content);
        sendResult(result);
    }

    /**
     * The payload is only the webContext, so two closes under the same context produce identical
     * messages.
     */
    public void onWebClose() {
        ResultActivitySDKOnWebClose content = new ResultActivitySDKOnWebClose(webContext);
        ResultCommon<ResultActivitySDKOnWebClose> result = new ResultCommon<>("activitySDK_onWebClose", content);
        sendResult(result);
    }

    /**
     * Same payload shape as getActivityAwardsStatus, distinguished only by
     * activitySDK_receiveActivityAwards.
     */
    public void receiveActivityAwards(boolean status, String errorMsg) {
        ResultActivitySDKOnActivityData content = new ResultActivitySDKOnActivityData(status, errorMsg);
        ResultCommon<ResultActivitySDKOnActivityData> result = new ResultCommon<>("activitySDK_receiveActivityAwards", content);
        sendResult(result);
    }

    /**
     * Wraps the callback string alone under activitySDK_sendEventToJs.
     */
    public void sendEventToJs(String callBackStr) {
        ResultActivitySDKSendEventToJs content = new ResultActivitySDKSendEventToJs(callBackStr);
        ResultCommon<ResultActivitySDKSendEventToJs> result = new ResultCommon<>("activitySDK_sendEventToJs", content);
        sendResult(result);
    }

    /**
     * The type argument plays no part because the payload is null. oneFunctionSetGameUserInfo
     * sends the same empty form under the oneFunctionSDK_ prefix, so the prefix alone separates
     * the two.
     */
    public void activitySetGameUserInfo() {
        //情况特殊 不需要返回实体类 仅通知端
        ResultCommon<ResultOneSDKGetDeviceRAM> result = new ResultCommon<>("activitySDK_setGameUserInfo", null);
        sendResult(result);

    }

    /**
     * Same null-payload form as activitySetGameUserInfo, under the name activitySDK_setupSDK.
     */
    public void setupSDK() {
        //情况特殊 不需要返回实体类 仅通知端
        ResultCommon<ResultOneSDKGetDeviceRAM> result = new ResultCommon<>("activitySDK_setupSDK", null);
        sendResult(result);
    }

    /**
     * canOpen, reason and errorMsg are passed on unchecked; reason is an int code whose meaning is
     * left to the receiver.
     */
    public void showActivityListByTypes(boolean canOpen, int reason, String errorMsg) {
        ResultActivitySDKShowActivityListByTypes content = new ResultActivitySDKShowActivityListByTypes(canOpen, reason, errorMsg);
        ResultCommon<ResultActivitySDKShowActivityListByTypes> result = new ResultCommon<>("activitySDK_showActivityListByTypes", content);
        sendResult(result);
    }

    /**
     * Same three arguments as showActivityListByTypes but a separate bean type and name, so the
     * two payloads can change independently.
     */
    public void showActivityListByTypesAndExtend(boolean canOpen, int reason, String errorMsg) {
        ResultActivitySDKShowActivityListByTypesAndExtend content = new ResultActivitySDKShowActivityListByTypesAndExtend(canOpen, reason, errorMsg);
        ResultCommon<ResultActivitySDKShowActivityListByTypesAndExtend> result = new ResultCommon<>("activitySDK_showActivityListByTypesAndExtend", content);
        sendResult(result);
    }

    /**
     * backNum is a String, not a number, and all three values go out unparsed.
     */
    public void showSurveyUrl(String topicId, String backNum, String backLink) {
        ResultActivitySDKShowSurveyUrl content = new ResultActivitySDKShowSurveyUrl(topicId, backNum, backLink);
        ResultCommon<ResultActivitySDKShowSurveyUrl> result = new ResultCommon<>("activitySDK_showSurveyUrl", content);
        sendResult(result);
    }

    /**
     * Only reports whether a Sender has been installed; it says nothing about whether that Sender
     * can deliver.
     */
    public boolean hasNoSender() {
        return sender == null;
    }

    /**
     * A null fatigueBaseInfo returns before anything is built, so no message is sent and the
     * caller gets no sign of it. Only this fatigue method calls setStatus; beforeRoleLogin and
     * getFatigueBaseInfo copy the same fourteen fields but never set status.
     */
    public void afterRoleLogin(String code, FatigueBaseInfo fatigueBaseInfo) {
        if (fatigueBaseInfo == null) {
            return;
        }
        ResultOneFunctionSDKFatigueInfo fatigueInfo = new ResultOneFunctionSDKFatigueInfo();
        // The outcome code comes from the caller, not from fatigueBaseInfo.
        fatigueInfo.setStatus(code);
        fatigueInfo.setAppId(fatigueBaseInfo.getAppId());
        fatigueInfo.setUserId(fatigueBaseInfo.getUserId());
        // The source status is stored as fatigueStatus, which keeps it apart from the status slot
        // that holds the caller's code.
        fatigueInfo.setFatigueStatus(fatigueBaseInfo.getStatus());
        fatigueInfo.setHeartbeatInterval(fatigueBaseInfo.getHeartbeatInterval());
        fatigueInfo.setBannedType(fatigueBaseInfo.getBannedType());
        fatigueInfo.setBannedReason(fatigueBaseInfo.getBannedReason());
        fatigueInfo.setBreakNotice(fatigueBaseInfo.getBreakNotice());
        fatigueInfo.setRealUser(fatigueBaseInfo.getRealUser());
        fatigueInfo.setCivicType(fatigueBaseInfo.getCivicType());
        fatigueInfo.setAge(fatigueBaseInfo.getAge());
        fatigueInfo.setGender(fatigueBaseInfo.getGender());
        fatigueInfo.setAccountType(fatigueBaseInfo.getAccountType());
        fatigueInfo.setRequestIp(fatigueBaseInfo.getRequestIp());
        fatigueInfo.setDayOnlineDuration(fatigueBaseInfo.getDayOnlineDuration());

        // Uses the inline encrypt-and-send tail rather than sendResult; both perform the same
        // steps.
        String data = JsonUtils.toJson(new ResultCommon<ResultOneFunctionSDKFatigueInfo>("oneFunctionSDK_afterRoleLogin", fatigueInfo), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Same copy as afterRoleLogin without a status code, under oneFunctionSDK_beforeRoleLogin; a
     * null input again sends nothing.
     */
    public void beforeRoleLogin(FatigueBaseInfo fatigueBaseInfo) {
        if (fatigueBaseInfo == null) {
            return;
        }
        ResultOneFunctionSDKFatigueInfo fatigueInfo = new ResultOneFunctionSDKFatigueInfo();
        fatigueInfo.setAppId(fatigueBaseInfo.getAppId());
        fatigueInfo.setUserId(fatigueBaseInfo.getUserId());
        fatigueInfo.setFatigueStatus(fatigueBaseInfo.getStatus());
        fatigueInfo.setHeartbeatInterval(fatigueBaseInfo.getHeartbeatInterval());
        fatigueInfo.setBannedType(fatigueBaseInfo.getBannedType());
        fatigueInfo.setBannedReason(fatigueBaseInfo.getBannedReason());
        fatigueInfo.setBreakNotice(fatigueBaseInfo.getBreakNotice());
        fatigueInfo.setRealUser(fatigueBaseInfo.getRealUser());
        fatigueInfo.setCivicType(fatigueBaseInfo.getCivicType());
        fatigueInfo.setAge(fatigueBaseInfo.getAge());
        fatigueInfo.setGender(fatigueBaseInfo.getGender());
        fatigueInfo.setAccountType(fatigueBaseInfo.getAccountType());
        fatigueInfo.setRequestIp(fatigueBaseInfo.getRequestIp());
        fatigueInfo.setDayOnlineDuration(fatigueBaseInfo.getDayOnlineDuration());

        String data = JsonUtils.toJson(new ResultCommon<ResultOneFunctionSDKFatigueInfo>("oneFunctionSDK_beforeRoleLogin", fatigueInfo), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * result is an int outcome and message its text. Neither is null-checked, unlike the input of
     * the fatigue methods.
     */
    public void getCertifyInfo(int result, String message) {
        ResultOneFunctionSDKGetCertifyInfo info = new ResultOneFunctionSDKGetCertifyInfo(result, message);

        String data = JsonUtils.toJson(new ResultCommon<ResultOneFunctionSDKGetCertifyInfo>("oneFunctionSDK_getCertifyInfo", info), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * A field-for-field copy like beforeRoleLogin's. A new FatigueBaseInfo field reaches the
     * client only if it is copied by hand in all three fatigue methods.
     */
    public void getFatigueBaseInfo(FatigueBaseInfo fatigueBaseInfo) {
        if (fatigueBaseInfo == null) {
            return;
        }
        ResultOneFunctionSDKFatigueInfo fatigueInfo = new ResultOneFunctionSDKFatigueInfo();
        fatigueInfo.setAppId(fatigueBaseInfo.getAppId());
        fatigueInfo.setUserId(fatigueBaseInfo.getUserId());
        fatigueInfo.setFatigueStatus(fatigueBaseInfo.getStatus());
        fatigueInfo.setHeartbeatInterval(fatigueBaseInfo.getHeartbeatInterval());
        fatigueInfo.setBannedType(fatigueBaseInfo.getBannedType());
        fatigueInfo.setBannedReason(fatigueBaseInfo.getBannedReason());
        fatigueInfo.setBreakNotice(fatigueBaseInfo.getBreakNotice());
        fatigueInfo.setRealUser(fatigueBaseInfo.getRealUser());
        fatigueInfo.setCivicType(fatigueBaseInfo.getCivicType());
        fatigueInfo.setAge(fatigueBaseInfo.getAge());
        fatigueInfo.setGender(fatigueBaseInfo.getGender());
        fatigueInfo.setAccountType(fatigueBaseInfo.getAccountType());
        fatigueInfo.setRequestIp(fatigueBaseInfo.getRequestIp());
        fatigueInfo.setDayOnlineDuration(fatigueBaseInfo.getDayOnlineDuration());

        String data = JsonUtils.toJson(new ResultCommon<ResultOneFunctionSDKFatigueInfo>("oneFunctionSDK_getFatigueBaseInfo", fatigueInfo), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Because the list parameter is already named data, the JSON string here is held in
     * bridgeData; hasMore is an int flag passed on as given.
     */
    public void getUserRoleInfoList(int state, String message, int hasMore, List<UserRoleInfoResult.UserRoleInfoBean> data) {
        ResultOneFunctionSDKGetUserRoleInfoList result = new ResultOneFunctionSDKGetUserRoleInfoList(state, message, hasMore, data);

        String bridgeData = JsonUtils.toJson(new ResultCommon<ResultOneFunctionSDKGetUserRoleInfoList>("oneFunctionSDK_getUserRoleInfoList", result), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, bridgeData));
    }

    /**
     * The argument order status, hasMore, message, type matches the bean constructor's. hasMore
     * and type are both ints, so swapping them compiles but mislabels the values.
     */
    public void openCdkeyCertify(String status, int hasMore, String message, int type) {
        ResultOneFunctionSDKOpenCdkeyCertify result = new ResultOneFunctionSDKOpenCdkeyCertify(status, hasMore, message, type);

        String data = JsonUtils.toJson(new ResultCommon<ResultOneFunctionSDKOpenCdkeyCertify>("oneFunctionSDK_openCdkeyCertify", result), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Sends the single int who under oneFunctionSDK_setCertifyIntent.
     */
    public void setCertifyIntent(int who) {
        ResultOneFunctionSDKSetCertifyIntent result = new ResultOneFunctionSDKSetCertifyIntent(who);

        String data = JsonUtils.toJson(new ResultCommon<ResultOneFunctionSDKSetCertifyIntent>("oneFunctionSDK_setCertifyIntent", result), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

    /**
     * Declares the wrapper as ResultCommon<Void> with a null payload, the same empty-notice form
     * the two activity null-payload methods use, but sends it directly instead of through
     * sendResult.
     */
    public void oneFunctionSetGameUserInfo() {
        String data = JsonUtils.toJson(new ResultCommon<Void>("oneFunctionSDK_setGameUserInfo", null), ResultCommon.class);
        sender.sendClientData(CryptoUtil.encrypt(clientId, data));
    }

}

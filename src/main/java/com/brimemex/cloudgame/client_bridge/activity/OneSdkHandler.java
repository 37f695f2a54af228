/*
 * Turns OneSdk message types into calls on the OneSDK manager and analytics singletons, and sends
 * any answer back through the SdkBridge supplied at construction. dispatch is the single entry
 * point: it stops when the bridge reports no sender, picks a private method by exact type name,
 * and prints and swallows any exception. The query methods read one value and forward it at once,
 * while pay and commonCallFunction answer later from SDK callbacks. Methods that take parameters
 * first parse the JSON string into a request bean and return silently when the result is null or a
 * required field is missing.
 */
package com.brimemex.cloudgame.client_bridge.activity;

import android.os.Build;
import android.text.TextUtils;

import com.evdavan.sdk.EvdavanPlatform;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestOneSDKCommonCallFunction;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestOneSDKCommonIsSupportFunction;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestOneSDKPay;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestTrackEventRoleCreate;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestTrackEventRoleInfo;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestTrackEventRoleLogin;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestTrackEventRoleLoginError;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestTrackEventRoleLogout;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestTrackEventRoleUpdate;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestWanmeiGameGetServerListEvent;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestWanmeiGameResDecEvent;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestWanmeiGameResReqEvent;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestWanmeiGameUpdateAssetEvent;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestWanmeiTrackEvent;
import com.brimemex.cloudgame.common.util.JsonUtils;
import com.brimemex.cloudgame.common.util.LogUtil;
import com.brimemex.onesdk.analytics.OneSDKAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPIAdvanced;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * OneSdk操作处理类
 */
class OneSdkHandler {

    /**
     * Tag for this handler's debug logs; within this class only the pay callbacks log with it.
     */
    private static final String TAG = "e";

    /**
     * The only way results leave this class, and dispatch checks it before running any action.
     */
    private final SdkBridge bridge;

    OneSdkHandler(SdkBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * onesdkLogin：登录
     */
    private void login() {
        // Cloud-game mode is switched on before the login call, so the platform already has the
        // flag when login starts. No login result is sent back from this method.
        EvdavanPlatform.getInstance().setCloudGameMode(true);
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogin();
    }

    /**
     * onesdkPay：支付
     */
    private void pay(String jsonParams) {
        // When parsing yields null, the request ends with no pay reply at all.
        RequestOneSDKPay params = JsonUtils.fromJson(jsonParams, RequestOneSDKPay.class);
        if (params == null) {
            return;
        }
        // Each bean field is copied across unchanged with no validation, so missing fields arrive
        // as whatever the bean getters return.
        OneSDKPurchaseInfo oneSDKPurchaseInfo = new OneSDKPurchaseInfo();
        oneSDKPurchaseInfo.setOrderId(params.getOrderId());
        oneSDKPurchaseInfo.setProductId(params.getProductId());
        oneSDKPurchaseInfo.setProductName(params.getProductName());
        oneSDKPurchaseInfo.setProductPrice(params.getProductPrice());
        oneSDKPurchaseInfo.setProductCount(params.getProductCount());
        oneSDKPurchaseInfo.setGameServerId(params.getGameServerId());
        oneSDKPurchaseInfo.setGameServerName(params.getGameServerName());
        oneSDKPurchaseInfo.setRoleId(params.getRoleId());
        oneSDKPurchaseInfo.setRoleName(params.getRoleName());
        oneSDKPurchaseInfo.setExt(params.getExt());
        // The outcome arrives later through this callback rather than from purchase itself. Each
        // of the four outcomes maps to one status string (success, fail, cancel or unknown) that
        // is passed to bridge.pay together with the SDK's order id.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().purchase(oneSDKPurchaseInfo, new IOneSDKAPICallback.IPayCallback() {

            @Override
            public void onPaySucceed(String commonOrderId) {
                // Success and cancel carry no message, so null fills the third argument.
                bridge.pay("success", commonOrderId, null);
                LogUtil.debug(TAG, "onPaySucceed" + "\t" + "commonOrderId:" + commonOrderId);
            }

            @Override
            public void onPayFailed(String commonOrderId, String msg) {
                // Failure and the unknown outcome forward the SDK's message as the third argument.
                bridge.pay("fail", commonOrderId, msg);
                LogUtil.debug(TAG, "onPayFailed" + "\t" + "commonOrderId:" + commonOrderId + "\t" + "msg:" + msg);
            }

            @Override
            public void onPayCancelled(String commonOrderId) {
                bridge.pay("cancel", commonOrderId, null);
                LogUtil.debug(TAG, "onPayCancelled" + "\t" + "commonOrderId:" + commonOrderId);
            }

            @Override
            public void onPayUnkown(String commonOrderId, String msg) {
                bridge.pay("unknown", commonOrderId, msg);
                LogUtil.debug(TAG, "onPayUnkown" + "\t" + "commonOrderId:" + commonOrderId + "\t" + "msg:" + msg);
            }
        });
    }

    /**
     * onesdkLogout：注销
     */
    private void logout() {
        // Fire and forget: nothing is reported back over the bridge.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogout();
    }

    /**
     * onesdkIsHasLogin：是否已经登录
     */
    private void reportHasLogin() {
        // Each report method follows this shape: it reads one value synchronously from an SDK
        // singleton and passes it straight to the matching bridge method, with no null check or
        // caching.
        boolean isHasLogin = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkIsHasLogin();
        bridge.isHasLogin(isHasLogin);
    }

    /**
     * onesdkGetUserId：获取用户账号ID
     */
    private void reportUserId() {
        String userId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId();
        bridge.getUserId(userId);
    }

    /**
     * onesdkGetToken：获取用户token
     */
    private void reportToken() {
        String token = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken();
        bridge.getToken(token);
    }

    /**
     * onesdkGetChannelId：取渠道id
     */
    private void reportChannelId() {
        // Channel ids come back from the SDK as int and are forwarded as int, not converted to
        // text.
        int channelId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId();
        bridge.getChannelId(channelId);
    }

    /**
     * onesdkGetChannelName：获取渠道名称
     */
    private void reportChannelName() {
        String channelName = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelName();
        bridge.getChannelName(channelName);
    }

    /**
     * onesdkGetMainChannelId：获取主渠道id
     */
    private void reportMainChannelId() {
        int mainChannelId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetMainChannelId();
        bridge.getMainChannelId(mainChannelId);
    }

    /**
     * onesdkGetSubchannelId：获取子渠道id
     */
    private void reportSubchannelId() {
        int subchannelId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetSubchannelId();
        bridge.getSubchannelId(subchannelId);
    }

    /**
     * onesdkGetBIName：获取BiName.
     */
    private void reportBiName() {
        String biName = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetBIName();
        bridge.getBIName(biName);
    }

    /**
     * onesdkGetAppUUID
     */
    private void reportAppUuid() {
        String appUUID = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetAppUUID();
        bridge.getAppUUID(appUUID);
    }

    /**
     * 渠道平台名称
     */
    private void reportChannelPlatform() {
        // Channel platform, media id, user IP and platform OS are read from the same getOneSDKAPI
        // object as the onesdk-prefixed getters and follow the same read-then-forward pattern.
        String channelPlatform = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().getChannelPlatform();
        bridge.getChannelPlatform(channelPlatform);
    }

    /**
     * 渠道平台的媒体id
     */
    private void reportChannelMediaId() {
        String channelMediaId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().getChannelMediaId();
        bridge.getChannelMediaId(channelMediaId);
    }

    /**
     * 获取用户IP
     */
    private void reportUserIp() {
        String userIP = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().getUserIP();
        bridge.getUserIP(userIP);
    }

    /**
     * 上报平台系统类型
     */
    private void reportPlatformOs() {
        int platformOS = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().getPlatformOS();
        bridge.getPlatformOS(platformOS);
    }

    /**
     * 获取手机型号
     */
    private void reportDeviceModel() {
        // The device model, system and RAM values come from the analytics singleton rather than
        // the manager API. reportDeviceInfo reads these same three values for its combined reply.
        String deviceModel = OneSDKAnalyticsAPI.getInstance().getDeviceModel();
        bridge.getDeviceModel(deviceModel);
    }

    /**
     * 获取手机系统版本
     */
    private void reportDeviceSys() {
        String deviceSys = OneSDKAnalyticsAPI.getInstance().getDeviceSys();
        bridge.getDeviceSys(deviceSys);
    }

    /**
     * 获取手机内存
     */
    private void reportDeviceRam() {
        String deviceRAM = OneSDKAnalyticsAPI.getInstance().getDeviceRAM();
        bridge.getDeviceRAM(deviceRAM);
    }

    /**
     * 打开用户中心
     */
    private void openUserCenter() {
        // Uses the advanced API object and reports nothing back.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().openUserCenter();
    }

    /**
     * 是否支持通用函数
     */
    private void commonIsSupportFunction(String jsonParams) {
        RequestOneSDKCommonIsSupportFunction params = JsonUtils.fromJson(jsonParams,
            RequestOneSDKCommonIsSupportFunction.class);
        if (params == null) {
            return;
        }
        String function = params.getFunction();
        // A null or empty function name is dropped with no reply, so a question about "" gets no
        // answer.
        if (TextUtils.isEmpty(function)) {
            return;
        }
        boolean isSupportFunction = OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonIsSupportFunction(function);
        // Both the function name and its support flag are sent back, so the caller can match the
        // reply to the question it asked.
        bridge.commonIsSupportFunction(function, isSupportFunction);
    }

    /**
     * 通用函数入口
     */
    private void commonCallFunction(String jsonParams) {
        RequestOneSDKCommonCallFunction params = JsonUtils.fromJson(jsonParams,
            RequestOneSDKCommonCallFunction.class);
        if (params == null) {
            return;
        }
        String function = params.getFunction();
        if (TextUtils.isEmpty(function)) {
            // Uses the same empty-name check as commonIsSupportFunction; such requests get no
            // reply.
            return;
        }
        IOneSDKAPIAdvanced oneSDKAPIAdvanced = OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced();
        // Support is checked before the call, and an unsupported function is dropped without any
        // reply. commonIsSupportFunction, by contrast, answers for every non-empty name.
        boolean isSupportFunction = oneSDKAPIAdvanced.onesdkCommonIsSupportFunction(function);
        if (isSupportFunction) {
            // Copies the request map into a new HashMap, skipping null keys and keeping null
            // values; for example, {"a":1,"b":null} is copied with both entries. An absent map
            // produces an empty OneSDKParam.
            Map<String, Object> values = new HashMap<>();
            Map<String, Object> paramsTemp = params.getParams();
            if (paramsTemp != null) {
                Set<String> keySet = paramsTemp.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key != null) {
                        values.put(key, paramsTemp.get(key));
                    }
                }
            }
            OneSDKParam oneSDKParam = new OneSDKParam(values);
            // Each listener invocation forwards the function name along with the SDK's type code
            // and message, so replies are tied to their call only by name.
            oneSDKAPIAdvanced.onesdkCommonCallFunction(params.getFunction(), oneSDKParam, new IOneSDKListener() {
                @Override
                public void onOneSDKListenerCallBack(int type, String message) {
                    // The captured params bean is read again at callback time to supply the
                    // function name.
                    bridge.commonCallFunction(params.getFunction(), type, message);
                }
            });
        }
    }

    /**
     * 数据统计 - 自定义事件
     */
    private void trackWanmeiEvent(String jsonParams) {
        RequestWanmeiTrackEvent params = JsonUtils.fromJson(jsonParams, RequestWanmeiTrackEvent.class);
        if (params == null) {
            return;
        }
        // Uses the same copy as commonCallFunction, skipping null keys. A missing value map still
        // tracks the event key, just with an empty map.
        Map<String, Object> trackData = new HashMap<>();
        Map<String, Object> paramsValue = params.getValue();
        if (paramsValue != null) {
            Set<String> keySet = paramsValue.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key != null) {
                    trackData.put(key, paramsValue.get(key));
                }
            }
        }
        OneSDKAnalyticsAPI.getInstance().wanmeiTrackEvent(params.getKey(), trackData);
    }

    /**
     * 数据统计 - 角色登录
     */
    private void trackRoleLogin(String jsonParams) {
        RequestTrackEventRoleLogin params = JsonUtils.fromJson(jsonParams, RequestTrackEventRoleLogin.class);
        if (params == null) {
            return;
        }
        // Every role event needs both the parsed request and its userinfo; if either is absent,
        // nothing is tracked and nothing is reported.
        RequestTrackEventRoleInfo userinfo = params.getUserinfo();
        if (userinfo == null) {
            return;
        }
        // The ip and port are passed through unchecked alongside the converted role info.
        OneSDKAnalyticsAPI.getInstance().trackEventRoleLogin(buildUserInfo(userinfo), params.getIp(), params.getPort());
    }

    /**
     * 数据统计 - 角色登录失败
     */
    private void trackRoleLoginError(String jsonParams) {
        RequestTrackEventRoleLoginError params = JsonUtils.fromJson(jsonParams, RequestTrackEventRoleLoginError.class);
        if (params == null) {
            return;
        }
        RequestTrackEventRoleInfo userinfo = params.getUserinfo();
        if (userinfo == null) {
            return;
        }
        // Adds the error code and message to the data that a role login carries.
        OneSDKAnalyticsAPI.getInstance().trackEventRoleLoginError(buildUserInfo(userinfo), params.getIp(),
            params.getPort(), params.getCode(), params.getMessage());
    }

    /**
     * 数据统计 - 角色登出
     */
    private void trackRoleLogout(String jsonParams) {
        RequestTrackEventRoleLogout params = JsonUtils.fromJson(jsonParams, RequestTrackEventRoleLogout.class);
        if (params == null) {
            return;
        }
        RequestTrackEventRoleInfo userinfo = params.getUserinfo();
        if (userinfo == null) {
            return;
        }
        // Logout and update send only the role info, with no ip or port.
        OneSDKAnalyticsAPI.getInstance().trackEventRoleLogout(buildUserInfo(userinfo));
    }

    /**
     * 数据统计 - 角色创建
     */
    private void trackRoleCreate(String jsonParams) {
        RequestTrackEventRoleCreate params = JsonUtils.fromJson(jsonParams, RequestTrackEventRoleCreate.class);
        if (params == null) {
            return;
        }
        RequestTrackEventRoleInfo userinfo = params.getUserinfo();
        if (userinfo == null) {
            return;
        }
        // Role creation carries the same ip and port pair as role login.
        OneSDKAnalyticsAPI.getInstance().trackEventRoleCreate(buildUserInfo(userinfo), params.getIp(),
            params.getPort());
    }

    /**
     * 数据统计 - 角色信息更新
     */
    private void trackRoleUpdate(String jsonParams) {
        RequestTrackEventRoleUpdate params = JsonUtils.fromJson(jsonParams, RequestTrackEventRoleUpdate.class);
        if (params == null) {
            return;
        }
        RequestTrackEventRoleInfo userinfo = params.getUserinfo();
        if (userinfo == null) {
            return;
        }
        OneSDKAnalyticsAPI.getInstance().trackEventRoleUpdate(buildUserInfo(userinfo));
    }

    /**
     * 数据统计 - 请求资源埋点
     */
    private void trackGameResReq(String jsonParams) {
        RequestWanmeiGameResReqEvent params = JsonUtils.fromJson(jsonParams, RequestWanmeiGameResReqEvent.class);
        if (params == null) {
            return;
        }
        OneSDKAnalyticsAPI.WanmeiGameResReqEventStatus wanmeiGameResReqEventStatus;
        // Matching is exact and case-sensitive, so "Begin" falls to default and nothing is
        // tracked. A null status makes the string switch throw a NullPointerException, which
        // dispatch catches and prints.
        switch (params.getStatus()) {
            case "begin":
                wanmeiGameResReqEventStatus = OneSDKAnalyticsAPI.WanmeiGameResReqEventStatus.BEGIN;
                break;
            case "success":
                wanmeiGameResReqEventStatus = OneSDKAnalyticsAPI.WanmeiGameResReqEventStatus.SUCCESS;
                break;
            case "error":
                wanmeiGameResReqEventStatus = OneSDKAnalyticsAPI.WanmeiGameResReqEventStatus.ERROR;
                break;
            default:
                return;
        }
        // The url, error code and message are passed as received whatever the status, so a "begin"
        // event still forwards any errorMsg it carries.
        OneSDKAnalyticsAPI.getInstance().wanmeiGameResReqEvent(wanmeiGameResReqEventStatus, params.getUrl(),
            params.getErrorCode(), params.getErrorMsg());
    }

    /**
     * 数据统计 - 资源更新埋点
     */
    private void trackGameUpdateAsset(String jsonParams) {
        RequestWanmeiGameUpdateAssetEvent params = JsonUtils.fromJson(jsonParams, RequestWanmeiGameUpdateAssetEvent.class);
        if (params == null) {
            return;
        }
        OneSDKAnalyticsAPI.WanmeiGameUpdateAssetEventStatus wanmeiGameUpdateAssetEventStatus;
        // Uses the same three-way status mapping as trackGameResReq; any other value returns
        // without tracking.
        switch (params.getStatus()) {
            case "begin":
                wanmeiGameUpdateAssetEventStatus = OneSDKAnalyticsAPI.WanmeiGameUpdateAssetEventStatus.BEGIN;
                break;
            case "success":
                wanmeiGameUpdateAssetEventStatus = OneSDKAnalyticsAPI.WanmeiGameUpdateAssetEventStatus.SUCCESS;
                break;
            case "error":
                wanmeiGameUpdateAssetEventStatus = OneSDKAnalyticsAPI.WanmeiGameUpdateAssetEventStatus.ERROR;
                break;
            default:
                return;
        }
        OneSDKAnalyticsAPI.getInstance().wanmeiGameUpdateAssetEvent(wanmeiGameUpdateAssetEventStatus, params.getUrl(),
            params.getErrorCode(), params.getErrorMsg());
    }

    /**
     * 数据统计 - 资源解析埋点
     */
    private void trackGameResDec(String jsonParams) {
        RequestWanmeiGameResDecEvent params = JsonUtils.fromJson(jsonParams, RequestWanmeiGameResDecEvent.class);
        if (params == null) {
            return;
        }
        OneSDKAnalyticsAPI.WanmeiGameResDecEventStatus wanmeiGameResDecEventStatus;
        // Uses the same status mapping, but this event sends only the status and error message,
        // with no url or error code.
        switch (params.getStatus()) {
            case "begin":
                wanmeiGameResDecEventStatus = OneSDKAnalyticsAPI.WanmeiGameResDecEventStatus.BEGIN;
                break;
            case "success":
                wanmeiGameResDecEventStatus = OneSDKAnalyticsAPI.WanmeiGameResDecEventStatus.SUCCESS;
                break;
            case "error":
                wanmeiGameResDecEventStatus = OneSDKAnalyticsAPI.WanmeiGameResDecEventStatus.ERROR;
                break;
            default:
                return;
        }
        OneSDKAnalyticsAPI.getInstance().wanmeiGameResDecEvent(wanmeiGameResDecEventStatus,
            params.getErrorMsg());
    }

    /**
     * 数据统计 - 获取服务器列表埋点
     */
    private void trackGameGetServerList(String jsonParams) {
        RequestWanmeiGameGetServerListEvent params = JsonUtils.fromJson(jsonParams, RequestWanmeiGameGetServerListEvent.class);
        if (params == null) {
            return;
        }
        OneSDKAnalyticsAPI.WanmeiGameGetServerListEventStatus wanmeiGameGetServerListEventStatus;
        // Uses the same status mapping again; the server-list event passes url, code and message
        // like the resource request event.
        switch (params.getStatus()) {
            case "begin":
                wanmeiGameGetServerListEventStatus = OneSDKAnalyticsAPI.WanmeiGameGetServerListEventStatus.BEGIN;
                break;
            case "success":
                wanmeiGameGetServerListEventStatus = OneSDKAnalyticsAPI.WanmeiGameGetServerListEventStatus.SUCCESS;
                break;
            case "error":
                wanmeiGameGetServerListEventStatus = OneSDKAnalyticsAPI.WanmeiGameGetServerListEventStatus.ERROR;
                break;
            default:
                return;
        }
        OneSDKAnalyticsAPI.getInstance().wanmeiGameGetServerListEvent(wanmeiGameGetServerListEventStatus,
            params.getUrl(),
            params.getErrorCode(), params.getErrorMsg());
    }

    /**
     * 组装数据统计
     */
    private OneSDKUserInfo buildUserInfo(RequestTrackEventRoleInfo roleInfoWindow) {
        // A new OneSDKUserInfo is built on each call, so the role events never share an instance.
        OneSDKUserInfo oneSDKUserInfo = new OneSDKUserInfo();
        oneSDKUserInfo.setRoleId(roleInfoWindow.getRoleId());
        oneSDKUserInfo.setRoleName(roleInfoWindow.getRoleName());
        oneSDKUserInfo.setLv(roleInfoWindow.getLv());
        oneSDKUserInfo.setZoneId(roleInfoWindow.getZoneId());
        oneSDKUserInfo.setZoneName(roleInfoWindow.getZoneName());
        oneSDKUserInfo.setPartyName(roleInfoWindow.getPartyName());
        oneSDKUserInfo.setBalance(roleInfoWindow.getBalance());
        oneSDKUserInfo.setVip(roleInfoWindow.getVip());
        oneSDKUserInfo.setRoleCreateTime(roleInfoWindow.getRoleCreateTime());
        // Extended-field entries are applied in list order, each keyed by its channel id and key.
        // A null list adds nothing, while a null element throws and is caught in dispatch.
        List<RequestTrackEventRoleInfo.ExtendedField> extendedFieldList = roleInfoWindow.getExtendedField();
        if (extendedFieldList != null) {
            for (RequestTrackEventRoleInfo.ExtendedField extendedFieldTemp : extendedFieldList) {
                oneSDKUserInfo.setExtendedField(extendedFieldTemp.getChannelId(), extendedFieldTemp.getKey(),
                    extendedFieldTemp.getValue());
            }
        }
        return oneSDKUserInfo;
    }

    /**
     * Called by MessageRouter for every type without the oneFunctionSDK or activitySDK prefix.
     * Names match exactly and case-sensitively.
     */
    void dispatch(String type, String params) {
        // The try covers the sender check and every action, so any runtime exception from parsing,
        // the SDK or a status switch is printed and swallowed, and the caller gets no error reply.
        try {
            // With no sender, the whole message is ignored, including actions such as login or
            // tracking that would not have sent a reply anyway.
            if (bridge.hasNoSender()) {
                return;
            }
            switch (type) {
                case "onesdkLogin":
                    login();
                    break;
                case "onesdkPay":
                    pay(params);
                    break;
                case "onesdkLogout":
                    logout();
                    break;
                case "onesdkIsHasLogin":
                    reportHasLogin();
                    break;
                case "onesdkGetUserId":
                    reportUserId();
                    break;
                case "onesdkGetToken":
                    reportToken();
                    break;
                case "onesdkGetChannelId":
                    reportChannelId();
                    break;
                case "onesdkGetChannelName":
                    reportChannelName();
                    break;
                case "onesdkGetMainChannelId":
                    reportMainChannelId();
                    break;
                case "onesdkGetSubchannelId":
                    reportSubchannelId();
                    break;
                case "onesdkGetBIName":
                    reportBiName();
                    break;
                case "onesdkGetAppUUID":
                    reportAppUuid();
                    break;
                case "onesdkGetChannelPlatform":
                    reportChannelPlatform();
                    break;
                case "onesdkGetChannelMediaId":
                    reportChannelMediaId();
                    break;
                case "onesdkGetUserIP":
                    reportUserIp();
                    break;
                case "onesdkGetPlatformOS":
                    reportPlatformOs();
                    break;
                case "onesdkGetDeviceModel":
                    reportDeviceModel();
                    break;
                case "onesdkGetDeviceSys":
                    reportDeviceSys();
                    break;
                case "onesdkGetDeviceRAM":
                    reportDeviceRam();
                    break;
                case "onesdkOpenUserCenter":
                    openUserCenter();
                    break;
                case "onesdkCommonIsSupportFunction":
                    commonIsSupportFunction(params);
                    break;
                case "onesdkCommonCallFunction":
                    commonCallFunction(params);
                    break;
                case "wanmeiTrackEvent":
                    trackWanmeiEvent(params);
                    break;
                case "trackEventRoleLogin":
                    trackRoleLogin(params);
                    break;
                case "trackEventRoleLoginError":
                    trackRoleLoginError(params);
                    break;
                case "trackEventRoleLogout":
                    trackRoleLogout(params);
                    break;
                case "trackEventRoleCreate":
                    trackRoleCreate(params);
                    break;
                case "trackEventRoleUpdate":
                    trackRoleUpdate(params);
                    break;
                case "wanmeiGameResReqEvent":
                    trackGameResReq(params);
                    break;
                case "wanmeiGameUpdateAssetEvent":
                    trackGameUpdateAsset(params);
                    break;
                case "wanmeiGameResDecEvent":
                    trackGameResDec(params);
                    break;
                case "wanmeiGameGetServerListEvent":
                    trackGameGetServerList(params);
                    break;
                case "onesdkGetDeviceInfo":
                    // Unlike the single-value reports, this case gathers several values and sends
                    // them in one bridge call.
                    reportDeviceInfo();
                    break;
                default:
                    // Unknown names are ignored silently.
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onesdkGetDeviceInfo：获取设备信息
     */
    private void reportDeviceInfo() {
        // Reads the same values as the individual reports and sends them together in one bridge
        // call.
        final String appUuid = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetAppUUID();
        final String channelPlatform = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().getChannelPlatform();
        final String channelMediaId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().getChannelMediaId();
        final int platformOS = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().getPlatformOS();
        final String deviceModel = OneSDKAnalyticsAPI.getInstance().getDeviceModel();
        // Prefixes the model with Build.MANUFACTURER and a space; for example, manufacturer
        // "Maker" and model "X1" give "Maker X1". Both the combined string and the plain model are
        // sent.
        final String deviceBrandModel = Build.MANUFACTURER + " " + deviceModel;
        final String deviceSys = OneSDKAnalyticsAPI.getInstance().getDeviceSys();
        final String deviceRAM = OneSDKAnalyticsAPI.getInstance().getDeviceRAM();
        bridge.getDeviceInfo(appUuid, channelPlatform, channelMediaId, platformOS, deviceBrandModel, deviceModel, deviceSys, deviceRAM);
    }

}

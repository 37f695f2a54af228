/*
 * A lazily built singleton wraps one IDfgaAnalytics, created for task 3 and initialised with the
 * activity held by OneSDKContext. Each track method turns its inputs into a String map and passes
 * it to logEvent under a fixed event name, except wanmeiTrackEvent, which takes the caller's key.
 * Role events build that map from OneSDKUserInfo through roleParams, and the device getters
 * forward to the same instance. The first getInstance call reads whatever activity is set at that
 * moment.
 */
package com.brimemex.onesdk.analytics;

import com.brimemex.onesdk.onesdkcore.IProguard;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's analytics: role events and the game's own events go to DFGA task 3 with the role
 * facts; the device facts come from DFGA.
 */
public final class OneSDKAnalyticsAPI implements IProguard {
    /**
     * Each status is reported as its lower-case name, so BEGIN becomes "begin" in statusEvent.
     */
    public enum WanmeiGameResReqEventStatus { BEGIN, SUCCESS, ERROR }

    public enum WanmeiGameUpdateAssetEventStatus { BEGIN, SUCCESS, ERROR }

    public enum WanmeiGameResDecEventStatus { BEGIN, SUCCESS, ERROR }

    public enum WanmeiGameGetServerListEventStatus { BEGIN, SUCCESS, ERROR }

    private final IDfgaAnalytics dfgaAnalytics;

    /**
     * Runs once, on the first getInstance call. If no game activity has been set yet, init
     * receives null.
     */
    private OneSDKAnalyticsAPI() {
        dfgaAnalytics = new DfgaAnalyticsImpl(3);
        dfgaAnalytics.init(OneSDKContext.getGameActivity());
    }

    /**
     * Class initialisation runs the constructor once, on first access to the holder, even when
     * several threads call getInstance together.
     */
    private static class InstanceHolder {
        private static final OneSDKAnalyticsAPI instance = new OneSDKAnalyticsAPI();
    }

    public static OneSDKAnalyticsAPI getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Puts nine role keys. getZoneId is stored under "serverId" and getZoneName under
     * "serverName". Values go in as returned, null included.
     */
    private static Map<String, String> roleParams(OneSDKUserInfo info) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roleId", info.getRoleId());
        params.put("roleName", info.getRoleName());
        params.put("roleLevel", info.getLv());
        params.put("serverId", info.getZoneId());
        params.put("serverName", info.getZoneName());
        params.put("partyName", info.getPartyName());
        params.put("balance", info.getBalance());
        params.put("vip", info.getVip());
        params.put("roleCreateTime", info.getRoleCreateTime());
        return params;
    }

    /**
     * Builds on the nine base keys, giving eleven, for the login, login-error and create events.
     */
    private static Map<String, String> roleParams(OneSDKUserInfo info, String ip, String port) {
        Map<String, String> params = roleParams(info);
        params.put("ip", ip);
        params.put("port", port);
        return params;
    }

    public void trackEventRoleLogin(OneSDKUserInfo info, String ip, String port) {
        dfgaAnalytics.logEvent("roleLogin", roleParams(info, ip, port));
    }

    /**
     * Adds the error pair on top of the eleven role keys, so the map holds thirteen.
     */
    public void trackEventRoleLoginError(OneSDKUserInfo info, String ip, String port, String code, String message) {
        Map<String, String> params = roleParams(info, ip, port);
        params.put("errorCode", code);
        params.put("errorMsg", message);
        dfgaAnalytics.logEvent("roleLoginError", params);
    }

    public void trackEventRoleLogout(OneSDKUserInfo info) {
        dfgaAnalytics.logEvent("roleLogout", roleParams(info));
    }

    public void trackEventRoleCreate(OneSDKUserInfo info, String ip, String port) {
        dfgaAnalytics.logEvent("roleCreate", roleParams(info, ip, port));
    }

    public void trackEventRoleUpdate(OneSDKUserInfo info) {
        dfgaAnalytics.logEvent("roleUpdate", roleParams(info));
    }

    /**
     * Every value goes through String.valueOf, so Integer 5 becomes "5" and a null value becomes
     * "null". A null map logs the event with an empty map.
     */
    public void wanmeiTrackEvent(String key, Map<String, Object> values) {
        Map<String, String> params = new HashMap<String, String>();
        if (values != null) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                params.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        dfgaAnalytics.logEvent(key, params);
    }

    /**
     * status must not be null, because name() is called on it. Null url, code or message keys are
     * left out rather than stored. For example, wanmeiGameResDecEvent(ERROR, "bad") logs
     * gameResDec with {status=error, errorMsg=bad}.
     */
    private void statusEvent(String name, Enum<?> status, String url, String errorCode, String errorMsg) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", status.name().toLowerCase());
        if (url != null) {
            params.put("url", url);
        }
        if (errorCode != null) {
            params.put("errorCode", errorCode);
        }
        if (errorMsg != null) {
            params.put("errorMsg", errorMsg);
        }
        dfgaAnalytics.logEvent(name, params);
    }

    public void wanmeiGameResReqEvent(WanmeiGameResReqEventStatus status, String url, String errorCode, String errorMsg) {
        statusEvent("gameResReq", status, url, errorCode, errorMsg);
    }

    public void wanmeiGameUpdateAssetEvent(WanmeiGameUpdateAssetEventStatus status, String url, String errorCode, String errorMsg) {
        statusEvent("gameUpdateAsset", status, url, errorCode, errorMsg);
    }

    public void wanmeiGameResDecEvent(WanmeiGameResDecEventStatus status, String errorMsg) {
        statusEvent("gameResDec", status, null, null, errorMsg);
    }

    public void wanmeiGameGetServerListEvent(WanmeiGameGetServerListEventStatus status, String url, String errorCode, String errorMsg) {
        statusEvent("gameGetServerList", status, url, errorCode, errorMsg);
    }

    public String getDeviceModel() {
        return dfgaAnalytics.getDeviceModel();
    }

    public String getDeviceSys() {
        return dfgaAnalytics.getDeviceSys();
    }

    public String getDeviceRAM() {
        return dfgaAnalytics.getDeviceRAM();
    }
}

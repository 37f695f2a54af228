/*
 * Initializes the DfgaPlatform reporting SDK and sends fatigue events for role login and logout,
 * timer start and stop, ban notices and network errors. initSdk configures the platform with task
 * id 12, the given app and channel ids, and the mainland access type. Each report method then
 * builds a map of string properties and uploads it under that same 12, with its own event name.
 */
package com.brimemex.fatigue.core;

import android.content.Context;

import com.brimemex.fatigue.util.FatigueLog;
import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

public enum DfgaEventReporter {
    INSTANCE;

    /**
     * Set to true by initSdk before the platform is configured.
     */
    private boolean initialized;

    public void initSdk(Context context, int appId, int channelId) {
        initialized = true;
        FatigueLog.logDebug("FatiguePlatform", "Fatigue SDK version: " + "1.14.1");
        DfgaConfig.Builder dfgaConfig = new DfgaConfig.Builder()
                .setTaskId(12)
                .setAppId(appId)
                .setChannelId(channelId)
                .setTaskVersion("1.14.1")
                .setAccessType(AccessType.MAIN_LAND);
        // initSdk passes the application context, while the report methods pass on the context
        // they receive unchanged.
        DfgaPlatform.getInstance().initAppInfo(context.getApplicationContext(), dfgaConfig.build());
    }

    public void reportRoleLogin(Context context, String userId, int serverId, String roleId) {
        Map<String, String> propertyMap = new HashMap<>(3);
        propertyMap.put("uid", userId);
        propertyMap.put("serverid", String.valueOf(serverId));
        propertyMap.put("roleid", roleId);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueRoleLogin", propertyMap);
    }

    /**
     * Timer start and stop both use the event name FatigueTimer and differ only in status, "1"
     * here and "0" in reportTimerStop; interval is sent as a decimal string.
     */
    public void reportTimerStart(Context context, String userId, int serverId, String roleId, int interval) {
        Map<String, String> propertyMap = new HashMap<>(5);
        propertyMap.put("uid", userId);
        propertyMap.put("serverid", String.valueOf(serverId));
        propertyMap.put("roleid", roleId);
        propertyMap.put("status", "1");
        propertyMap.put("interval", String.valueOf(interval));
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueTimer", propertyMap);
    }

    /**
     * Every argument, including the int codes, is sent as a string property under the key names
     * shown.
     */
    public void reportBanNotice(Context context, String userId, int serverId, String roleId, int bannedType, String bannedReason,
                                int realUser, int accountType) {
        Map<String, String> propertyMap = new HashMap<>(7);
        propertyMap.put("uid", userId);
        propertyMap.put("serverid", String.valueOf(serverId));
        propertyMap.put("roleid", roleId);
        propertyMap.put("bannedType", String.valueOf(bannedType));
        propertyMap.put("bannedReason", bannedReason);
        propertyMap.put("realUser", String.valueOf(realUser));
        propertyMap.put("accountType", String.valueOf(accountType));
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueNotify", propertyMap);
    }

    /**
     * Unlike the other reports, serverId arrives as a String and is stored as is.
     */
    public void reportNetworkError(Context context, String userId, String serverId, String roleId, int loadTime,
                                   int zeroFlow, String url, String response) {
        Map<String, String> propertyMap = new HashMap<>(5);
        propertyMap.put("uid", userId);
        propertyMap.put("serverid", serverId);
        propertyMap.put("roleid", roleId);
        // loadTime and zeroFlow are sent as strings, along with the fixed label "volley" and an
        // empty string.
        DfgaPlatform.getInstance().uploadNetError(context, 12, url,
                String.valueOf(loadTime), String.valueOf(zeroFlow), "volley", "", propertyMap);
        // url and error are put into the map only after uploadNetError returns; the same map then
        // goes out as the FatigueNetworkError event.
        propertyMap.put("url", url);
        propertyMap.put("error", response);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueNetworkError", propertyMap);
    }

    public void reportRoleLogout(Context context, String userId, int serverId, String roleId) {
        Map<String, String> propertyMap = new HashMap<>(3);
        propertyMap.put("uid", userId);
        propertyMap.put("serverid", String.valueOf(serverId));
        propertyMap.put("roleid", roleId);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueRoleLogout", propertyMap);
    }

    public void reportTimerStop(Context context, String userId, int serverId, String roleId, int interval) {
        Map<String, String> propertyMap = new HashMap<>(5);
        propertyMap.put("uid", userId);
        propertyMap.put("serverid", String.valueOf(serverId));
        propertyMap.put("roleid", roleId);
        propertyMap.put("status", "0");
        propertyMap.put("interval", String.valueOf(interval));
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueTimer", propertyMap);
    }
}

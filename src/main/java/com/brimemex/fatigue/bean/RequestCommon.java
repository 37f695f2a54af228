/*
 * Collects request parameters as string key/value pairs in one map. The constructor seeds it with
 * appId and, optionally, channelId; each setter adds or overwrites a single key, and getMap hands
 * the map to the caller.
 */
package com.brimemex.fatigue.bean;

import java.util.HashMap;
import java.util.Map;

public class RequestCommon {
    /**
     * Keys are the exact parameter names, and numeric values are stored as decimal strings, e.g.
     * setServerId(7) stores "7".
     */
    private Map<String, String> requestMap = new HashMap<String, String>(10);

    public RequestCommon(long appid) {
        requestMap.put("appId", String.valueOf(appid));
    }

    public RequestCommon(long appid, int channelId) {
        requestMap.put("appId", String.valueOf(appid));
        requestMap.put("channelId", String.valueOf(channelId));
    }

    /**
     * Getters return null for any key never set.
     */
    public String getAppId() {
        return requestMap.get("appId");
    }

    /**
     * Returns the field itself, not a copy, so later setter calls change what the caller holds,
     * and changes the caller makes show up here.
     */
    public Map<String, String> getMap() {
        return requestMap;
    }

    public String getRoleId() {
        return requestMap.get("roleId");
    }

    public String getServerId() {
        return requestMap.get("serverId");
    }

    public String getUserId() {
        return requestMap.get("userId");
    }

    public void setAppVersion(String appVersion) {
        requestMap.put("appVersion", appVersion);
    }

    public void setDevice(String device) {
        requestMap.put("device", device);
    }

    public void setDeviceName(String deviceName) {
        requestMap.put("deviceName", deviceName);
    }

    public void setExtraJson(String extraJson) {
        requestMap.put("extraJson", extraJson);
    }

    public void setOs(int os) {
        requestMap.put("os", String.valueOf(os));
    }

    public void setPlatformId(int pf) {
        requestMap.put("platformId", String.valueOf(pf));
    }

    public void setRoleId(String roleId) {
        requestMap.put("roleId", roleId);
    }

    public void setRoleLevel(String value) {
        requestMap.put("roleLevel", value);
    }

    public void setNdid(String ndid) {
        requestMap.put("ndid", ndid);
    }

    public void setSDKVersion(String sdkVersion) {
        requestMap.put("sdkVersion", sdkVersion);
    }

    public void setServerId(int svrId) {
        requestMap.put("serverId", String.valueOf(svrId));
    }

    public void setT(String t) {
        requestMap.put("t", t);
    }

    public void setTimestamp(String timestamp) {
        requestMap.put("timestamp", timestamp);
    }

    /**
     * Setting a key again replaces its earlier value; a null value is stored as given, since
     * HashMap permits null values.
     */
    public void setToken(String token) {
        requestMap.put("token", token);
    }

    public void setUdid(String udid) {
        requestMap.put("udid", udid);
    }

    public void setUserId(String userId) {
        requestMap.put("userId", userId);
    }

    public void setVersion(int version) {
        requestMap.put("version", String.valueOf(version));
    }

    public void setUserType(String userType) {
        requestMap.put("userType", userType);
    }

    public void setQrValue(String code) {
        requestMap.put("qrValue", code);
    }

    public void setIdNumber(String idNumber) {
        requestMap.put("idNumber", idNumber);
    }

    public void setRealName(String realName) {
        requestMap.put("realName", realName);
    }

    public void setRedeemCode(String code) {
        requestMap.put("redeemCode", code);
    }

    /**
     * Stored under the key "code", not "exchangeCode".
     */
    public void setExchangeCode(String code) {
        requestMap.put("code", code);
    }

    /**
     * Stored under the key "extra".
     */
    public void setRedeemExtra(String extra) {
        requestMap.put("extra", extra);
    }

    public void setRoleVipLevel(String value) {
        requestMap.put("roleVipLevel", value);
    }
}

/*
 * Base class of the NewApiRequest beans. It holds the fields they all share, with plain getters
 * and setters and no validation. Fields that are never set stay 0 or null. t and sign are only
 * stored here, and callers fill them.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Fields every OneSDK server request carries: app, platform (11 = Android), device facts, time and signature.
 */
public class NewApiRequestCommon {
    private int appId;
    private int platformId;
    private java.util.HashMap<String, String> device;
    private long t;
    private String sign;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public java.util.HashMap<String, String> getDevice() {
        return device;
    }

    /**
     * Stores the map passed in, not a copy, so later changes to that map show up in the request.
     */
    public void setDevice(java.util.HashMap<String, String> device) {
        this.device = device;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

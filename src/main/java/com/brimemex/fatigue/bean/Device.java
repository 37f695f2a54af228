/*
 * Holds device and app facts behind setters only; with no getters, the values leave the object
 * only by serialization. All ten fields carry @Expose, so a Gson configured to skip unannotated
 * fields still writes each of them.
 */
package com.brimemex.fatigue.bean;

import com.google.gson.annotations.Expose;

/**
 * Device facts sent as one JSON field by DeviceRequestSender.
 */
public class Device {
    /**
     * A field that is never set stays null, and Gson leaves null fields out of its output unless
     * it is told to serialize nulls.
     */
    @Expose
    private String deviceId;
    @Expose
    private String deviceModel;
    @Expose
    private String deviceSys;
    @Expose
    private String ndid;
    @Expose
    private String udid;
    @Expose
    private String idfa;
    @Expose
    private String deviceType;
    @Expose
    private String appVersion;
    @Expose
    private String sdkVersion;
    @Expose
    private String packageName;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

/*
 * Plain data bean that describes a device and its channel for the bridge layer: the constructor
 * fills all eight fields, and Gson writes each field under the key given in its @SerializedName.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultOneSDKGetDeviceInfo {
    @Expose
    @SerializedName("deviceId")
    private String deviceId;//设备编号

    @Expose
    @SerializedName("channelPlatform")
    private String channelPlatform;//渠道平台

    @Expose
    @SerializedName("channelMediaId")
    private String channelMediaId;//渠道媒体号

    /**
     * The only numeric field, so Gson writes it as a JSON number, while every other field is
     * written as a string or null.
     */
    @Expose
    @SerializedName("platformOS")
    private int platformOS;

    @Expose
    @SerializedName("gameDeviceModel")
    private String gameDeviceModel;//游戏设备机型

    @Expose
    @SerializedName("deviceModel")
    private String deviceModel;//客户端设备类型

    @Expose
    @SerializedName("deviceSys")
    private String deviceSys;//客户端设备操作系统

    @Expose
    @SerializedName("deviceRAM")
    private String deviceRAM;//客户端设备内存

    public ResultOneSDKGetDeviceInfo(String deviceId, String channelPlatform, String channelMediaId, int platformOS, String gameDeviceModel, String deviceModel, String deviceSys, String deviceRAM) {
        this.deviceId = deviceId;
        this.channelPlatform = channelPlatform;
        this.channelMediaId = channelMediaId;
        this.platformOS = platformOS;
        this.gameDeviceModel = gameDeviceModel;
        this.deviceModel = deviceModel;
        this.deviceSys = deviceSys;
        this.deviceRAM = deviceRAM;
    }
}

/*
 * Mutable bag of device, app and network details. DeviceInfoCollector fills it, refreshing some
 * fields on each request, and toString renders them as one log-friendly line. Several fields have
 * no setter and are only printed by toString.
 */
package com.evdavan.sdk.device;

/**
 * Describe: 日志聚合，设备信息
 */
public class LogParams {

    private String imei;
    private String ip;
    private String appVersion;
    private String subscriberId;
    private String mac;
    private String extid;
    private String deviceModel;
    private String deviceSys;
    private String deviceCarrier;
    /**
     * DeviceInfoCollector always sets this to 0.
     */
    private int breakout;
    /**
     * Filled from DeviceUtil.getAvailableMemory on every refresh, together with the total memory
     * below.
     */
    private long freeMemory;
    private long totalMemory;
    /**
     * Free and total storage are refreshed on each getLogParams call, like memory.
     */
    private long freeDisk;
    private long totalDisk;
    /**
     * Screen size as "widthXheight" in pixels, e.g. "1080X2340", not a density value.
     */
    private String ppi;
    /**
     * Holds one of "wifi", "cell" or "other", chosen from the network type in DeviceInfoCollector.
     */
    private String network;
    private String phoneNum;
    /**
     * Set once from DeviceUtil.getUuid when static info is first collected.
     */
    private String uniqueId;
    private String sdkVersion;
    private String ssid;
    private String bssid;
    /**
     * Starts empty, so toString prints an empty value, not "null", until a Bluetooth name is set.
     */
    private String deviceName = "";
    private String miitOaid;
    /**
     * Filled from DeviceIdProvider during static collection, not refreshed afterwards.
     */
    private String channelCode;// 渠道号

    public String getAppVersion() {
        return appVersion;
    }

    public void setBreakout(int breakout) {
        this.breakout = breakout;
    }

    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setFreeMemory(long freeMemory) {
        this.freeMemory = freeMemory;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getImei() {
        return imei;
    }

    public void setFreeDisk(long freeDisk) {
        this.freeDisk = freeDisk;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMac() {
        return mac;
    }

    public void setTotalDisk(long totalDisk) {
        this.totalDisk = totalDisk;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceSys() {
        return deviceSys;
    }

    public void setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setPpi(String ppi) {
        this.ppi = ppi;
    }

    public String getMiitOaid() {
        return miitOaid;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMiitOaid(String miitOaid) {
        this.miitOaid = miitOaid;
    }

    @Override
    public String toString() {
        // Prints every field, including those without setters, so unset strings appear as null and
        // unset numbers as 0.
        return "LogParams{" +
                "ip='" + ip + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", imei='" + imei + '\'' +
                ", subscriberId='" + subscriberId + '\'' +
                ", mac='" + mac + '\'' +
                ", extid='" + extid + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceSys='" + deviceSys + '\'' +
                ", deviceCarrier='" + deviceCarrier + '\'' +
                ", breakout=" + breakout +
                ", freeMemory=" + freeMemory +
                ", totalMemory=" + totalMemory +
                ", freeDisk=" + freeDisk +
                ", totalDisk=" + totalDisk +
                ", PPI='" + ppi + '\'' +
                ", network='" + network + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", SSID='" + ssid + '\'' +
                ", BSSID='" + bssid + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", miitOAID='" + miitOaid + '\'' +
                '}';
    }
}

/*
 * Captures a one-time snapshot of the device's identity, locale, resources, screen and network
 * state for crash reporting. The static generate() reads every value from Build, the default
 * Locale and TimeZone, and the DeviceInfo and SystemInfo helpers, using the context held in
 * CrashCore.sContext, so that context must be set before generate() is called. After that the
 * object is a plain mutable holder: getters and setters expose each value, equals and hashCode
 * cover all twenty-two fields, and toString prints them in declaration order.
 */
package com.brimemex.android.library.crashsdk.net.json;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.util.DeviceInfo;
import app.util.SystemInfo;

import com.brimemex.android.library.crashsdk.sys.CrashCore;

import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Values are stored as read; generate() does no parsing, unit conversion or null replacement, so a
 * helper that returns null leaves that field null.
 */
public class DeviceInfoData implements BaseJsonData {
    /**
     * 设备唯一标识
     */
    private String deviceId;
    /**
     * 时区
     * 按小时计算
     */
    private int timeZone;
    /**
     * 设备厂商
     * 比如huawei
     */
    private String deviceType;
    /**
     * 设备型号
     * 比如HW-44w
     */
    private String deviceModel;
    /**
     * 设备系统版本
     * 比如10
     */
    private String deviceSys;
    /**
     * 设备名称
     * 如 MI 6
     */
    private String deviceName;
    /**
     * 设备连接网络时的本机ip
     */
    private String deviceIp;
    /**
     * 磁盘总大小
     */
    private String diskTotal;
    /**
     * 磁盘可用大小
     */
    private String diskFree;
    /**
     * 内存总大小
     */
    private String ramTotal;
    /**
     * 内存可用大小
     */
    private String ramFree;
    /**
     * 内存使用率
     */
    private String ramUsage;
    /**
     * 电量
     */
    private String batteryFree;
    /**
     * 横竖屏 1-竖屏 2-横屏
     */
    private int orientation;
    /**
     * 屏幕分辨率（宽*高）
     */
    private String screenResolution;
    /**
     * 设备语言 如：zh
     */
    private String language;
    /**
     * 地理位置 如：CN
     */
    private String country;
    /**
     * 设备架构
     */
    private String arch;
    /**
     * 联网状态
     */
    private String netType;
    /**
     * 设备是否root
     */
    private int root;

    /**
     * 厂商ROM版本
     */
    private String rom;
    /**
     * gpu信息
     */
    private String gpuList;

    /**
     * Builds a fresh instance on every call with nothing cached, so two calls a moment apart can
     * differ in RAM, battery, network or orientation and then compare unequal.
     */
    public static DeviceInfoData generate() {
        DeviceInfoData data = new DeviceInfoData();
        data.deviceId = DeviceInfo.getDeviceId(CrashCore.sContext);
        // getOffset includes daylight saving for the current instant, and integer division
        // truncates toward zero: UTC+8 gives 28800000 / 3600000 = 8, but UTC+5:30 gives 19800000 /
        // 3600000 = 5 and UTC-3:30 gives -3, so half-hour zones lose their minutes.
        data.timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
        data.deviceType = Build.BRAND;
        data.deviceModel = Build.MODEL;
        data.deviceSys = Build.VERSION.RELEASE;
        // deviceName is not read separately; it is a copy of Build.MODEL, so the two fields match
        // right after generate().
        data.deviceName = data.deviceModel;

        data.deviceIp = DeviceInfo.getDeviceIp();

        data.netType = DeviceInfo.getNetworkType(CrashCore.sContext);
        data.country = Locale.getDefault().getCountry();
        // Disk, memory and battery values are kept as whatever strings the SystemInfo helpers
        // return, so their units and formatting are decided there, not here.
        data.diskTotal = SystemInfo.getTotalStorageGb();
        data.diskFree = SystemInfo.getFreeStorageGb();
        data.ramTotal = SystemInfo.getTotalMemoryGb(CrashCore.sContext);
        data.ramFree = SystemInfo.getAvailableMemoryGb(CrashCore.sContext);
        data.ramUsage = SystemInfo.getProcessMemoryUsage(CrashCore.sContext);
        data.batteryFree = SystemInfo.getBatteryLevel(CrashCore.sContext);


        // Only ORIENTATION_PORTRAIT maps to 1; landscape and any other value, including undefined,
        // map to 2. This line dereferences CrashCore.sContext directly, so a null context throws a
        // NullPointerException here at the latest.
        data.orientation = CrashCore.sContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
        WindowManager wm = (WindowManager) CrashCore.sContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics come from the default display in its current rotation, so one device yields
        // "1080*2340" in portrait and "2340*1080" in landscape.
        wm.getDefaultDisplay().getMetrics(dm);
        data.screenResolution = dm.widthPixels + "*" + dm.heightPixels;
        data.language = Locale.getDefault().getLanguage();
        // Build.CPU_ABI reports a single ABI, the primary one, not the full list the device
        // supports.
        data.arch = Build.CPU_ABI;
        // The boolean from isRooted is stored as 1 for rooted and 0 otherwise, matching the int
        // type of root.
        data.root = DeviceInfo.isRooted() ? 1 : 0;
        data.rom = DeviceInfo.getManufacturer();
        // generate() collects no GPU data; gpuList stays the empty string unless a caller sets it
        // afterwards.
        data.gpuList = "";
        return data;
    }

    public String getArch() {
        return arch;
    }

    public String getBatteryFree() {
        return batteryFree;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSys() {
        return deviceSys;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDiskFree() {
        return diskFree;
    }

    public String getDiskTotal() {
        return diskTotal;
    }

    public String getGpuList() {
        return gpuList;
    }

    public String getLanguage() {
        return language;
    }

    public String getNetType() {
        return netType;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getRamFree() {
        return ramFree;
    }

    public String getRamTotal() {
        return ramTotal;
    }

    public String getRamUsage() {
        return ramUsage;
    }

    public String getRom() {
        return rom;
    }

    public int getRoot() {
        return root;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public int getTimeZone() {
        return timeZone;
    }

    /**
     * Requires the exact same class, so a subclass instance is never equal, and compares every
     * field, ints by value and strings with Objects.equals so two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DeviceInfoData.class != o.getClass()) return false;
        DeviceInfoData entity = (DeviceInfoData) o;
        return timeZone == entity.timeZone
                && orientation == entity.orientation
                && root == entity.root
                && Objects.equals(deviceId, entity.deviceId)
                && Objects.equals(deviceType, entity.deviceType)
                && Objects.equals(deviceModel, entity.deviceModel)
                && Objects.equals(deviceSys, entity.deviceSys)
                && Objects.equals(deviceName, entity.deviceName)
                && Objects.equals(deviceIp, entity.deviceIp)
                && Objects.equals(diskTotal, entity.diskTotal)
                && Objects.equals(diskFree, entity.diskFree)
                && Objects.equals(ramTotal, entity.ramTotal)
                && Objects.equals(ramFree, entity.ramFree)
                && Objects.equals(ramUsage, entity.ramUsage)
                && Objects.equals(batteryFree, entity.batteryFree)
                && Objects.equals(screenResolution, entity.screenResolution)
                && Objects.equals(language, entity.language)
                && Objects.equals(country, entity.country)
                && Objects.equals(arch, entity.arch)
                && Objects.equals(netType, entity.netType)
                && Objects.equals(rom, entity.rom)
                && Objects.equals(gpuList, entity.gpuList);
    }

    /**
     * Hashes the same twenty-two fields that equals compares, keeping the two consistent; since
     * setters change these fields, an instance mutated while stored in a HashSet or as a HashMap
     * key will not be found again.
     */
    @Override
    public int hashCode() {

        return Objects.hash(deviceId, timeZone, deviceType, deviceModel, deviceSys, deviceName, deviceIp, diskTotal, diskFree, ramTotal, ramFree, ramUsage, batteryFree, orientation, screenResolution, language, country, arch, netType, root, rom, gpuList);
    }

    /**
     * Setters do no validation; any value, including null or an int outside 1 and 2 for
     * orientation or outside 0 and 1 for root, is stored as given.
     */
    public void setArch(String arch) {
        this.arch = arch;
    }

    public void setBatteryFree(String batteryFree) {
        this.batteryFree = batteryFree;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDiskFree(String diskFree) {
        this.diskFree = diskFree;
    }

    public void setDiskTotal(String diskTotal) {
        this.diskTotal = diskTotal;
    }

    public void setGpuList(String gpuList) {
        this.gpuList = gpuList;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setRamFree(String ramFree) {
        this.ramFree = ramFree;
    }

    public void setRamTotal(String ramTotal) {
        this.ramTotal = ramTotal;
    }

    public void setRamUsage(String ramUsage) {
        this.ramUsage = ramUsage;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setRoot(int root) {
        this.root = root;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * String fields are wrapped in single quotes and int fields are not; a null string prints as
     * 'null', so an empty string and null stay distinguishable as '' and 'null'.
     */
    @Override
    public String toString() {
        return "DeviceInfoJSON{" +
                "deviceId='" + deviceId + '\'' +
                ", timeZone=" + timeZone +
                ", deviceType='" + deviceType + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceSys='" + deviceSys + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", diskTotal='" + diskTotal + '\'' +
                ", diskFree='" + diskFree + '\'' +
                ", ramTotal='" + ramTotal + '\'' +
                ", ramFree='" + ramFree + '\'' +
                ", ramUsage='" + ramUsage + '\'' +
                ", batteryFree='" + batteryFree + '\'' +
                ", orientation=" + orientation +
                ", screenResolution='" + screenResolution + '\'' +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", arch='" + arch + '\'' +
                ", netType='" + netType + '\'' +
                ", root=" + root +
                ", rom='" + rom + '\'' +
                ", gpuList='" + gpuList + '\'' +
                '}';
    }
}

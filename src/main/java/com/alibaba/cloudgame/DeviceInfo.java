/*
 * Collects a snapshot of the running device and host app into the public fields and the info map,
 * all inside the constructor, so every value is fixed once the object exists. The constructor
 * reads the package name, OS, network type, screen size, supported ABIs, a count of CPU entries
 * under sysfs, the SDK version and screen density, and stores each under its own key. The model
 * name comes from deviceType, which may fall back to system properties read through reflection by
 * getSystemProperty.
 */
package com.alibaba.cloudgame;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.cloudgame.base.utils.NetworkUtil;
import com.ut.device.UTDevice;
import logging.text.LogTextHelper;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DeviceInfo {

    public String os;
    public String osVersion;
    public String packageName;
    public String utdid;
    /**
     * Flat report built by the constructor; values are Strings except cpuNumber and dpi, which are
     * boxed ints.
     */
    public Map<String, Object> info;

    /**
     * Cache for deviceType(); null means it has not been computed yet for this instance.
     */
    private String deviceType = null;

    public DeviceInfo(Context context) {
        int buildVersion;

        buildVersion = Build.VERSION.SDK_INT;

        info = new HashMap<String, Object>();

        PackageInfo pInfo = null;
        utdid = UTDevice.getUtdid(context);
        LogTextHelper.logErrorLogUtil(LogTextHelper.newBuilder("SystemInfo utdid:"), utdid, "SystemInfo");
        try {
            // Only the package name is read from the result. If the lookup throws, the trace is
            // printed and pInfo stays null.
            pInfo= context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to an empty string so appPackageKey is never null.
        packageName = null != pInfo ? pInfo.packageName : "";
        os = "Android";
        osVersion = Build.VERSION.RELEASE;
        info.put("appPackageKey", packageName);
        info.put("brand", Build.BRAND);
        info.put("btype", deviceType());
        info.put("utdid", utdid);
        info.put("network", NetworkUtil.getNetworkType(context));
        info.put("os", os);
        info.put("osVer", osVersion);

        /************** resolution **************/
        int width = 0;
        int height = 0;

        if (context != null) {
            // From API 17, getRealSize gives the full physical size including system bars; older
            // devices use DisplayMetrics, which may leave them out.
            if (buildVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point outPoint = new Point();
                display.getRealSize(outPoint);
                width = outPoint.x;
                height = outPoint.y;
            } else {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                width = dm.widthPixels;
                height = dm.heightPixels;
            }
        }

        String resolution = "";
        if (width > 0 && height > 0) {
            // Long side first whatever the orientation, e.g. a portrait 1080 by 2340 screen gives
            // "2340x1080"; if either side is zero the value stays empty.
            resolution = Math.max(width, height) + "x" + Math.min(width, height);
        }
        info.put("resolution", resolution);
        /**************************************/

        /**************** cpuModel ****************/
        String[] abis = new String[] {};
        if (buildVersion >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[] {Build.CPU_ABI,  Build.CPU_ABI2};
        }

        // The ABI list is turned into text and searched by substring, preferring arm64-v8a, then
        // armeabi-v7a, otherwise reporting armeabi; e.g. "[arm64-v8a, armeabi-v7a, armeabi]"
        // yields "arm64-v8a".
        String cpuModel = Arrays.toString(abis);
        String abi;
        if (!TextUtils.isEmpty(cpuModel)) {
            if (cpuModel.contains("arm64-v8a")) {
                abi = "arm64-v8a";
            } else if (cpuModel.contains("armeabi-v7a")) {
                abi = "armeabi-v7a";
            } else {
                abi = "armeabi";
            }
        } else {
            abi = "";
        }
        info.put("cpuModel", abi);
        /******************************************/

        /**************** cpu number ****************/
        int cpuNumber = -1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            // Counts entries named cpu plus digits, e.g. cpu0 to cpu7 give 8, while cpufreq or
            // cpuidle are skipped.
            File[] files = dir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    // The whole name must match, so only cpu followed by digits counts.
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });
            // listFiles returns null when the directory can't be listed, which is reported as 0; a
            // SecurityException keeps the initial -1.
            if (files == null) {
                cpuNumber = 0;
            } else {
                cpuNumber = files.length;
            }
        } catch (SecurityException e) {
        }

        info.put("cpuNumber", cpuNumber);
        /**************************************/

        info.put("sdkVersion", ACGGamePaaSService.getUtilManager().getVersion());
        info.put("apiLevel", String.valueOf(buildVersion));
        info.put("from", "android");

        int density = -1;
        // dpi stays -1 only when this branch is skipped.
        if (buildVersion >= 4) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = metrics.densityDpi;
        }
        //dpi数据
        info.put("dpi", density);
    }
    /**
     * Calls the hidden SystemProperties.get(String, String) by reflection; any failure, including
     * the class or method being absent, prints the trace and returns defaultVal.
     */
    private String getSystemProperty(String propName, String defaultVal) {
        String result = defaultVal;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");

            Method get = SystemProperties.getMethod("get", String.class, String.class);
            String systemProperty = (String) get.invoke(null, propName, defaultVal);
            result = systemProperty;
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Computes the model name once and caches it. It starts from Build.MODEL, falls back to the
     * ro.product.model property when the model is empty or "unknown", then rewrites a few specific
     * TV model strings using extra build properties.
     */
    private String deviceType() {
        if (deviceType == null) {
            deviceType = Build.MODEL;
            if (TextUtils.isEmpty(deviceType) || "unknown".equalsIgnoreCase(deviceType)) {
                deviceType = getSystemProperty("ro.product.model", "");
            }
            // Matching is case-insensitive. The first case appends ro.product.device after
            // "_prefix_". The second replaces the model with a fixed prefix plus ro.build.id. The
            // third appends ro.hardware.version_id, or ro.build.id when that is empty.
            if ("VIDAA_TV".equalsIgnoreCase(deviceType)) {
                String deviceName = getSystemProperty("ro.product.device", "");
                deviceType = deviceType + "_prefix_" + deviceName;
            } else if ("长虹智能电视".equalsIgnoreCase(deviceType)
                    || "ChangHong Android TV".equalsIgnoreCase(deviceType)) {
                String id = getSystemProperty("ro.build.id", "");
                deviceType = "changhong_prefix_" + id;
            } else if ("FFALCON Android TV".equalsIgnoreCase(deviceType)
                    || "TCL Android TV".equalsIgnoreCase(deviceType)) {
                String deviceName = getSystemProperty("ro.hardware.version_id", "");
                if (TextUtils.isEmpty(deviceName)) {
                    deviceName = getSystemProperty("ro.build.id", "");
                }
                deviceType = deviceType + "_prefix_" + deviceName;
            }
        }
        return deviceType;
    }

}

/*
 * Builds a map of device attributes for reporting. The constructor records model, brand, API
 * level, OS version, package name and network state. addRuntimeInfo later adds carrier, screen
 * resolution, dpi and network type to the same map. getDeviceInfo returns that map itself, so a
 * reference taken before addRuntimeInfo also sees the added keys.
 */
package com.alibaba.cloudgame.base.global;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.cloudgame.base.utils.NetworkUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfoCollector {
    private Map<String, Object> deviceInfo = new HashMap<>();
    private String deviceModel = null;

    public DeviceInfoCollector(Context ctx) {
        deviceModel = android.os.Build.MODEL;
        // 当第一次获取设备名称时没获取到，尝试使用系统备用字段进行查询
        if (TextUtils.isEmpty(deviceModel) || "unknown".equalsIgnoreCase(deviceModel)) {
            deviceModel = getSystemProperty("ro.product.model", "");
        }
        // Some TV models report a generic model name, so a vendor property is appended to tell
        // units apart. For example, "TCL Android TV" with version id "A1" becomes "TCL Android
        // TV_prefix_A1". Matching ignores case.
        if ("VIDAA_TV".equalsIgnoreCase(deviceModel)) {// VIDAA_TV机型型号
            String sdkNo = getSystemProperty("ro.product.device", "");
            deviceModel = deviceModel + "_prefix_" + sdkNo;
        } else if ("长虹智能电视".equalsIgnoreCase(deviceModel) || "ChangHong Android TV".equalsIgnoreCase(deviceModel)) {// changhong长虹电视机型
            String changhongSerialNo = getSystemProperty("ro.build.id", "");
            // Unlike the other branches, the Changhong model name is replaced entirely by a fixed
            // prefix plus the build id.
            deviceModel = "changhong_prefix_" + changhongSerialNo;
        } else if ("FFALCON Android TV".equalsIgnoreCase(deviceModel) || "TCL Android TV".equalsIgnoreCase(deviceModel)) { //TCL电视机型
            String sdkNo = getSystemProperty("ro.hardware.version_id", "");
            // Falls back to the build id when the hardware version id is empty.
            if (TextUtils.isEmpty(sdkNo)) {
                sdkNo = getSystemProperty("ro.build.id", "");
            }
            deviceModel = deviceModel + "_prefix_" + sdkNo;
        }
        deviceInfo.put("device_model", deviceModel);
        deviceInfo.put("brand", android.os.Build.BRAND);
        deviceInfo.put("api_level", String.valueOf(android.os.Build.VERSION.SDK_INT));
        deviceInfo.put("device_type", "Android");
        deviceInfo.put("os_version", android.os.Build.VERSION.RELEASE);
        PackageInfo info = null;
        try {
            info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The package name is empty when the package lookup failed.
        deviceInfo.put("package_name", info != null ? info.packageName : "");
        deviceInfo.put("network_access", NetworkUtil.isNetworkConnectedWithoutPing(ctx));
    }

    // 尝试使用系统备用字段进行查询
    private String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public Map<String, Object> getDeviceInfo() {
        return deviceInfo;
    }

    public void addRuntimeInfo(Context ctx) {
        TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // The carrier name is read only when READ_PHONE_STATE is granted to this process;
        // otherwise the placeholder "unknow" is stored.
        boolean permission = ctx.checkPermission("android.permission.READ_PHONE_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED ? true : false;
        deviceInfo.put("carrier",  permission ? manager.getNetworkOperatorName() : "unknow");
        int width = 0;
        int height = 0;
        // getRealSize reports the full display size without subtracting system decorations. Below
        // API 17 the DisplayMetrics size is used instead.
        if (Build.VERSION.SDK_INT >= 17) {
            Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            width = point.x;
            height = point.y;
        } else {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        // The resolution is stored longer side first regardless of orientation; for example, 1080
        // by 2400 in portrait gives "2400x1080". It is empty when either side is zero.
        deviceInfo.put("resolution", width > 0 && height > 0 ? (Math.max(width, height) + "x" + Math.min(width, height)) : "");
        deviceInfo.put("dpi", ctx.getResources().getDisplayMetrics().densityDpi);
        deviceInfo.put("access", NetworkUtil.getNetworkType(ctx));
    }
}

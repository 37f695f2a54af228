/*
 * Static helpers that collect device facts for the payment code: free and total space on the data
 * partition, RAM totals, the Bluetooth name, a SIM operator class, the app version code and device
 * identifiers. Storage and memory readers branch on the API level, using byte-based framework
 * calls where they exist and block counts or /proc/meminfo otherwise. Identifier lookups delegate
 * to the framework DeviceUtils class or to the DfgaPlatform device-info map, which getUdid reads
 * through getDeviceInfo2. Methods that catch exceptions return an empty string or 0 instead of
 * throwing.
 */
package com.evdavan.pay.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;

import com.evdavan.sdk.util.Logger;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.framework.base.device.DeviceUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public final class DeviceUtil {

    public static long getAvailableStorage() {
        String storage = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(storage);
        long availableBlocks;
        long blockSize;
        // getAvailableBytes exists from API level 18, so older devices take the block path below.
        if (Build.VERSION.SDK_INT >= 18) {
            availableBlocks = statFs.getAvailableBytes();
            return availableBlocks;
        } else {
            // Both factors are cast to long before multiplying, so large partitions do not
            // overflow int: 1,000,000 blocks of 4096 bytes gives 4,096,000,000, which is past the
            // int range.
            availableBlocks = (long) statFs.getAvailableBlocks();
            blockSize = (long) statFs.getBlockSize();
            return availableBlocks * blockSize;
        }
    }

    public static String getDeviceId(Context context) {
        return "";
    }

    public static long getTotalStorage() {
        String storage = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(storage);
        long totalBlocks;
        long blockSize;
        // Same API-level split as getAvailableStorage, but over all blocks rather than free ones.
        if (Build.VERSION.SDK_INT >= 18) {
            totalBlocks = statFs.getTotalBytes();
            return totalBlocks;
        } else {
            totalBlocks = (long) statFs.getBlockCount();
            blockSize = (long) statFs.getBlockSize();
            return totalBlocks * blockSize;
        }
    }

    public static String getDeviceSerial(Context context) {
        return "";
    }

    public static String getBluetoothName() {
        String name = "";
        try {
            // getDefaultAdapter returns null on hardware without Bluetooth, and the resulting
            // exception is caught so the method returns an empty string.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            String bluetoothName = bluetoothAdapter.getName();
            name = bluetoothName != null ? bluetoothName : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getSubscriberId(Context context) {
        return "";
    }

    public static int getSimOperatorType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only an absent SIM counts as missing; other states such as locked or not ready go on to
        // the operator check.
        boolean hasSim = !(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT);
        Logger.logInfo("DeviceUtil", "sim hasSim is " + hasSim);
        if (!hasSim) {
            // -1 means no SIM, keeping it apart from 0, which means an unrecognised operator.
            return -1;
        }
        String operator = telephonyManager.getSimOperator();
        Logger.logInfo("DeviceUtil", "sim operator is " + operator);

        int opeType = 0;
        // Comparing from the literal side keeps a null operator string from throwing; a null or
        // empty code falls through to type 0.
        if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator)
                || "46007".equals(operator)
                || "46008".equals(operator)) {//移动
            opeType = 1;
        } else if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {//联通
            opeType = 2;
        } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {//电信
            opeType = 3;
        }
        Logger.logInfo("DeviceUtil", "sim opeType is " + opeType);

        return opeType;
    }

    public static String getFilteredBluetoothName() {
        String bn = getBluetoothName();
        // Each character is kept if either StringUtils check accepts it, so an empty or unreadable
        // Bluetooth name gives an empty result.
        char[] array = bn.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : array) {
            if (StringUtils.isAllowedChar(c) || StringUtils.isAllowedExtraChar(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    public static long getTotalMemory(Context context) {
        long totalMemory = 0;
        // From API level 16 the total comes from ActivityManager; older devices parse
        // /proc/meminfo.
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            totalMemory = memInfo.totalMem;
        } else {
            String memInfoPath = "/proc/meminfo";
            String firstLine;
            String[] parts;
            BufferedReader reader = null;
            try {
                FileReader fileReader = new FileReader(memInfoPath);
                reader = new BufferedReader(fileReader);
                firstLine = reader.readLine();//meminfo
                // A first line such as "MemTotal: 2048000 kB" splits into three tokens, and
                // parts[1] is the number.
                parts = firstLine.split("\\s+");
                // Multiplying by 1024L promotes the product to long, so 2048000 becomes
                // 2,097,152,000 bytes without int overflow.
                totalMemory = Integer.valueOf(parts[1]).intValue() * 1024L;//获得系统总内存，单位是KB，乘以1024转换为Byte
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null)
                        reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return totalMemory;
    }

    public static boolean isPmeModel() {
        // Case-sensitive suffix match on the model string.
        return Build.MODEL.endsWith("PME");
    }

    /**
     * 获取系统可用内存大小，单位 byte
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public static String getUuid(Context context) {
        return getDeviceUUID(context);
    }

    /**
     * 获取设备唯一标识
     */
    @Keep
    public static String getDeviceUUID(Context context) {
        return DeviceUtils.getDeviceUUID(context);
    }


    public static long getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            // From API level 28 getLongVersionCode is used, which also carries the major version
            // bits; earlier levels only have the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the package lookup throws.
        return 0;
    }


    public static HashMap<String, String> getDeviceInfo2(Context context) {
        HashMap<String, String> deviceInfo = DfgaPlatform.getInstance().getDeviceInfo(context);
        // A null map is replaced by an empty one so callers such as getUdid can call get without a
        // null check.
        if (deviceInfo == null) {
            deviceInfo = new HashMap<>();
        }
        return deviceInfo;
    }

    public static String getUdid(Context context) {
        HashMap<String, String> deviceInfo = getDeviceInfo2(context);
        // Returns null when the platform map has no "udid" entry.
        return deviceInfo.get("udid");
    }

    /**
     * 获取Oaid
     */
    public static String getOaid(Context context) {
        return DeviceUtils.getMiitOAID(context);
    }

}

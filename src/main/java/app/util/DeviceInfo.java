/*
 * Gathers device facts for crash reports: the active network type, a device ID, a rooted-device
 * heuristic, the manufacturer and a local IPv4 address. requestDeviceUuid obtains the device ID
 * asynchronously, and saveDeviceId stores it in both a static field and CrashPreferences.
 * getDeviceId reads it back, preferring the field and falling back to the preferences. The root
 * check combines three independent probes, while the other methods each query a system service or
 * Build on every call.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.MiitSDKListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class DeviceInfo {
    /**
     * Process-wide cache of the device ID; when it is null or empty, the ID is read from
     * CrashPreferences.
     */
    private static String deviceId;

    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, no active network, or a network that is not available all map
        // to NETWORK_NONE.
        if (manager == null) {
            return "NETWORK_NONE";
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return "NETWORK_NONE";
        }
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else {
            int networkType = 0;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Above Android Q the data network type needs READ_PHONE_STATE, and without it the
            // permission's name is returned in place of a network type. Older versions call
            // getNetworkType without that check.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "Manifest.permission.READ_PHONE_STATE";
                } else {
                    networkType = telephonyManager.getDataNetworkType();
                }
            } else {
                networkType = telephonyManager.getNetworkType();
            }
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM: {
                    return "";
                }
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA: {
                    return "";
                }
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN: {
                    return "";
                }
                case TelephonyManager.NETWORK_TYPE_NR: {
                    return "";
                }
                // An unknown type gives UNKNOW_NETWORK_MOBILE, and any code not listed has its
                // number appended after a full-width colon, e.g. code 99 ends the string with 99.
                case TelephonyManager.NETWORK_TYPE_UNKNOWN: {
                    return "UNKNOW_NETWORK_MOBILE";
                }
                default: {
                    return "UNKNOW_NETWORK_MOBILE\uff1a" + networkType;
                }
            }
        }
    }

    public static void requestDeviceUuid(final Context context, NetCoreAPI.Net net, final Callback callback) {
        // NET_MAINLAND selects the mainland access type; every other Net value selects the
        // overseas one.
        DeviceUtils.getDeviceUUID(context,
                net == NetCoreAPI.Net.NET_MAINLAND ?
                        BaseframeworkAccessType.MAIN_LAND
                        :
                        BaseframeworkAccessType.OVERSEA,
                new MiitSDKListener() {

                    @Override
                    public void onMiitSDKFinishValidation(String s) {
                        // The ID is saved before the callback runs, so getDeviceId called from
                        // onComplete already sees it; a null callback is allowed.
                        saveDeviceId(context, s);
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    public interface Callback {
        void onComplete();
    }

    public static void saveDeviceId(Context context, String deviceId) {
        // Sets the cache and the preferences together, so both this process and later ones read
        // the same ID.
        DeviceInfo.deviceId = deviceId;
        CrashPreferences.setDeviceId(context, deviceId);
    }

    private static boolean hasTestKeys() {
        String tags = Build.TAGS;
        // Build.TAGS containing test-keys marks a build signed with test keys.
        return tags != null && tags.contains("test-keys");
    }

    public static String getDeviceId(Context context) {
        // TextUtils.isEmpty covers both null and empty, so an empty cached ID still falls through
        // to the stored one.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        String idStr = CrashPreferences.getDeviceId(context);
        // The stored value, possibly null, becomes the cache, so a found ID is reused without
        // reading preferences again.
        deviceId = idStr;
        return idStr;
    }

    private static boolean hasSuFile(){
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su","/su/bin/su"};
        // The presence of any one of these paths counts as a sign of root.
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }

        return false;
    }

    private static boolean hasSuCommand() {
        Process process = null;
        BufferedReader in = null;
        try {
            // The device counts as rooted when the command writes at least one output line. Any
            // failure to start or read it counts as not rooted, and the process is destroyed
            // either way.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", ""});
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    public static String getManufacturer() {
        // Lowercased using the default locale.
        return Build.MANUFACTURER.toLowerCase();
    }

    public static boolean isRooted(){
        // The probes run in order and stop at the first positive, so the file checks and the
        // process start happen only when the earlier probes fail.
        return hasTestKeys() || hasSuFile() || hasSuCommand();
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, "" if there is none.
     */
    public static String getDeviceIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Errors such as a SocketException are printed and then lead to the empty result.
            e.printStackTrace();
        }
        return "";
    }
}

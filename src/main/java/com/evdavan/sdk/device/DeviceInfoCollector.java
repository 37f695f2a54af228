/*
 * Process-wide singleton that collects device and app details into one LogParams object. Fixed
 * values such as the id, model, OS release and screen size are gathered once, when a context is
 * first attached. Values that change, such as network type, memory and disk, are read again on
 * every getLogParams call. Both entry points are synchronized, so the shared LogParams is filled
 * under the class lock.
 */
package com.evdavan.sdk.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.evdavan.pay.device.DeviceIdProvider;
import com.evdavan.pay.util.DeviceUtil;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.PackageUtil;

public class DeviceInfoCollector {

    private LogParams info;
    private Context context;
    private static DeviceInfoCollector instance;
    private DeviceInfoCollector() {
    }

    public static synchronized DeviceInfoCollector getInstance(Context c) {
        if (instance == null) {
            instance = new DeviceInfoCollector();
        }
        // Runs on every call, so the latest caller's application context replaces the stored one.
        instance.attachContext(c);
        return instance;
    }

    private void attachContext(Context c) {
        // Keeps the application context, not the caller's context, so the singleton does not hold
        // on to an Activity.
        context = c.getApplicationContext();
        if(null == info) {
            collectStaticInfo(context);
        }
    }

    private void collectStaticInfo(Context c) {
        info = new LogParams();
        String uniqueId = DeviceUtil.getUuid(c);
        info.setUniqueId(uniqueId);
        info.setAppVersion(PackageUtil.getVersionName(c));
        info.setMac(DeviceUtil.getSubscriberId(c));
        info.setDeviceModel(Build.MODEL);
        info.setDeviceSys(Build.VERSION.RELEASE);
        info.setBreakout(0);
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;
        int widthPixels = dm.widthPixels;
        // Stored as width, "X", height in pixels, e.g. "1080X2340".
        info.setPpi(widthPixels + "X" + heightPixels);
        info.setChannelCode(DeviceIdProvider.getInstance(context).getChannelCode());
        info.setImei(DeviceIdProvider.getInstance(context).getImei());
        // The network, memory and disk values are filled at the end of the first collection as
        // well, so a new LogParams is complete.
        collectNetworkInfo(c);
    }

    private void collectNetworkInfo(Context c) {
        // dynamic info
        if (NetworkChecker.getNetworkInfo(c).getNetworkType() == 1) {
            info.setNetwork("wifi");
        } else if (NetworkChecker.getNetworkInfo(c).getNetworkType() == 0) {
            info.setNetwork("cell");
        } else {
            info.setNetwork("other");
        }
        info.setFreeMemory(DeviceUtil.getAvailableMemory(c));
        info.setTotalMemory(DeviceUtil.getTotalMemory(c));
        info.setFreeDisk(DeviceUtil.getAvailableStorage());
        info.setTotalDisk(DeviceUtil.getTotalStorage());
        info.setDeviceName(DeviceUtil.getFilteredBluetoothName());
        info.setSdkVersion("4.41.0");
        info.setMiitOaid(DeviceUtil.getOaid(c));
    }

    /**
     * Returns the same shared instance each time after refreshing its dynamic fields, so callers
     * see values change between calls.
     */
    public synchronized LogParams getLogParams() {
        if (info == null) {
            collectStaticInfo(context);
        } else {
            collectNetworkInfo(context);
        }
        return info;
    }
}

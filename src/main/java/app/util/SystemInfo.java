/*
 * Reads storage, battery and memory figures for crash reports and returns most of them as
 * two-decimal text through ResultUtils.format, so the decimal point does not depend on the device
 * locale. Storage figures come from StatFs on the external storage directory, and only when it is
 * mounted; memory figures come from ActivityManager.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SystemInfo {

    public static String getFreeStorageGb() {
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            // Available blocks times block size, in GiB: 4096-byte blocks × 2,621,440 gives 10.00,
            // and -1 marks unmounted storage.
            return ResultUtils.format("%.2f", (double) blockSize * availCount / 1024.0 / 1024.0 / 1024.0);
        } else {
            return "-1";
        }
    }

    public static String getBatteryLevel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            int batteryPercent = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            // API 21 and later read the capacity percentage directly.
            return batteryPercent + "%";
        } else {
            // Registering a null receiver returns the last sticky battery intent without keeping a
            // registration.
            Intent batteryStatus = new ContextWrapper(context.getApplicationContext()).registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int batteryMax = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Gives an integer percentage from level and scale, e.g. level 45 of scale 50 gives
            // 90%.
            return (batteryLevel * 100 / batteryMax) + "%";
        }
    }

    public static double getAvailableStorageBytes() {
        double availableSize = 0;
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());   //判断sd卡是否存在
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            // Raw bytes as a double; unlike the GB methods, unmounted storage gives 0 here, not
            // -1.
            availableSize = (double) blockSize * availCount;
        }
        return availableSize;
    }

    public static String getProcessMemoryUsage(Context context) {
        String ret = "";
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] mem = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        // If no memory info comes back for this pid, the result stays empty.
        if (mem.length > 0) {
            // getTotalPss is in KB. Above 1024×1024 KB the value is divided down to GB, otherwise
            // to MB, e.g. 204800 KB gives 200.00; no unit is appended.
            if (mem[0].getTotalPss() > 1024 * 1024) {
                ret = ResultUtils.format("%.2f", (float) mem[0].getTotalPss() / 1024.0f / 1024.0f);
            } else {
                ret = ResultUtils.format("%.2f", (float) mem[0].getTotalPss() / 1024.0f);
            }
        }
        return ret;
    }

    public static String getTotalStorageGb() {
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            // Uses the same formula as getFreeStorageGb, but with the total block count in place
            // of the available one.
            long availCount = sf.getBlockCountLong();
            return ResultUtils.format("%.2f", (double) blockSize * availCount / 1024.0 / 1024.0 / 1024.0);
        } else {
            return "-1";
        }
    }

    public static String getAvailableMemoryGb(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memoryInfo);
        // System-wide available RAM, converted from bytes to GiB.
        return ResultUtils.format("%.2f", (float) memoryInfo.availMem / 1024.0f / 1024.0f / 1024.0f);
    }

    public static String getTotalMemoryGb(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memoryInfo);
        // Total RAM in GiB, e.g. 8589934592 bytes gives 8.00.
        return ResultUtils.format("%.2f", (float) memoryInfo.totalMem / 1024.0f / 1024.0f / 1024.0f);

    }

}

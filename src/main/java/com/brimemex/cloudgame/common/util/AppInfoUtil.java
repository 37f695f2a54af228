/*
 * Static helpers that read app and device facts, such as labels, asset text, Bluetooth name, free
 * storage, version data and asset presence, plus a record path and a URL opener. Most of them
 * catch every exception, print the stack trace, and return "", 0, false or a cached default
 * instead of failing. Version code and name are cached in static fields after the first successful
 * lookup and shared by all callers.
 */
package com.brimemex.cloudgame.common.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.framework.base.device.DeviceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class AppInfoUtil {

    public static String getAppName(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            // Returns the label of the calling activity's component, not of the whole application;
            // any failure gives "".
            return pm.getActivityInfo(activity.getComponentName(), 0).loadLabel(activity.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String readFileText(Context context, String fileName) {
        StringBuilder result = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets(); //获得assets资源管理器
            // try-with-resources closes the reader. Lines are joined with no separator, so a file
            // holding "a" and "b" on two lines gives "ab".
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) { //使用IO流读取txt文件内容
            String line = "";
            while ((line = bf.readLine()) != null) {
                result.append(line);
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any error, the result holds whatever was read before the failure, which may be "".
        return result.toString();
    }

    public static String getBluetoothName() {
        try {
            // On a device without Bluetooth the default adapter is null. The resulting exception
            // is caught, and the method returns "".
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            String name = adapter.getName();
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 获取sd卡可用的存储空间，返回值为long类型的存储容量
    public static long getAvailableExternalStorageSize() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state returns 0.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long bSize = sf.getBlockSizeLong();
            long bCount = sf.getBlockCountLong();
            long availBlocks = sf.getAvailableBlocksLong();
            Log.d("readSDCard", "readSDCard " + "block大小:" + bSize + ",block数目:" + bCount + ",总大小:" + bSize * bCount / 1000 + "KB");
            Log.d("readSDCard", "readSDCard " + "可用的block数目：:" + availBlocks + ",剩余空间:" + availBlocks * bSize / 1000 + "KB");
            // The result is in bytes, while the logs above divide by 1000. For example, 1,000,000
            // free blocks of 4096 bytes return 4,096,000,000.
            return (availBlocks * bSize);
        } else {
            return 0;
        }
    }

    public static String getDeviceName() {
        String name = getBluetoothName();
        char[] charArray = name.toCharArray();

        StringBuilder sb = new StringBuilder();
        for (char c : charArray) {
            // Keeps only the characters CharUtil accepts as letters or digits, so an empty or
            // failed Bluetooth name gives "".
            if (CharUtil.isLetter(c) || CharUtil.isDigit(c)) {
                sb.append(c);
            }
        }


        return sb.toString();
    }

    public static String getAdvertisingId(Context context) {
        return DeviceUtils.getMiitOAID(context);
    }

    public static int getVersionCode(Context context) {
        // The value 1 means "not loaded yet". An app whose real version code is 1, or a failed
        // lookup, runs the query again on every call.
        if (versionCodeCache == 1) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionCodeCache = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return versionCodeCache;
    }

    private static String versionNameCache = "";
    private static int versionCodeCache = 1;

    public static String getVersionName(Context context) {
        // An empty string means "not loaded yet". A null versionName is stored as "", so it is
        // looked up again on each call.
        if (TextUtils.isEmpty(versionNameCache)) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionNameCache = pi.versionName == null ? "" : pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionNameCache;
    }

    public static boolean hasAsset(Context context, String folder, String fileName) {
        AssetManager assetManager = context.getAssets();
        try {
            String[] files = assetManager.list(folder);
            for (int i = 0; i < files.length; i++) {
                LogUtil.info("One_CloudGameClient", "isFileExists fileName: " + files[i]);
                // Only the search name is trimmed, and listed names must match it exactly. A null
                // fileName throws, which is caught and gives false.
                if (files[i].equals(fileName.trim())) {
                    LogUtil.info("One_CloudGameClient", "isFileExists true" + fileName);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Where screenshots and recordings of the game are saved: the app's own pictures folder.
     */
    public static String getRecordPath(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable; the app's internal
        // files directory is used then.
        return dir == null ? activity.getFilesDir().getAbsolutePath() : dir.getAbsolutePath();
    }

    public static void openUrl(Context context, String url) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Failures such as no app handling the URL are caught and only printed, so the caller
            // is not told.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Reads facts about the running app: the current process name from ActivityManager, the version
 * code and name from PackageManager, and a timestamp string with a random suffix. The version
 * getters keep their answers in volatile statics, using -1 and an empty string to mean "not loaded
 * yet". After a successful lookup, later calls skip PackageManager.
 */
package com.alibaba.cloudgame.cga;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

/**
 * 读取App信息的工具类
 */
public class AppInfoUtils {

    private static volatile String cachedVersionName = "";
    private static volatile int cachedVersionCode = -1;

    /**
     * Returns the name of the entry whose pid matches this process, or null if none matches. If
     * anything throws, such as with a null context, it returns an empty string.
     */
    public static String getCurrentProcessName(Context context){
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            return "";
        }
        return null;
    }

    /**
     * 获取app的VersionCode
     */
    public static int getVersionCode(Context context) {
        if (cachedVersionCode == -1) {
            PackageInfo pi = null;
            try {
                PackageManager pm = context.getPackageManager();
                pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed lookup caches 0, which differs from -1, so the method never retries after a
            // failure.
            cachedVersionCode = pi != null ? pi.versionCode : 0;
        }

        return cachedVersionCode;
    }

    public static String getVersionName(Context context){
        String versionName = "";
        if (!TextUtils.isEmpty(cachedVersionName)){
            return cachedVersionName;
        }
        try {
            // ---get the package info---
            if(context.getApplicationContext() == null){
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pi.versionName;
            }else{
                PackageManager pm = context.getApplicationContext().getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                versionName = pi.versionName;
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        // A failed lookup caches the empty string, which the check above treats as unloaded, so
        // the next call tries again.
        cachedVersionName = versionName;
        return versionName;
    }
    /**
     * 获取当前时间 返回字符串yyyyMMddHHmmssSSS,并加上0~99的随机数
     */
    public static String getTimeStampFormatTimeString() {
        Random r = new Random();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
        long milSec = System.currentTimeMillis();
        String nowTime = sdf.format(milSec);
        // The suffix is not zero-padded, so the result has 18 or 19 characters: 17 timestamp
        // digits plus, for example, "7" or "42".
        nowTime += r.nextInt(100);
        return nowTime;
    }
}

/*
 * Utility methods tied to the running process. They stop this app's running services whose process
 * name is in a given list, decide whether a component runs in its application's default process,
 * and find the current process name. The process name is looked up through the activity manager
 * and cached in a static field shared by all callers.
 */
package com.calbetra.agileplugin.helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.List;

public class ActivityHelper {

    /**
     * Cached result of getProcessName. It stays null until a running-process entry matching this
     * pid is found, so a failed lookup is retried on the next call.
     */
    private static String mProcessName;

    public static void stopServices(Context context, List<String> whiteProcesses) {
        try {
            // The list is copied into a set so each running service is matched with one hash
            // lookup. A null list throws here and is caught below, so no service is stopped.
            HashSet<String> extraProcesses = new HashSet<>(whiteProcesses);
            ActivityManager myManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (myManger != null) {
                String currentPackage = context.getPackageName();
                // The argument caps how many running-service entries are returned.
                for (ActivityManager.RunningServiceInfo rs : myManger.getRunningServices(4095)) {
                    if (rs != null && extraProcesses.contains(rs.process)) {
                        Log.e("APlugin", "stop service: " + rs.service);
                        stopService(context, currentPackage, rs.service);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("APlugin", "stop all services fail, ", e);
        }
    }

    private static void stopService(Context context, String currentPackage, ComponentName name) {
        Intent i = new Intent();
        i.setComponent(name);
        // The intent names both the component and this app's package, so only the named service
        // within the current package is asked to stop.
        i.setPackage(currentPackage);
        context.stopService(i);
    }

    public static boolean belongsToCurrentProcess(ComponentInfo info) {
        // True when the component declares no process of its own (null or empty) or declares the
        // same process name as its application; a component in a separately named process gives
        // false.
        return TextUtils.isEmpty(info.processName) || info.processName.equals(info.applicationInfo.processName);
    }

    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(mProcessName)) {
            // Double-checked locking: the second emptiness test inside the lock keeps two threads
            // from both scanning the process list.
            synchronized (ActivityHelper.class) {
                if (TextUtils.isEmpty(mProcessName)) {
                    int pid = android.os.Process.myPid();
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> processes = activityManager != null ? activityManager.getRunningAppProcesses() : null;
                    if (processes != null) {
                        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                            if (appProcess.pid == pid) {
                                mProcessName = appProcess.processName;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return mProcessName;
    }

}

/*
 * Reports the connected network's type, or -1 when offline; each getInstance call builds a new
 * object around the application context.
 */
package com.brimemex.fatigue.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network; getNetworkType is -1 when there is none.
 */
public class NetworkUtil {
    private final Context appContext;

    private NetworkUtil(Context context) {
        appContext = context.getApplicationContext();
    }

    public static NetworkUtil getInstance(Context context) {
        return new NetworkUtil(context);
    }

    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // A ConnectivityManager type constant, e.g. TYPE_WIFI.
        return info.getType();
    }
}

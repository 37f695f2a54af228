/*
 * Answers the active network's type from the system ConnectivityManager. It keeps only the
 * application context of whatever context it is given, and getInstance builds a new object on each
 * call.
 */
package com.brimemex.onesdk.onesdkcore.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Type of the active network, -1 when there is none.
 */
public class LibNetworkUtil {
    private final Context appContext;

    private LibNetworkUtil(Context context) {
        appContext = context.getApplicationContext();
    }

    public static LibNetworkUtil getInstance(Context context) {
        return new LibNetworkUtil(context);
    }

    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns -1 when there is no manager, no active network, or one that is not connected;
        // otherwise it returns the ConnectivityManager type, for example 1 for Wi-Fi.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}

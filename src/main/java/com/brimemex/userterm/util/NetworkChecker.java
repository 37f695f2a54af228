/*
 * Process-wide singleton that reports whether an active network is connected and can show a toast
 * when it is not. Each getInstance call replaces the shared application context. The
 * ConnectivityManager is fetched from that context on the first check and then kept.
 */
package com.brimemex.userterm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.brimemex.userterm.ResourceHelper;

/**
 * A helper class for verifying that functionality requiring a network connection will have a network connection.
 */
public final class NetworkChecker {

    private ConnectivityManager connectivityManager;

    private static NetworkChecker INSTANCE = null;

    private static Context appContext;

    private NetworkChecker() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. A null context throws
     * before any state changes.
     */
    public static synchronized NetworkChecker getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        // The application context is stored rather than the one passed in, so the static field
        // does not hold an activity.
        appContext = context.getApplicationContext();
        if (INSTANCE == null) {
            INSTANCE = new NetworkChecker();
        }
        return INSTANCE;
    }

    private void initConnectivityManager() {
        if(connectivityManager == null) {
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    public boolean isNetworkAvailable() {
        return checkNetwork(true);
    }

    public boolean checkNetwork(boolean showToast) {
        initConnectivityManager();

        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Counts as available only when there is an active network and it reports itself
            // connected.
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }

        // isNetworkAvailable always passes true, so every failed check made through it shows a
        // toast.
        if(showToast) {
            Toast.makeText(appContext, ResourceHelper.getString(appContext, "tip_network_util_1"), Toast.LENGTH_LONG).show();
        }

        return false;

    }

}

/*
 * Tells whether a network is connected, optionally toasting the user when it is not, and reports
 * the system HTTP proxy. One process-wide instance, bound to the application context, also tracks
 * login state and whether the game asked for a Wi-Fi lock. Each change to either re-evaluates the
 * lock, which is held only while both are true.
 */
package com.evdavan.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdavan.sdk.common.CommonHelper;

import java.net.InetSocketAddress;

/**
 * Connectivity checks of the account SDK. The checks that tell the user show the network error
 * toast when offline; isConnected and isAvailable stay silent. While an account is logged in the
 * game may hold a Wi-Fi lock so the connection survives the screen going off.
 */
public final class NetworkChecker {
    /**
     * Created by the first getInstance. Context arguments of later calls are ignored.
     */
    private static NetworkChecker instance;

    private Context appContext;
    private WifiManager.WifiLock wifiLock;
    private boolean loggedIn;
    private boolean wantWifiLock;

    private NetworkChecker(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized NetworkChecker getInstance(Context context) {
        if (instance == null) {
            // Synchronized, so concurrent first calls still build a single instance.
            instance = new NetworkChecker(context);
        }
        return instance;
    }

    /** The kind of the active network: 1 Wi-Fi, 0 mobile, -1 none. */
    public static NetworkType getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both end up as -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        int type = -1;
        if (info != null && info.isConnected()) {
            // Any connected type other than Wi-Fi, such as Ethernet, counts as 0.
            type = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
        }
        return new NetworkType(type);
    }

    public boolean isConnected() {
        return getNetworkInfo(appContext).getNetworkType() != -1;
    }

    public boolean isAvailable() {
        return isConnected();
    }

    /**
     * isNetworkAvailable and checkNetwork() toast when offline. checkAvailable lets the caller
     * choose.
     */
    public boolean isNetworkAvailable() {
        return checkNetwork(true);
    }

    public boolean checkNetwork() {
        return checkNetwork(true);
    }

    public boolean checkAvailable(boolean showToast) {
        return checkNetwork(showToast);
    }

    public boolean checkNetwork(boolean showToast) {
        if (isConnected()) {
            return true;
        }
        if (showToast) {
            Toast.makeText(appContext, CommonHelper.getStringValue(appContext, "lib_login_network_error"),
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public void onLogin() {
        loggedIn = true;
        updateWifiLock();
    }

    public void onLogout() {
        loggedIn = false;
        updateWifiLock();
    }

    public void setWifiPowerLock(boolean hold) {
        wantWifiLock = hold;
        updateWifiLock();
    }

    /** 0 when the system names an HTTP proxy, -1 otherwise. */
    public int getProxyType() {
        // Only the http.proxyHost system property is consulted.
        return TextUtils.isEmpty(System.getProperty("http.proxyHost")) ? -1 : 0;
    }

    public InetSocketAddress getProxyAddress() {
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // The port defaults to 80 when unset, and a non-numeric value throws
        // NumberFormatException. createUnresolved does no DNS lookup.
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        return InetSocketAddress.createUnresolved(host, port);
    }

    private synchronized void updateWifiLock() {
        // For example, onLogin then setWifiPowerLock(true) acquires a lock. onLogout then releases
        // it and drops the object, and a later hold creates a new one.
        boolean hold = loggedIn && wantWifiLock;
        if (hold && wifiLock == null) {
            WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                // With no WifiManager nothing is held and wifiLock stays null, so the next update
                // tries again.
                return;
            }
            wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "evdavan");
            wifiLock.acquire();
        } else if (!hold && wifiLock != null) {
            // Releasing a WifiLock that is not held throws, so it is checked first.
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            wifiLock = null;
        }
    }

    /**
     * Holds -1, 0 or 1 as getNetworkInfo sets it.
     */
    public static class NetworkType {
        private final int networkType;

        NetworkType(int networkType) {
            this.networkType = networkType;
        }

        public int getNetworkType() {
            return networkType;
        }
    }
}

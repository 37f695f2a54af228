/*
 * Answers network questions for the pay SDK: whether the active network is available or connected,
 * and whether and where an HTTP proxy is set. Each query reads ConnectivityManager or the
 * deprecated Proxy defaults afresh, so no network state is cached; the lazily created singleton
 * holds only a context.
 */
package com.evdavan.pay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.net.InetSocketAddress;

/**
 * Network state of the device, read from ConnectivityManager.
 */
public class NetworkUtil {
    private static NetworkUtil instance;
    private final Context context;

    private NetworkUtil(Context context) {
        // Keeps the application context, so the singleton holds no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; any context passed
     * after that is ignored.
     */
    public static synchronized NetworkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtil(context);
        }
        return instance;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 0 when a mobile network goes through an HTTP proxy, -1 otherwise.
     */
    @SuppressWarnings("deprecation")
    public int getProxyType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && Proxy.getDefaultHost() != null) {
            return 0;
        }
        return -1;
    }

    @SuppressWarnings("deprecation")
    public InetSocketAddress getProxyAddress() {
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        // Proxy reports a null host or a port of -1 when no proxy is set, and either case yields
        // null instead of an address.
        if (host == null || port < 0) {
            return null;
        }
        return new InetSocketAddress(host, port);
    }
}

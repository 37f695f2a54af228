/*
 * Reports network state three ways: a label for the active connection from ConnectivityManager, a
 * timed TCP connect to a given host and port, and a one-packet ping run as a child process. The
 * ConnectivityManager queries are gated on hasNetworkStatePermission. The two probe methods are
 * synchronized static, so they share the class lock and one waits while the other runs. Each
 * public method catches its failures and returns a default instead of throwing.
 */
package com.alibaba.cloudgame.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * Returns "Unknown" for a null context, no permission, no active or no connected network, or
     * any throw, since type is reassigned only once a branch matches. Transports other than Wi-Fi
     * and mobile, and unlisted mobile subtypes, also keep "Unknown".
     */
    public static String getNetworkType(Context context) {
        String type = "Unknown";
        if (context == null) {
            return type;
        }
        try {
            if (!hasNetworkStatePermission(context)) {
                return type;
            }
            NetworkInfo ni = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (ni == null){
                return type;
            }
            if (ni.isConnected()) {
                if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = "Wi-Fi";
                } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Each listed subtype falls through to the label that closes its group, so
                    // NETWORK_TYPE_HSDPA reaches "3G". There is no default case, so any other
                    // value leaves type unchanged.
                    switch (ni.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS: /* 1 ~ 50 kbps */
                        case TelephonyManager.NETWORK_TYPE_EDGE: /* 50 ~ 100 kbps */
                        case TelephonyManager.NETWORK_TYPE_CDMA: /* 14 ~ 64 kbps */
                        case TelephonyManager.NETWORK_TYPE_1xRTT: /* 50 ~ 100 kbps */
                        case 16: /* GSM */
                        case TelephonyManager.NETWORK_TYPE_IDEN: /* 25 kbps */
                            type = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS: /* 400 ~ 7000 kbps */
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: /* 600 ~ 1400 kbps */
                        case TelephonyManager.NETWORK_TYPE_HSDPA: /* 2000 ~ 14000 kbps */
                        case TelephonyManager.NETWORK_TYPE_HSUPA: /* 1000 ~ 23000 kbps */
                        case TelephonyManager.NETWORK_TYPE_HSPA: /* ~ 700 kbps */
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case 17: /* TD_SCDMA */
                            type = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case 18: /* IWLAN */
                            type = "4G";
                            break;
                        case 20 /* NETWORK_TYPE_NR */:
                            type = "5G";
                            break;
                    }

                }
            }
        } catch (Throwable e) {
        }
        return type;
    }

    /**
     * If the lookup throws, has stays true, so callers still query ConnectivityManager and depend
     * on their own catch blocks if that query fails.
     */
    private static boolean hasNetworkStatePermission(Context context) {
        boolean has = true;
        try {
            has = context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return has;
    }

    // true 代表可用
    public synchronized static Pair<Boolean, Pair<Long,Exception>> checkAccessAble(String host, int port, int timeout){
        // Socket 基于TCP 协议稍微快一点
        Socket isa = null;
        boolean isConnected = false;
        Exception exception = null;
        // Timing starts before InetSocketAddress resolves the host name, so cost includes
        // resolution. The timeout is in milliseconds and bounds only the connect, with 0 meaning
        // no limit.
        long startTime = System.currentTimeMillis();
        try {
            isa = new Socket();
            // A null host or a port outside 0 to 65535 throws here and is caught below, so the
            // method returns false with that exception instead of propagating it.
            isa.connect(new InetSocketAddress(host, port), timeout);
            if (isa.isConnected()){
                isConnected = true;
                // 连接上后立即关闭。
                isa.close();
            }
        } catch (Exception e) {
            exception = e;
        }finally {
            // This close is what releases the socket when connect throws. After the early close
            // above, closing again does nothing.
            if (isa !=null){
                try {
                    isa.close();
                } catch (IOException e) {
                }
            }
        }

        long cost = System.currentTimeMillis() - startTime;
        // first is reachability, second.first the elapsed milliseconds and second.second the
        // caught exception or null. For example, a refused port after 12 ms gives (false, (12,
        // ConnectException)).
        Pair<Boolean, Pair<Long,Exception>> pair = new Pair<>(isConnected, new Pair<>(cost, exception));
        LogUtil.e(TAG, "checkAccessAble cost " + " = [" +cost+"]");
        return pair;
    }

    public synchronized static boolean checkNetworkAccessAble() {
        long start = System.currentTimeMillis();
        Process process = null;
        boolean result = false;
        BufferedReader successReader = null;
        try {
            // -c 1 sends one packet and -w 1 limits the whole run to about one second, which
            // bounds how long the lock above is held.
            // the probe address is a setting (cloudgame.ping.host), 223.5.5.5 unless set
            String cmd = "ping -c 1 -i 1 -w 1 " + System.getProperty("cloudgame.ping.host", "223.5.5.5");
            process = Runtime.getRuntime().exec(cmd);
            // Output is read only after ping exits, which relies on a single ping's few lines
            // fitting in the pipe buffer. An exit status of 0 gives the first answer.
            int status = process.waitFor();
            LogUtil.e(TAG, "checkNetWorkAccessAble waitFor = [" +status+"]");
            if (status == 0) {
                result = true;
            } else {
                result = false;
            }
            successReader = new BufferedReader(new InputStreamReader(process.getInputStream())) ;
            String line;
            // Lines can overturn the exit status, and the last match wins: "ttl=" sets true, while
            // "100%" or "exceed" sets false. For a reply line followed by "1 received, 0% packet
            // loss", the summary matches neither text and result stays true.
            while ((line = successReader.readLine()) != null) {
                System.out.println(line);  
                if (!TextUtils.isEmpty(line)) { 
                    line = line.toLowerCase();
                    if (line.contains("100%") || line.contains("exceed")) {
                        // ping 包100%丢包, 或则报错。
                        result = false;
                    } else if (line.contains("ttl=")) {
                        // line = 64 bytes from 8.8.8.8: icmp_seq=1 ttl=43 time=210 ms
                        result = true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // An interrupt leaves result false, since it is set only after waitFor returns.
            e.printStackTrace();
        } finally {
            if (successReader != null) {
                try {
                    successReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        long cost = System.currentTimeMillis() - start;
        LogUtil.e(TAG, "checkNetWorkAccessAble cost " + " = [" +cost+"]");
        return result;
    }

    /**
     * 不能ping通外网, 网络状况无法确定!
     */
    public static boolean isNetworkConnectedWithoutPing(Context context) {
        // Wi-Fi and mobile are checked in separate try blocks, so a failure on one still lets the
        // other report connected. A null context returns false.
        if (context != null){
            try {
                boolean  isWIFIConnected = false;
                try {
                    ConnectivityManager connMgr = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connMgr != null && hasNetworkStatePermission(context)) {
                        NetworkInfo networkInfo = connMgr
                                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (networkInfo != null) {
                            isWIFIConnected = networkInfo.isConnected();
                        } else
                            isWIFIConnected = false ;
                    } else
                        isWIFIConnected = false ;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    isWIFIConnected = false ;
                }
                boolean isMobileConnected = false;
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null && hasNetworkStatePermission(context)) {
                        NetworkInfo mobNetInfo = connectivityManager
                                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        if (mobNetInfo != null) {
                            isMobileConnected = mobNetInfo.isConnected();
                        } else
                            isMobileConnected = false;
                    } else
                        isMobileConnected = false;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    isMobileConnected = false ;
                }

                // Both values are already computed, so | acts like ||. Transports other than Wi-Fi
                // and mobile are never consulted and give false.
                return isWIFIConnected | isMobileConnected;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}

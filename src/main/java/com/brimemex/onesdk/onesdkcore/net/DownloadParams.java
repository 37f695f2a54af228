/*
 * Keeps one static host that every address getter reads when called. setNetMode replaces the host,
 * so requests built afterwards use the new server, while a request already built keeps its
 * address.
 */
package com.brimemex.onesdk.onesdkcore.net;

/**
 * Addresses of the OneSDK server: production for net mode 0, the development server otherwise.
 */
public class DownloadParams {
    private static String host = "https://api.onesdk.example";

    /**
     * Net mode 0 picks production; any other value, negatives included, picks development.
     */
    public static void setNetMode(int netMode) {
        host = netMode == 0 ? "https://api.onesdk.example" : "https://apidev.onesdk.example";
    }

    public static String getLoginUrl() {
        return host + "/newapi/user/login";
    }

    public static String getOrderUrl() {
        return host + "/newapi/order/create";
    }

    public static String getUserInfoUrl() {
        return host + "/newapi/user/channelInfo";
    }

    public static String getCancellationCheckUrl() {
        return host + "/newapi/user/cancellation/check";
    }

    public static String getCancellationCancelUrl() {
        return host + "/newapi/user/cancellation/cancel";
    }
}

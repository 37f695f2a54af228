/*
 * Builds the full address of each business server endpoint by joining one fixed base with a path.
 * Callers pass the result to ApiService as the @Url argument, so the address comes entirely from
 * here. Each method builds a new string on every call and keeps no state.
 */
package com.brimemex.cloudgame.client_core.constant;

/**
 * Addresses of the cloud game business server.
 */
public class ApiUrls {
    /**
     * Every endpoint is this base plus a path, so changing it moves all requests at once. The
     * trailing slash lets the paths below be appended without one of their own.
     */
    private static final String BASE_URL = "https://cloudgame.gamecompany.example/api/";

    public static String initConfigUrl() {
        return BASE_URL + "init/config";
    }

    public static String userInfoUrl() {
        return BASE_URL + "user/info";
    }

    public static String untreatedCountUrl() {
        return BASE_URL + "give/untreatedCount";
    }

    public static String nodeListUrl() {
        return BASE_URL + "node/list";
    }

    public static String startUrl() {
        return BASE_URL + "game/start";
    }

    public static String quitQueueUrl() {
        return BASE_URL + "game/quitQueue";
    }

    public static String giveDurationListUrl() {
        return BASE_URL + "give/list";
    }

    public static String receiveGiveDurationUrl() {
        return BASE_URL + "give/receive";
    }

    public static String earnBillingUrl() {
        return BASE_URL + "billing/earn";
    }

    public static String consumeBillingUrl() {
        return BASE_URL + "billing/consume";
    }

    public static String productInfoUrl() {
        return BASE_URL + "product/info";
    }

    public static String payTypeUrl() {
        return BASE_URL + "pay/types";
    }

    public static String createOrderUrl() {
        return BASE_URL + "pay/order";
    }

    public static String queryOrderUrl() {
        return BASE_URL + "pay/query";
    }
}

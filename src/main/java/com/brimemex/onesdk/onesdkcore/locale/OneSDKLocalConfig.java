/*
 * Holds the user-facing Chinese texts as final fields of one shared instance. The tasks use
 * CORE_NET_REQUEST as their waiting text and CORE_NETWORK_ERROR as the message of a network
 * failure.
 */
package com.brimemex.onesdk.onesdkcore.locale;

/**
 * Texts OneSDK shows itself.
 */
public class OneSDKLocalConfig {
    private static final OneSDKLocalConfig instance = new OneSDKLocalConfig();

    public final String CORE_NO_INIT = "SDK未初始化完成，请稍后重试";
    public final String CORE_NO_LOGIN = "请先登录";
    public final String CORE_LOGIN = "登录失败";
    public final String CORE_PAY = "支付失败";
    public final String CORE_ORDER = "下单失败";
    public final String CORE_NETWORK_ERROR = "网络错误，请稍后重试";
    public final String CORE_NET_ENV = "网络连接不可用，请检查网络设置";
    public final String CORE_NET_REQUEST = "正在请求，请稍候...";

    public static OneSDKLocalConfig getInstance() {
        return instance;
    }
}

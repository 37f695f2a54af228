package com.evdavan.sdk;

import android.content.Context;

import com.evdavan.sdk.bean.SdkConfig;

/**
 * The account SDK's app identity for the host app's own requests: its app id, the key it signs with (the ones the
 * host app's init stored, as the pay SDK's AccountManager reads them), and the WeChat app id.
 */
public class EvdavanPlatformFacade {

    public static int getAppId(Context context) {
        return CorePlatform.getInstance().getPayType(context);
    }

    public static String getAppKey(Context context) {
        return CorePlatform.getInstance().getPayOrderId(context);
    }

    public static String getWeChatAppID() {
        SdkConfig config = ConfigManager.getInstance().getConfig();
        return config == null ? null : config.getWeixinAppId();
    }
}

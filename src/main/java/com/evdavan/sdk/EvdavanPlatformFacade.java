package com.evdavan.sdk;

import android.content.Context;

import com.evdavan.sdk.bean.SdkConfig;

/**
 * The account SDK's app identity for the host app's own requests: its app id, the key it signs with, and the WeChat
 * app id.
 */
public class EvdavanPlatformFacade {

    public static int getAppId(Context context) {
        return ConfigManager.getInstance().getOauth2ClientId(context);
    }

    public static String getAppKey(Context context) {
        return ConfigManager.getInstance().getAppKey();
    }

    public static String getWeChatAppID() {
        SdkConfig config = ConfigManager.getInstance().getConfig();
        return config == null ? null : config.getWeixinAppId();
    }
}

/*
 * Reads user id, token, channel and subchannel from the SDK manager on every call, so each value
 * reflects the current login; nothing is cached here.
 */
package com.brimemex.fatigue.util;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKAPI;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;

/**
 * The logged-in OneSDK user and channel, read at call time.
 */
public class OneUtil {
    private static OneSDKAPI api() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI();
    }

    public static String getUserId() {
        return api().onesdkGetUserId();
    }

    public static String getToken() {
        return api().onesdkGetToken();
    }

    public static int getChannelId() {
        return api().onesdkGetChannelId();
    }

    public static int getSubChannelId() {
        return api().onesdkGetSubchannelId();
    }
}

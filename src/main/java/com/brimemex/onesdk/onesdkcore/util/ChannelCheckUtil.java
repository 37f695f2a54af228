package com.brimemex.onesdk.onesdkcore.util;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKManager;
import com.brimemex.onesdk.onesdkcore.param.Param;

/**
 * Channels whose init config names a check function ("channelCheckFunction") are initialized after
 * the analytics and then run that function.
 */
public class ChannelCheckUtil {
    public static boolean needsChannelCheck(Activity activity, String channelId) {
        boolean needed = getCheckFunctionName() != null;
        LogUtil.d("OneSDKCore", "needsChannelCheck channelId=" + channelId + " " + needed);
        return needed;
    }

    public static String getCheckFunctionName() {
        try {
            Param param = OneSDKManager.getInstance().getInitConfig().get("channelCheckFunction");
            return param == null || param.getValue().isEmpty() ? null : param.getValue();
        } catch (Exception e) {
            return null;
        }
    }
}

package com.brimemex.onesdk.onesdkcore.onesdk;

import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;

/**
 * Channel functions beyond login and pay: the user centre and the channel's named common functions.
 */
public interface IOneSDKAPIAdvanced {
    void openUserCenter();

    boolean onesdkCommonIsSupportFunction(String functionName);

    void onesdkCommonCallFunction(String functionName, OneSDKParam param, IOneSDKListener listener);
}

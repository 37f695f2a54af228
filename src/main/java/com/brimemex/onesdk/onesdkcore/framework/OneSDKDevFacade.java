package com.brimemex.onesdk.onesdkcore.framework;

/**
 * App and channel ids for the analytics, read from the running OneSDK.
 */
public enum OneSDKDevFacade {
    INSTANCE;

    public int getAppId() {
        return OneSDKManager.getInstance().getAppId();
    }

    public int getChannelId() {
        return OneSDKManager.getInstance().getChannelId();
    }
}

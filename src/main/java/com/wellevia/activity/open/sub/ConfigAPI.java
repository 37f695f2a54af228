package com.wellevia.activity.open.sub;

import com.wellevia.activity.manager.AppIdentityManager;

/**
 * Global settings: the OS type the materials are published for ("2" Android, "4" cloud OS) and the app whose
 * signature the SDK uses.
 */
public class ConfigAPI {
    private volatile boolean cloudOS;

    private static final class InstanceHolder {
        private static final ConfigAPI INSTANCE = new ConfigAPI();
    }

    public static ConfigAPI getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setCloudOSType(boolean cloudOS) {
        this.cloudOS = cloudOS;
    }

    public String getOSTypeNum() {
        return cloudOS ? "4" : "2";
    }

    /** Switches the SDK to another app of the sign map. */
    public void setActGlobalConfig(String appId, String signKey) {
        AppIdentityManager info = AppIdentityManager.getInstance();
        if (info.getContext() != null) {
            info.updateAppInfo(info.getContext(), appId, signKey, info.getSdkType(), info.getChannel());
        }
    }
}

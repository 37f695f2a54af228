package com.wellevia.framework.base.device;

/**
 * Called once the device id is known.
 */
public interface MiitSDKListener {
    void onMiitSDKFinishValidation(String deviceUuid);
}

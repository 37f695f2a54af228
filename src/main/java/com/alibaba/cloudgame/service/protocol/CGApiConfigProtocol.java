package com.alibaba.cloudgame.service.protocol;

import android.content.Context;

public interface CGApiConfigProtocol {
    /**
     * Receives the config JSON that the JS core answered to init.
     */
    void setConfigData(Context context, String accessKey, String accessSecret, String config);
}

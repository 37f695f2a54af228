package com.brimemex.cloudgame.client_player.common;

import android.os.Build;

import java.util.HashMap;

/**
 * The fields every cloud game analytics event carries: device model, system version and the time it happened.
 */
public class CommonHints {

    public static HashMap<String, String> createCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceModel", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    public static HashMap<String, String> getHints() {
        return createCommonParams();
    }
}

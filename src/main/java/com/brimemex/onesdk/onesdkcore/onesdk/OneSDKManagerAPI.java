package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;

/**
 * Entry of OneSDK. initOneSDKAPI must run first, with the game activity.
 */
public enum OneSDKManagerAPI {
    INSTANCE;

    private final OneSDKAPI api = new OneSDKAPI();

    public void initOneSDKAPI(Activity activity) {
        OneSDKContext.setGameActivity(activity);
    }

    public OneSDKAPI getOneSDKAPI() {
        return api;
    }

    public IOneSDKAPIAdvanced getOneSDKAPIAdvanced() {
        return api;
    }
}

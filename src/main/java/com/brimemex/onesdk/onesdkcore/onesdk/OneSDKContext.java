package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;

/**
 * The game activity OneSDK shows its screens on; set by OneSDKManagerAPI.initOneSDKAPI.
 */
public class OneSDKContext {
    private static Activity gameActivity;

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }
}

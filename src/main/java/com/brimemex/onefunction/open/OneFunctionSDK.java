/*
 * Forwards setup, user and lifecycle calls to the two sub-APIs, fatigue first and then extension.
 * initConfig must run before the other calls so both hold the app id, key and channel.
 * setGameUserInfo then gives both the same game user.
 */
package com.brimemex.onefunction.open;

import android.app.Activity;
import android.content.Context;

import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.onefunction.open.sub.ExtensionAPI;
import com.brimemex.onefunction.open.sub.FatigueAPI;

/**
 * Entry of OneFunction: anti-addiction (fatigueAPI) and the extensions (extensionAPI) share the
 * credentials from initConfig and the game user from setGameUserInfo.
 */
public class OneFunctionSDK {
    private OneFunctionSDK() {
    }

    public static void initConfig(Activity activity, FunctionConfig config) {
        // The toast flag is false when the config has no fatigue section.
        FatigueAPI.getInstance().init(activity, config.getAppVersion(), config.getAppId(), config.getAppKey(),
                config.getChannelId(), config.getFatigueConfig() != null && config.getFatigueConfig().isHasToast());
        ExtensionAPI.getInstance().init(activity, config.getAppId(), config.getAppKey(), config.getChannelId());
    }

    public static void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        FatigueAPI.getInstance().setGameUserInfo(gameUserInfo);
        ExtensionAPI.getInstance().setGameUserInfo(gameUserInfo);
    }

    public static FatigueAPI fatigueAPI() {
        return FatigueAPI.getInstance();
    }

    public static ExtensionAPI extensionAPI() {
        return ExtensionAPI.getInstance();
    }

    public static void onStart() {
        FatigueAPI.getInstance().onStart();
        ExtensionAPI.getInstance().onStart();
    }

    public static void onStop() {
        FatigueAPI.getInstance().onStop();
        ExtensionAPI.getInstance().onStop();
    }
}

package com.brimemex.cloudgame.client_bridge;

import android.app.Activity;

import com.brimemex.cloudgame.common.Keep;
import com.brimemex.cloudgame.common.util.LogUtil;

import java.lang.reflect.Method;

@Keep
public class CloudGameLocalTestMode {

    /**
     * Starts OneSDK and the data bridge on this device with the given app, so the bridge can be tried without the
     * cloud; the listener hears when OneSDK's start has ended, either way.
     */
    public static void initLocalTestMode(final Activity activity, final int appId, final String signKey,
                                         final OnInitListener listener) {
        LogUtil.setEnabled(true);
        setRemoteSDKLocaleTest();
        BridgeManager.initOneSDK(activity, appId, signKey, new com.brimemex.cloudgame.client_bridge.OnInitListener() {
            @Override
            public void onInitSucceed() {
                BridgeManager.initDateBridge(activity, appId, signKey);
                listener.onFinished();
            }

            @Override
            public void onInitFailed() {
                listener.onFinished();
            }
        });
    }

    /**
     * Reached by reflection, so this class needs no compile-time reference to the remote package;
     * if that class or method is absent, the exception is only printed.
     */
    public static void setRemoteSDKLocaleTest() {
        try {
            Class<?> testUtilsClass = Class.forName("com.brimemex.cloudgame.remote.TestUtils");
            Method setLocaleTest = testUtilsClass.getMethod("setLocaleTest", boolean.class);
            // Works only if setLocaleTest is static, since the receiver argument is then ignored.
            setLocaleTest.invoke(testUtilsClass, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public interface OnInitListener {
        @Keep
        void onFinished();
    }
}

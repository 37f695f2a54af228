package com.brimemex.onesdk.onesdkcore.openonesdk;

import android.app.Application;
import android.content.Context;

import com.brimemex.onesdk.onesdkcore.helper.MultiDexInstaller;

/**
 * Application base for games that load OneSDK from a secondary dex. The channel is loaded only after
 * the dex is installed; OneSDKManager waits on this class until then.
 */
public class SDKMultidexApplication extends Application {
    private static boolean useMultiDex = false;
    private static boolean multiDexLoaded = false;

    public static boolean useMutiDex() {
        return useMultiDex;
    }

    public static boolean hasLoadMutiDex() {
        return multiDexLoaded;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        useMultiDex = true;
        new MultiDexInstaller(base, new MultiDexInstaller.MultiDexCallback() {
            @Override
            public void onSuccess() {
                done();
            }

            @Override
            public void onFail() {
                done();
            }
        }).install();
    }

    private static void done() {
        synchronized (SDKMultidexApplication.class) {
            multiDexLoaded = true;
            SDKMultidexApplication.class.notifyAll();
        }
    }
}

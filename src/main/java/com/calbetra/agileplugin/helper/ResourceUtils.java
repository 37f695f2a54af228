/*
 * Builds plugin resources by combining the host and plugin APKs in one AssetManager through
 * reflection.
 */
package com.calbetra.agileplugin.helper;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Method;

public class ResourceUtils {
    /**
     * A new AssetManager holding the host's own APK and the plugin APK, so the plugin sees both.
     */
    public static AssetManager createAssetManager(Resources base, String apkPath) throws Exception {
        AssetManager assetManager = AssetManager.class.newInstance();
        // addAssetPath is hidden, so it is reached by reflection; any failure there propagates out
        // as the thrown Exception.
        Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
        addAssetPath.setAccessible(true);
        String hostApk = com.calbetra.agileplugin.AgilePluginManager.instance().getHostApplication()
                .getApplicationInfo().sourceDir;
        // The host path is skipped when sourceDir is null, leaving only the plugin APK.
        if (hostApk != null) {
            addAssetPath.invoke(assetManager, hostApk);
        }
        addAssetPath.invoke(assetManager, apkPath);
        return assetManager;
    }
}

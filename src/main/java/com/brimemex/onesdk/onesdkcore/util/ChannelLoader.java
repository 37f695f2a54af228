/*
 * Provides the channel class for the build. loadJar copies an optional asset jar into the code
 * cache, install picks the class loader, and newChannelInstance creates the channel class through
 * it. The calls must run in that order, because the loader is only set by install. One shared
 * instance holds the context, the jar file and the loader.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;

import com.brimemex.onesdk.onesdkcore.util.base.SdkException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import dalvik.system.DexClassLoader;

/**
 * Loads the channel of the build, class {@value #CHANNEL_CLASS}: from the asset jar when the build
 * ships one, else from the app itself.
 */
public final class ChannelLoader {
    private static final String CHANNEL_CLASS = "com.brimemex.onesdk.channel.OneSDKChannelImpl";
    private static final ChannelLoader instance = new ChannelLoader();
    private Context context;
    private File jarFile;
    private ClassLoader classLoader;

    public static ChannelLoader getInstance() {
        return instance;
    }

    public void loadJar(Context context, String assetName) {
        this.context = context;
        // Cleared first, so a call without the asset drops any jar found by an earlier call.
        jarFile = null;
        if (context == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            File file = new File(context.getCodeCacheDir(), assetName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies the jar in 8 KB chunks; read returns -1 at the end, which stops the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // Set only after the copy completes. Any exception leaves it null, so install falls
            // back to the app's own loader.
            jarFile = file;
        } catch (Exception e) {
            LogUtil.d("OneSDKCore", "no channel jar " + assetName + ", channel built in");
        }
    }

    public void install() {
        ClassLoader parent = context != null ? context.getClassLoader() : ChannelLoader.class.getClassLoader();
        // Without a jar the parent loader is used directly. With one, a DexClassLoader reads the
        // copied jar into the code cache, and the app's loader serves as its parent.
        classLoader = jarFile == null ? parent
                : new DexClassLoader(jarFile.getAbsolutePath(), context.getCodeCacheDir().getAbsolutePath(), null, parent);
    }

    public <T> T newChannelInstance(Class<T> base) {
        try {
            // The class is loaded, initialized and built through its public no-argument
            // constructor. The result is cast to the base type.
            return base.cast(Class.forName(CHANNEL_CLASS, true, classLoader).newInstance());
        } catch (Exception e) {
            // Every failure becomes an SdkException, whether the class is missing, cannot be built
            // or has the wrong type.
            throw new SdkException("channel " + CHANNEL_CLASS + " not loaded: " + e);
        }
    }
}

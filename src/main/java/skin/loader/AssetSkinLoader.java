/*
 * Copies a skin archive from the app's assets into the cache directory, reads it as an APK and
 * builds a Resources object for it. It then makes that the active skin and re-applies it to all
 * noted views. It returns the archive's package name, or null when the asset cannot be copied or
 * the file is not a readable package.
 */
package skin.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import skin.SkinResources;
import skin.init.SkinInitializer;

/**
 * A skin package shipped in the app's assets (an APK holding resources of the same names). An
 * empty name loads the default skin file.
 */
public class AssetSkinLoader implements SkinLoader {
    private static final String DEFAULT_SKIN = "evdavan_skin.skin";

    @Override
    public String load(Context context, String pathOrSuffixOrEmpty) throws IOException, PackageManager.NameNotFoundException {
        // An empty or null name falls back to the default skin file.
        String name = TextUtils.isEmpty(pathOrSuffixOrEmpty) ? DEFAULT_SKIN : pathOrSuffixOrEmpty;
        File file = new File(context.getCacheDir(), name);
        // The same name maps to the same cache file, so each load overwrites the earlier copy.
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A missing asset or a failed write ends the load with null, and the current skin
            // stays.
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        // The archive is not installed, so both source paths are pointed at the copied file;
        // getResourcesForApplication builds the Resources from these paths.
        info.applicationInfo.sourceDir = file.getAbsolutePath();
        info.applicationInfo.publicSourceDir = file.getAbsolutePath();
        Resources resources = pm.getResourcesForApplication(info.applicationInfo);
        // The new resources are set before applySkin so the re-apply pass reads from them.
        SkinResources.getInstance().setSkin(resources, info.packageName, name, this);
        SkinInitializer.getInstance().applySkin();
        return info.packageName;
    }
}

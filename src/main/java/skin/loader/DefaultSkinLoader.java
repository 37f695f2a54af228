/*
 * Switches back to the app's own resources and re-applies them to every noted view.
 */
package skin.loader;

import android.content.Context;

import skin.SkinResources;
import skin.init.SkinInitializer;

/**
 * The built-in look: the app's own resources.
 */
public class DefaultSkinLoader implements SkinLoader {
    @Override
    public String load(Context context, String pathOrSuffixOrEmpty) {
        // Reset comes first so the re-apply pass reads the app's resources.
        SkinResources.getInstance().resetSkin(this);
        SkinInitializer.getInstance().applySkin();
        return context.getPackageName();
    }
}

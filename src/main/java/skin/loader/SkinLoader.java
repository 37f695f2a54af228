package skin.loader;

import android.content.Context;

/**
 * Makes a skin the active one. Returns the skin's package name, or null/empty when it could not
 * be loaded.
 */
public interface SkinLoader {
    String load(Context context, String pathOrSuffixOrEmpty) throws Exception;
}

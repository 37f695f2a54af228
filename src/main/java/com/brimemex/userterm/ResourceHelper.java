/*
 * Resolves resources by name and type in the calling context's own package; getString turns a
 * missing string, id 0, into an empty string.
 */
package com.brimemex.userterm;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package (0 / "" when absent).
 */
public class ResourceHelper {
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String name, String type) {
        // Identical to getIdentifier, so an unknown name also gives 0.
        return getIdentifier(context, name, type);
    }

    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }
}

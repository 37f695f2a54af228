/*
 * Looks up string resources by name in a package chosen at construction rather than the caller's
 * own.
 */
package com.brimemex.onesdk.onesdkcore.util.base;

import android.content.Context;

/**
 * Reads string resources by name from the given resource package.
 */
public class StringHelper {
    private final String resourcePackageName;

    public StringHelper(String resourcePackageName) {
        this.resourcePackageName = resourcePackageName;
    }

    public String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", resourcePackageName);
        // An unknown name gives id 0, which is returned as an empty string.
        return id == 0 ? "" : context.getString(id);
    }
}

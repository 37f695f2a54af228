/*
 * Adds nothing to StringHelper; its constructor only passes the resource package name on to the
 * parent.
 */
package com.brimemex.onesdk.onesdkcore.util.base;

public final class LegacyStringHelper extends StringHelper {
    public LegacyStringHelper(String resourcePackageName) {
        super(resourcePackageName);
    }
}

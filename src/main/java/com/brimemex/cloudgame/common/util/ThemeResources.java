/*
 * Resolves colors and drawables by resource name at runtime, and returns 0 or null instead of
 * failing when the name has no matching resource.
 */
package com.brimemex.cloudgame.common.util;

import com.evdavan.sdk.util.ResourceUtil;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ThemeResources {

    /**
     * A missing key gives 0, which as a color is fully transparent.
     */
    public static int getColor(Context c, String key) {
        int id = ResourceUtil.getColorId(c, key);
        if (id != 0)
            return ContextCompat.getColor(c, id);
        else
            return 0;
    }

    public static Drawable getDrawable(Context c, String key) {
        int id = ResourceUtil.getDrawableId(c, key);
        if (id != 0)
            return ContextCompat.getDrawable(c, id);
        else
            return null;
    }
}

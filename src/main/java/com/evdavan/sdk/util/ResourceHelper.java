/*
 * Resolves color and drawable resources through SkinResources, first turning names into ids with
 * ResourceUtil. An unknown name gives id 0, which is passed on to SkinResources as it is.
 */
package com.evdavan.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import skin.SkinResources;

public class ResourceHelper {

    public static int getColorByName(Context context, String name) {
        return SkinResources.getColor(context, ResourceUtil.getColorId(context, name));
    }

    public static Drawable getDrawableById(Context context, int id) {
        Drawable drawable = SkinResources.getDrawable(context, id);
        return drawable;
    }

    public static Drawable getDrawableByName(Context context, String name) {
        Drawable drawable = SkinResources.getDrawable(context, ResourceUtil.getDrawableId(context, name));

        return drawable;
    }

}

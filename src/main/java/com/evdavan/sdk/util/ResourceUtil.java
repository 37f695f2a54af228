/*
 * Looks up resource ids by name and type in the app's own package, and reads styleable entries by
 * reflection over generated R classes. Name lookups return 0 for unknown names, except where the
 * id is used at once to fetch a value.
 */
package com.evdavan.sdk.util;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtil {

    public static int getStyleId(Context paramContext, String paramString) {
        return getResourceId(paramContext, paramString, "style");
    }

    /**
     * Resources.getIdentifier searches only the context's package and returns 0 when nothing
     * matches.
     */
    private static int getResourceId(Context paramContext, String paramString1, String paramString2) {
        return paramContext.getResources().getIdentifier(paramString1, paramString2, paramContext.getPackageName());
    }

    /**
     * Finds the nested class of path whose simple name is class_name, such as "styleable" inside
     * R, and returns its public static field named fieldKey. Returns null when the class, the
     * nested class or the field is missing.
     */
    private static Object getStaticFieldValue(String path, String fieldKey, String class_name) {
        Object object = null;
        try {
            Class<?> cls = Class.forName(path);
            for (Class subCls : cls.getClasses()) {
                if (subCls.getSimpleName().equals(class_name)) {
                    for (Field field : subCls.getFields()) {
                        String key = field.getName();
                        if (key.equals(fieldKey)) {
                            System.out.println(key);
                            object = field.get(null);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return object;
    }

    public static int getLayoutId(Context context, String layoutname ) {
        return getResourceId(context, layoutname, "layout");
    }

    /**
     * Tries the app's R class first, then the SDK's own R class.
     */
    private static Object getResourceValue(Context context, String layoutname, String data_type) {
        Object object = getStaticFieldValue(context.getPackageName() + ".R", layoutname, data_type);
        if (object == null) {
            object = getStaticFieldValue("com.evdavan.sdk.R", layoutname, data_type);
        }

        return object;
    }

    public static int getDrawableId(Context context, String layoutname ) {
        return getResourceId(context, layoutname, "drawable");
    }

    public static int getViewId(Context context, String layoutname) {
        return getResourceId(context, layoutname, "id");
    }

    /**
     * An unknown name gives id 0, and getColor then throws Resources.NotFoundException.
     */
    public static int getColor(Context context, String layoutname ){
        return context.getResources().getColor(getResourceId(context, layoutname, "color"));
    }

    public static int getColorId(Context context, String layoutname ) {
        return getResourceId(context, layoutname, "color");
    }

    public static int getAnimId(Context context, String layoutname ) {
        return getResourceId(context, layoutname, "anim");
    }

    /**
     * The string of that name, or null when the app has none.
     */
    public static String getString(Context context, String name) {
        int id = getResourceId(context, name, "string");
        return id == 0 ? null : context.getResources().getString(id);
    }

    public static String getStringOrThrow(Context context, String layoutname) {
        // Same as getColor: an unknown name throws rather than returning null.
        return context.getResources().getString(getResourceId(context, layoutname, "string"));
    }

    /**
     * The reflected value must be an int field, since it is cast to Integer; returns -1 when
     * neither R class has it. When the entry is found, the lookup runs twice.
     */
    public static int getStyleableInt(Context context, String name) {
        if (getResourceValue(context, name, "styleable") != null) {
            return (Integer) getResourceValue(context, name, "styleable");
        }
        return -1;
    }

    /**
     * Returns null when neither R class has the entry; a field that isn't an int array throws
     * ClassCastException.
     */
    public static int[] getStyleableArray(Context context, String name) {
        return (int[]) getResourceValue(context, name, "styleable");
    }

}

package com.wellevia.activity.manager;

import android.content.Context;

import com.wellevia.activity.player.widget.ResourceHelper;

/**
 * Strings of the SDK looked up by name; the name itself when the app has none.
 */
public class ResourceManager {
    public static String getString(Context context, String name) {
        if (context == null) {
            return name;
        }
        int id = ResourceHelper.getResourceId(context, name, "string");
        return id == 0 ? name : context.getString(id);
    }
}

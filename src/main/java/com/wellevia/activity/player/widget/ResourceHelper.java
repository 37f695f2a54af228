/*
 * Looks up layouts, drawables and view ids by name at run time, using Resources.getIdentifier
 * within the app's own package. This lets the widgets refer to resources by string, and it also
 * assigns ids to views at run time.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;

public class ResourceHelper {

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    /**
     * getIdentifier returns 0 when no resource matches, so a misspelled name gives 0 instead of an
     * exception.
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    static void setViewId(View root, int id) {
        // From API 17 on, a generated id is used and the id argument is ignored. The argument
        // applies only on older versions or when generation throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                root.setId(View.generateViewId());
                return;
            } catch (Exception e) {
            }
        }
        //如果用户的版本目标是小于17，需使用R.id去设置id
        root.setId(id);
    }
}

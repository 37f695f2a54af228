/*
 * Sets or clears View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on each activity from
 * SkinInitializer.getActivities(), and keeps the choice in darkMode so apply can give later
 * activities the same flag.
 */
package skin.utils;

import android.app.Activity;
import android.view.View;

import skin.init.SkinInitializer;

/**
 * Dark status bar text (light bar) on the skinned screens.
 */
public class StatusBarUtils {
    private static boolean darkMode;

    public static void setDarkMode(boolean dark) {
        darkMode = dark;
        for (Activity activity : SkinInitializer.getInstance().getActivities()) {
            apply(activity);
        }
    }

    public static void apply(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Reads the current flags first, so only the light-status-bar bit changes and every other
        // system UI flag is kept.
        int flags = decor.getSystemUiVisibility();
        if (darkMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}

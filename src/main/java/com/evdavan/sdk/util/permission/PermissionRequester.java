package com.evdavan.sdk.util.permission;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evdavan.sdk.ui.view.TitleLayout;
import com.evdavan.sdk.util.ScreenUtils;

/**
 * Status bar of the SDK's full-screen pages: the page is laid out under a transparent status
 * bar, whose icons follow the page's background, and the title bar is padded by its height.
 */
public class PermissionRequester {

    public static void applyImmersiveStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Dark status bar icons on a light page, light icons otherwise.
     */
    public static void updateStatusBar(Activity activity, boolean lightPage) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightPage) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void fitTitleLayout(TitleLayout titleLayout) {
        titleLayout.setPadding(titleLayout.getPaddingLeft(),
                titleLayout.getPaddingTop() + ScreenUtils.getStatusBarHeight(titleLayout.getContext()),
                titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
    }
}

/*
 * Layout helpers: resource ids resolved by name in the app package, dp-to-pixel conversion, and
 * status-bar and cutout checks for placing a title bar under the status bar. applyStatusBarPadding
 * relies on getStatusBarHeight, which reads the platform dimension through reflection.
 */
package com.brimemex.fatigue.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class UiUtil {
    /**
     * Reads the internal status_bar_height dimension id by reflection on
     * com.android.internal.R$dimen and converts it to pixels. Any failure returns -1.
     */
    public static int getStatusBarHeight(Context context){
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getLayoutId(Context context, String key) {
        return getResourceId(context, key, "layout");
    }

    public static int getResourceId(Context context, String resourceName, String resType) {
        // getIdentifier returns 0 when the app's package has no resource of that name and type.
        return context.getResources().getIdentifier(resourceName, resType, context.getPackageName());
    }

    public static void applyStatusBarPadding(View mTitleBar) {
        //根据版本设置状态栏padding(背景全屏,又要顶在状态栏下)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mTitleBar != null) {
            int statusBarHeight = UiUtil.getStatusBarHeight(mTitleBar.getContext());
            ViewParent parent = mTitleBar.getParent();
            ViewGroup.MarginLayoutParams lp = null;
            if (parent instanceof LinearLayout) {
                lp = (LinearLayout.LayoutParams) mTitleBar.getLayoutParams();
                // setPadding replaces every side, so any existing left, right and bottom padding
                // becomes 0.
                mTitleBar.setPadding(0, statusBarHeight, 0, 0);
                // Only a fixed height grows by the padding, so the content keeps its room: 48 px
                // plus a 72 px status bar gives 120. MATCH_PARENT and WRAP_CONTENT are negative
                // and stay unchanged.
                if (lp.height >= 0) lp.height += statusBarHeight;
            } else if (parent instanceof RelativeLayout) {
                lp = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
                mTitleBar.setPadding(0, statusBarHeight, 0, 0);
                if (lp.height >= 0) lp.height += statusBarHeight;
            } else if (parent instanceof FrameLayout) {
                lp = (FrameLayout.LayoutParams) mTitleBar.getLayoutParams();
                mTitleBar.setPadding(0, statusBarHeight, 0, 0);
                if (lp.height >= 0) lp.height += statusBarHeight;
            } else {
                // Any other parent type leaves the view untouched.
                return;
            }
            mTitleBar.setLayoutParams(lp);
        }
    }
    /*
    刘海屏是否设置为全屏显示
     */
    public static boolean hasDisplayCutout(Activity activity) {
        // Reports only the window's layoutInDisplayCutoutMode setting on API 28 and later, not
        // whether the screen has a cutout. Earlier versions always get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if (lp.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                return true;
            }
        }
        return false;
    }

    public static int getStyleId(Context context, String key) {
        return getResourceId(context, key, "style");
    }

    public static int getViewId(Context context, String key) {
        return getResourceId(context, key, "id");
    }
}

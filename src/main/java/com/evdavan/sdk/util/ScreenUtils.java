/*
 * Static helpers for screen metrics and window display modes: pixel conversions, status bar,
 * navigation bar and cutout sizes, and screen size normalized to the Activity's requested
 * orientation. Other helpers set window flags for fullscreen, translucent bars, immersive mode and
 * short-edge cutout layout, several of them only on newer API levels. Each call acts right away on
 * the Context, Activity, Dialog or Window passed in, and no method keeps state between calls.
 */
package com.evdavan.sdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.List;

public final class ScreenUtils {
    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight(Context ctx) {
        try {
            // Reads the status_bar_height id from the internal dimen class by reflection and
            // resolves it to pixels; any failure, such as the class being absent, is printed and
            // gives -1.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return ctx.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * dp转为px
     *
     * @return px
     */
    public static int dp2px(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5 = 26.75, so 26 pixels.
        return (int) (dp * scale + 0.5f);
    }

    public static ScreenSize getScreenSize(Activity activity) {
        ScreenSize screenSize = new ScreenSize();
        //获取展示区域的大小
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        switch (activity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                // 横屏
                screenSize.height = width < height ? width : height;
                screenSize.width = width > height ? width : height;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                // 竖屏
                screenSize.height = width > height ? width : height;
                screenSize.width = width < height ? width : height;
                break;
            default:
                // Any other requested orientation, such as unspecified or sensor, keeps the
                // metrics as reported and logs an error.
                screenSize.height = height;
                screenSize.width = width;
                Log.e("floatView", "!!! screen orientation is not support! !!!");
        }
        return screenSize;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        try {
            Resources resources = context.getResources();
            // Resolves the platform dimension navigation_bar_height by name; an unknown name gives
            // id 0, the size lookup then throws, and the caught exception leaves the result at 0.
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static class ScreenSize {
        public float width;
        public float height;
    }

    /**
     * 全屏显示
     */
    public static void setFullScreen(Activity activity, boolean full) {
        WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
        if (full) {
            // Entering fullscreen makes the soft keyboard pan the window and leaving it makes the
            // keyboard resize the window; both keep the keyboard hidden when the window opens.
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attr);
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public static void setDialogCutoutMode(Dialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Cutout settings exist only from API 28; the dialog also gets a translucent status
            // bar and may draw into the short-edge cutout.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            dialog.getWindow().setAttributes(lp);
        }
    }

    public static void setTranslucent(final Window window) {
        // Only Android 11 and above get translucent status and navigation bars; older versions are
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public static int sp2px(Context context, int sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Unlike dp2px this truncates without rounding, and it uses the scaled density, which
        // includes the user's font scale.
        return (int) (sp * scale);
    }

    /**
     * 获取屏幕真实尺寸
     **/
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static ScreenSize getRealScreenSize(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize counts the full display, system bars included, unlike the display metrics
        // used by getScreenSize; the orientation handling below is the same.
        windowManager.getDefaultDisplay().getRealSize(point);
        ScreenSize screenSize = new ScreenSize();
        int width = point.x;
        int height = point.y;
        switch (activity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                // 横屏
                screenSize.height = width < height ? width : height;
                screenSize.width = width > height ? width : height;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                // 竖屏
                screenSize.height = width > height ? width : height;
                screenSize.width = width < height ? width : height;
                break;
            default:
                screenSize.height = height;
                screenSize.width = width;
                Log.e("floatView", "!!! screen orientation is not support! !!!");
        }
        return screenSize;
    }

    /**
     * 开启刘海区域显示
     * 支持 API 28及以上版本
     */
    public static void setActivityCutoutMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 开启 沉浸式显示
     */
    public static void setImmersiveMode(Context context) {
        int flag;
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // The context must be an Activity, otherwise the cast throws ClassCastException.
        Window window = ((Activity) context).getWindow();
        View decorView = window.getDecorView();
        if (currentApiVersion > 19) {
            // Above API 19 the existing flags are kept and sticky immersive plus hidden navigation
            // are added; older versions get the fixed value 8 in place of all flags.
            flag = decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            flag = 8;
        }
        decorView.setSystemUiVisibility(flag);
    }

    public static boolean isCutoutEnabled(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // True only when the window's layout mode is short-edges, as set by the two cutout
            // helpers above; before API 28 it is always false.
            return (lp.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        return false;
    }

    public static int getCutoutInset(Activity activity) {
        int leftInset = 0;
        final View root = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 28) {
            // The decor view must be attached, since getRootWindowInsets returns null before that
            // and this call would then throw.
            DisplayCutout cutout = root.getRootWindowInsets().getDisplayCutout();
            if (cutout != null) {
                List<Rect> rects = cutout.getBoundingRects();
                if (rects != null && rects.size() > 0) {
                    leftInset = cutout.getSafeInsetLeft();
                    int rightInset = cutout.getSafeInsetRight();
                    // The left safe inset wins when both are positive; with a left inset of 0 and
                    // a right inset of 84 the method returns 84, and with no cutout rects it
                    // returns 0.
                    if (leftInset > 0) {
                        return leftInset;
                    } else if (rightInset > 0) {
                        return rightInset;
                    }
                }
            }
        }
        return 0;
    }

}

/*
 * Static helpers for dp/px conversion, screen size and system UI. The two screen-size methods read
 * the display size and then assign width and height to shortSide and longSide according to the
 * activity's requested orientation. setImmersiveMode applies hiding flags and re-applies them on
 * each system UI visibility change. hasCutout reads back the short-edges cutout mode that
 * enableCutoutMode writes, and both do nothing special below Android 9.
 */
package com.brimemex.cloudgame.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class WindowUtil {

    public static class ScreenSize {
        public int shortSide;
        public int longSide;
    }

    public static int pxToDp(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest. For example, 300 px at density 2.75 is
        // 109.09, which gives 109.
        return (int) (px / scale + 0.5f);
    }

    public static int toPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * getRealSize requires API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static ScreenSize getRealScreenSize(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE); // 获取窗口管理者
        Point realPoint = new Point();
        // getRealSize gives the full display size, including areas covered by system bars.
        windowManager.getDefaultDisplay().getRealSize(realPoint);

        ScreenSize sizeData = new ScreenSize();
        int width = realPoint.x;
        int height = realPoint.y;
        // getRequestedOrientation gives the requested constant, not the current rotation.
        // Unspecified or sensor-based requests fall to the default branch.
        switch (activity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                // For a 1080 x 2400 display this gives shortSide 1080 and longSide 2400, whichever
                // way width and height were reported.
                sizeData.shortSide = Math.min(width, height);
                sizeData.longSide = Math.max(width, height);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                // Here the larger value goes to shortSide. A 1080 x 2400 display gives shortSide
                // 2400 and longSide 1080.
                sizeData.shortSide = Math.max(width, height);
                sizeData.longSide = Math.min(width, height);
                break;
            default: {
                // No min or max is applied: height becomes shortSide and width becomes longSide
                // exactly as read, and an error is logged.
                sizeData.shortSide = height;
                sizeData.longSide = width;
                Log.e("floatView", "!!! screen orientation is not support! !!!");
            }
        }

        return sizeData;
    }

    public static ScreenSize getScreenSize(Activity activity) {

        ScreenSize sizeData = new ScreenSize();
        // Read from the system-wide Resources, not from the activity's window or display.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;

        switch (activity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                sizeData.shortSide = Math.min(width, height);
                sizeData.longSide = Math.max(width, height);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                sizeData.shortSide = Math.max(width, height);
                sizeData.longSide = Math.min(width, height);
                break;
            default: {
                sizeData.shortSide = height;
                sizeData.longSide = width;
                Log.e("floatView", "!!! screen orientation is not support! !!!");
            }
        }

        return sizeData;
    }

    public static int getStatusBarHeight(Context context) {
        // -1 is returned if any step of the reflective lookup fails.
        int statusBarHeight = -1;
        try {
            // Reads the id of the internal status_bar_height dimension by reflection. The field is
            // static, so the created instance passed to get is ignored.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int heightId = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(heightId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static void setImmersiveMode(Window window) {
        View decorView = window.getDecorView();

        // Lays content out behind the status and navigation bars, hides both, and uses sticky
        // immersive mode so that swiped-in bars hide again by themselves.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                //设置隐藏导航栏
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Puts the same flags back whenever the visibility changes. This replaces any visibility
        // listener already set on the decor view.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        //设置隐藏导航栏
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });
    }

    /**
     * True while the activity's window hides the status bar.
     */
    public static boolean isFullScreen(Activity activity) {
        Window window = activity.getWindow();
        // True if either the window flag or the system UI flag is set.
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    /**
     * Height of the system navigation bar, 0 where the system names none.
     */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns the resource size even when no navigation bar is currently shown.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean hasCutout(Activity activity) {

        // The cutout mode API exists from Android 9; earlier versions always give false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }

        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        return attributes.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static void enableCutoutMode(Window window) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        // Translucent status lets content draw under the status bar next to the cutout.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // The changed attributes take effect only once they are written back with setAttributes.
        window.setAttributes(attributes);
    }
}

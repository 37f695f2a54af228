/*
 * Caches the device screen size in a static string, larger side first.
 */
package com.alibaba.cloudgame.base.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ClientResolutionUtil {
    //获得屏幕分辨率
    public static String clientResolution = "";

    public static void caculateClientResolution(Context ctx) {
        int width = 0;
        int height = 0;
        // API 17 and above use the real display size including system decorations, while older
        // versions use DisplayMetrics. There is no check for positive sizes, so zero sizes give
        // "0x0".
        if (Build.VERSION.SDK_INT >= 17) {
            Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            width = point.x;
            height = point.y;
        } else {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        clientResolution = Math.max(width, height) + "x" + Math.min(width, height);
    }
}

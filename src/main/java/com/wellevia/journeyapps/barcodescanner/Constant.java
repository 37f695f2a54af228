/*
 * Looks up the scanner's colours and drawables by resource name in the app's own package, and
 * turns sp and dp sizes into whole pixels for the current display.
 */
package com.wellevia.journeyapps.barcodescanner;

import android.content.Context;
import android.util.TypedValue;

/**
 * Resources of the scanner looked up by name, and unit conversions.
 */
public class Constant {
    public static int getResColor(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        // getIdentifier gives 0 for an unknown name, so a missing colour yields 0, the same int as
        // fully transparent.
        return id == 0 ? 0 : context.getResources().getColor(id, context.getTheme());
    }

    public static int getResDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getPixelBySP(Context context, int sp) {
        // The cast truncates: 14 sp at a scaled density of 1.5 gives 21.0, and 13.9 would become
        // 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getPixelByDIP(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}

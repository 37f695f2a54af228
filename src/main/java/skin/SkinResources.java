/*
 * Holds the active skin (its Resources, package name and loader) and resolves app resource ids
 * against it for colors, color lists and drawables. A lookup maps the app id to the id with the
 * same entry name and type in the skin package. If no skin is set, or the skin lacks that entry,
 * the app's own resources answer using the context theme. Every method that reads or writes this
 * state is synchronized on the single instance, so a skin swap on the loader thread cannot
 * interleave with a lookup on the UI thread.
 */
package skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import skin.loader.SkinLoader;

public class SkinResources {
    private static volatile SkinResources instance;
    private Resources resources;
    private String skinPackage = "";
    private SkinLoader loader;
    /**
     * Starts true, so until setSkin succeeds every lookup goes straight to the app's resources.
     */
    private boolean useDefault = true;

    public static SkinResources getInstance() {
        if (instance == null) {
            synchronized (SkinResources.class) {
                if (instance == null) {
                    instance = new SkinResources();
                }
            }
        }
        return instance;
    }

    public static int getColor(Context context, int resId) {
        return SkinResources.getInstance().getColorInternal(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return SkinResources.getInstance().getColorStateListInternal(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId){
        return SkinResources.getInstance().getDrawableInternal(context, resId);
    }

    /**
     * Example: an app id with entry primary and type color becomes getIdentifier("primary",
     * "color", skinPackage); a result of 0 falls through to the app color. Skin values are read
     * without a theme.
     */
    private synchronized int getColorInternal(Context context, int resId){
        if (!useDefault) {
            int trueResId = getSkinResourceId(context, resId);
            if (trueResId != 0) {
                return resources.getColor(trueResId);
            }
        }
        
        // The theme-aware getColor exists from API 23; older releases use the theme-less call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(resId, context.getTheme());
        }else{
            return context.getResources().getColor(resId);
        }
    }

    private synchronized ColorStateList getColorStateListInternal(Context context, int resId){
        if (!useDefault) {
            int trueResId = getSkinResourceId(context, resId);
            if (trueResId != 0) {
                return resources.getColorStateList(trueResId);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColorStateList(resId, context.getTheme());
        }else{
            return context.getResources().getColorStateList(resId);
        }
    }

    private synchronized Drawable getDrawableInternal(Context context, int resId){
        if (!useDefault) {
            int trueResId = getSkinResourceId(context, resId);
            if (trueResId != 0) {
                return resources.getDrawable(trueResId);
            }
        }
        // Drawables get the theme-aware call from API 21, earlier than colors do.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(resId, context.getTheme());
        }else{
            return context.getResources().getDrawable(resId);
        }
    }

    // Finds the resource with the same entry name and type in the skin package, 0 if absent
    public synchronized int getSkinResourceId(Context context, int resId) {
        try{
            String entryName = null;
            if (TextUtils.isEmpty(entryName)) {
                entryName = context.getResources().getResourceEntryName(resId);
            }
            String typeName = context.getResources().getResourceTypeName(resId);
            return this.resources.getIdentifier(entryName, typeName, this.skinPackage);
        }catch (Exception ignore){
            return 0;
        }
    }

    /**
     * Resources, package and suffix must all be present; the suffix is only checked, not stored.
     * If any is missing, defaults are restored but the given loader is still recorded.
     */
    public synchronized void setSkin(Resources resources, String skinPackage, String suffix, SkinLoader loader){
        if (resources == null || TextUtils.isEmpty(skinPackage) || TextUtils.isEmpty(suffix)) {
            resetSkin(loader);
        }else{
            this.resources = resources;
            this.skinPackage = skinPackage;
            this.loader = loader;
            this.useDefault = false;
        }
    }

    public synchronized void resetSkin(SkinLoader loader){
        // Reads the context stored by SkinManager.init, so calling this before init fails with a
        // NullPointerException.
        this.resources = SkinManager.getInstance().getContext().getResources();
        this.skinPackage = "";
        this.loader = loader;
        this.useDefault = true;
    }

    public void resetSkin(){
        resetSkin(SkinManager.getInstance().getLoaders().get(-1));
    }
}

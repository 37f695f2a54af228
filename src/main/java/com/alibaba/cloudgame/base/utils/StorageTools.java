/*
 * Reads and writes string and int values in one private SharedPreferences file named
 * cloudgame_demo. Every method catches any Throwable and logs its stack trace through LogUtil, so
 * reads return a default value and failed writes give the caller no signal. Writes use commit,
 * which saves synchronously on the calling thread.
 */
package com.alibaba.cloudgame.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class StorageTools {
    private static final String CLOUDGAME_DEMO = "cloudgame_demo";

    public static String getPreference(Context context, String key) {
        // Returned unchanged when context is null, the key is empty or the read throws.
        String value = "";
        try {
            if (context != null && !TextUtils.isEmpty(key)) {
                SharedPreferences sp =
                    context.getSharedPreferences(CLOUDGAME_DEMO, Context.MODE_PRIVATE);
                value = sp.getString(key, "");
            }
        } catch (Throwable throwable) {
            LogUtil.e("StorageTools", Log.getStackTraceString(throwable));
        }
        return value;
    }

    /**
     * Uses 0 as the default.
     */
    public static int getPreferenceInt(Context context, String key) {
        return getPreferenceInt(context, key, 0);
    }

    public static int getPreferenceInt(Context context, String key, int defaultValue) {
        int value = defaultValue;
        try {
            if (context != null && !TextUtils.isEmpty(key)) {
                SharedPreferences sp =
                    context.getSharedPreferences(CLOUDGAME_DEMO, Context.MODE_PRIVATE);
                // A value stored under the key as another type makes getInt throw; the catch then
                // returns defaultValue.
                value = sp.getInt(key, defaultValue);
            }
        } catch (Throwable throwable) {
            LogUtil.e("StorageTools", Log.getStackTraceString(throwable));
        }
        return value;
    }

    public static void removePreference(final Context context, final String key) {
        try {
            // Writers check only the context; the key is passed to the editor as given.
            if (context != null) {
                SharedPreferences sp =
                    context.getSharedPreferences(CLOUDGAME_DEMO, Context.MODE_PRIVATE);
                // commit blocks until the change is written, so the removal is on disk when this
                // returns.
                sp.edit().remove(key).commit();
            }
        } catch (Throwable throwable) {
            LogUtil.e("StorageTools removePreference", Log.getStackTraceString(throwable));
        }
    }

    public static void savePreference(final Context context, final String key, final String value) {
        try {
            if (context != null) {
                SharedPreferences sp =
                    context.getSharedPreferences(CLOUDGAME_DEMO, Context.MODE_PRIVATE);
                sp.edit().putString(key, value).commit();
            }
        } catch (Throwable throwable) {
            LogUtil.e("StorageTools", Log.getStackTraceString(throwable));
        }
    }

    public static void savePreferenceInt(final Context context, final String key, int value) {
        try {
            if (context != null) {
                SharedPreferences sp =
                    context.getSharedPreferences(CLOUDGAME_DEMO, Context.MODE_PRIVATE);
                sp.edit().putInt(key, value).commit();
            }
        } catch (Throwable throwable) {
            LogUtil.e("StorageTools", Log.getStackTraceString(throwable));
        }
    }
}

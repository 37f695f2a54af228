/*
 * Keeps the crash library's small persistent state, the upgrade version, the device ID and the
 * process start time, in one private SharedPreferences file named CRASHCORE. Each call fetches
 * that file from the given Context, so callers hold no handle and any Context of the app reaches
 * the same values.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CrashPreferences {

    private static final String PREFERENCE_NAME = "CRASHCORE";

    private static final String PREFERENCE_VERSION_KEY = "VERSION_NAME";
    private static final String PREFERENCE_DEVICE_ID_KEY = "DEVICE_ID";
    private static final String PREFERENCE_PROCESS_START_TIME_KEY = "PROCESS_STARTTIME";

    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns null until setDeviceId has stored an ID.
        return preferences.getString(PREFERENCE_DEVICE_ID_KEY, null);
    }

    public static void setVersion(Context context, int version) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getVersion right after already sees the new value.
        preferences.edit().putInt(PREFERENCE_VERSION_KEY, version).apply();
    }

    public static void setProcessStartTime(Context context, long startTime) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putLong(PREFERENCE_PROCESS_START_TIME_KEY, startTime).apply();
    }

    public static void setDeviceId(Context context, String deviceId) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(PREFERENCE_DEVICE_ID_KEY, deviceId).apply();
    }

    public static long getProcessStartTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // 0 when no start time was ever stored.
        return preferences.getLong(PREFERENCE_PROCESS_START_TIME_KEY, 0L);
    }

    public static int getVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to 0 when unset, so VersionUpgradeManager runs its cleanup on the first start.
        return preferences.getInt(PREFERENCE_VERSION_KEY, 0);
    }
}

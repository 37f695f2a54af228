/*
 * Stand-in for the device id library (UTDevice) that the cloud game PaaS calls; the library is not
 * served by Maven Central. Gives a stable 24-character id per install, kept in the app's
 * preferences, made from the device's ANDROID_ID and the extend factor set before the first call.
 */
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class UTDevice {
    private static final String PREFS = "ut_device";
    private static volatile String sExtendFactor = "";
    private static volatile String sUtdid;

    public static void setExtendFactor(String factor) {
        sExtendFactor = factor == null ? "" : factor;
    }

    public static synchronized String getUtdid(Context context) {
        if (sUtdid != null) {
            return sUtdid;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("utdid", null);
        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = (androidId == null ? UUID.randomUUID().toString() : androidId) + "|" + sExtendFactor
                    + "|" + System.nanoTime();
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
                id = Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE).substring(0, 24);
            } catch (Exception e) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            }
            prefs.edit().putString("utdid", id).apply();
        }
        sUtdid = id;
        return id;
    }
}

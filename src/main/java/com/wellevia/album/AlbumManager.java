/*
 * Holds the album module's shared state, set by init: the application context, the image loader
 * and whether video crop is licensed. The licence is checked once, in init, by computing the HMAC
 * of the package name with the key and comparing its base64 text with the given licence. The
 * action factories just create new action objects.
 */
package com.wellevia.album;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.album.action.CameraAction;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The album module: camera, crop and selection. Video crop is licensed: the licence must be
 * base64(HMAC-SHA256(package name, licence key)) for this app.
 */
public class AlbumManager {
    private static Context context;
    private static ImageLoaderInterface imageLoader;
    private static boolean videoLicensed;

    public static void init(Context ctx, String licence, String licenceKey, ImageLoaderInterface loader) {
        // The application context is kept, so the static field holds no activity.
        context = ctx.getApplicationContext();
        imageLoader = loader;
        videoLicensed = verify(context.getPackageName(), licence, licenceKey);
    }

    public static boolean isVideoLicensed() {
        return videoLicensed;
    }

    public static ImageLoaderInterface getImageLoader() {
        return imageLoader;
    }

    public static CameraAction doCamera() {
        return new CameraAction();
    }

    public static CropAction doCrop() {
        return new CropAction();
    }

    public static SelectedAction doSelected() {
        return new SelectedAction();
    }

    private static boolean verify(String packageName, String licence, String key) {
        // A missing licence or key, or any error from the Mac, leaves video unlicensed.
        if (TextUtils.isEmpty(licence) || TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // NO_WRAP keeps the expected text on one line. The licence is trimmed, and the match
            // is exact and case-sensitive.
            String expected = Base64.encodeToString(mac.doFinal(packageName.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            return expected.equals(licence.trim());
        } catch (Exception e) {
            return false;
        }
    }
}

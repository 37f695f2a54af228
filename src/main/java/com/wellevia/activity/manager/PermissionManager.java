/*
 * Singleton that maps each SDK feature to the runtime permissions it needs. It passes them to
 * PermissionUtil along with one localized tip. Storage permissions are picked by API level, and
 * each request runs against the activity passed in.
 */
package com.wellevia.activity.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.wellevia.permission.newapi.PermissionUtil;

import java.util.LinkedHashMap;

/**
 * The permissions each SDK feature needs, asked with the SDK's tips.
 */
public class PermissionManager {
    private Context context;

    private static final class InstanceHolder {
        private static final PermissionManager INSTANCE = new PermissionManager();
    }

    public static PermissionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void requestWriteStorage(Activity activity, PermissionUtil.PermissionCallback callback) {
        request(activity, callback, storageWrite());
    }

    public void requestReadStorage(Activity activity, PermissionUtil.PermissionCallback callback) {
        request(activity, callback, storageRead());
    }

    public void requestCamera(Activity activity, PermissionUtil.PermissionCallback callback) {
        request(activity, callback, Manifest.permission.CAMERA);
    }

    public void requestRecordAudio(Activity activity, PermissionUtil.PermissionCallback callback) {
        request(activity, callback, Manifest.permission.RECORD_AUDIO);
    }

    public void requestCameraPermission(Activity activity, PermissionUtil.PermissionCallback callback) {
        // On API 33 and up this asks for CAMERA and READ_MEDIA_IMAGES; below it, CAMERA and
        // WRITE_EXTERNAL_STORAGE.
        request(activity, callback, Manifest.permission.CAMERA, storageWrite());
    }

    public void requestImageEditPermission(Activity activity, PermissionUtil.PermissionCallback callback) {
        // On API 33 and up both helpers return the same permission, so the map holds a single
        // entry.
        request(activity, callback, storageRead(), storageWrite());
    }

    public void requestAlbumPermission(Activity activity, PermissionUtil.PermissionCallback callback) {
        request(activity, callback, storageRead());
    }

    private static String storageRead() {
        // From Android 13 (API 33), image access uses the media-specific permission instead of
        // external storage.
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private static String storageWrite() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    private void request(Activity activity, PermissionUtil.PermissionCallback callback, String... permissions) {
        // A LinkedHashMap keeps the asking order and drops duplicate permissions; each value is an
        // empty string.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (String p : permissions) {
            map.put(p, "");
        }
        // Falls back to the resource name itself when the app has no such string.
        String tip = ResourceManager.getString(activity, "wp_act_tip_permission");
        PermissionUtil.requestPermission(activity, true, new String[]{tip, tip, tip}, map, callback);
    }
}

/*
 * Wraps runtime permission requests for phone state, camera and storage, and reduces each result
 * to one boolean for a PermissionResultListener. Each request builds tip strings from resources,
 * maps its single permission to a description in a LinkedHashMap, and hands both to
 * PermissionUtil.requestPermission. The callback reports true only when that permission is in the
 * success list; rejected and permanently rejected both report false. A missing string resource
 * throws, because getStringOrThrow is used throughout.
 */
package com.evdavan.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.evdavan.pay.e.StorageUtil;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class PermissionHelper {

    /**
     * Both tip strings are formatted with the app label, and the cancel message is the same string
     * as the first tip.
     */
    public static void requestPhoneStatePermission(final Activity activity, final boolean forceChoose, final PermissionResultListener listener) {
        String appName = PackageUtil.getAppLabel(activity);
        String s3 = String.format(ResourceUtil.getStringOrThrow(activity, "lib_permission_phone_state_tips_1"), appName);
        String s2 = String.format(ResourceUtil.getStringOrThrow(activity, "lib_permission_phone_state_tips_2"), appName);
        String cancelMsg = s3;
        LinkedHashMap<String, String> permMap = new LinkedHashMap<>();
        permMap.put(Manifest.permission.READ_PHONE_STATE, ResourceUtil.getStringOrThrow(activity, "lib_permission_phone_state"));
        PermissionUtil.requestPermission(activity, forceChoose, new String[] {
                cancelMsg, s3, s2
        }, permMap, new PermissionUtil.PermissionCallback() {

            public void onPermissionResult(List<String> success, List<String> reject, List<String> rejectForever) {
                // Scans the success list for READ_PHONE_STATE; the listener is called once on
                // either path.
                for (String handlePermStr : success) {
                    if (Manifest.permission.READ_PHONE_STATE
                            .equals(handlePermStr)) {
                        listener.onPermissionResult(true);
                        return;
                    }
                }
                listener.onPermissionResult(false);
            }
        });

    }

    /**
     * context must be an Activity, because it is cast both for the label and for the request.
     * forceChoose is always true here, and the first tip is used without formatting.
     */
    public static void requestCameraPermission(final Context context, final PermissionResultListener listener) {
        String appName = PackageUtil.getAppLabel((Activity) context);
        String s3 = ResourceUtil.getStringOrThrow(context, "lib_permission_camera_tips_1");
        String s2 = String.format(ResourceUtil.getStringOrThrow(context, "lib_permission_camera_tips_2"), appName);
        String cancelMsg = s3;
        LinkedHashMap<String, String> permMap= new LinkedHashMap<>();
        permMap.put(Manifest.permission.CAMERA, ResourceUtil.getStringOrThrow(context, "lib_permission_camera"));
        PermissionUtil.requestPermission((Activity) context, true, new String[] {
                cancelMsg, s3, s2
        }, permMap, new PermissionUtil.PermissionCallback() {

            public void onPermissionResult(List<String> success, List<String> reject, List<String> rejectForever) {
                for (String handlePermStr : success) {
                    if (Manifest.permission.CAMERA
                            .equals(handlePermStr)) {
                        listener.onPermissionResult(true);
                        return;
                    }
                }
                listener.onPermissionResult(false);

            }
        });
    }
    /**
     * Has the same Activity cast requirement as the camera request. A grant alone is not enough:
     * if StorageUtil.isWritable() fails, a toast is shown and false is reported.
     */
    public static void requestStoragePermission(final Context context,boolean forceChoose, final PermissionResultListener listener) {
        String appName = PackageUtil.getAppLabel((Activity) context);
        String s3 = ResourceUtil.getStringOrThrow(context, "lib_permission_sdcard_tips_1");
        String s2 = String.format(ResourceUtil.getStringOrThrow(context, "lib_permission_sdcard_tips_2"), appName);
        String cancelMsg = s3;
        LinkedHashMap<String, String> permMap= new LinkedHashMap<>();
        permMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ResourceUtil.getStringOrThrow(context, "lib_permission_sdcard"));
        PermissionUtil.requestPermission((Activity) context, forceChoose, new String[] {
                cancelMsg, s3, s2
        }, permMap, new PermissionUtil.PermissionCallback() {

            public void onPermissionResult(List<String> success, List<String> reject, List<String> rejectForever) {
                for (String handlePermStr : success) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE
                            .equals(handlePermStr)) {
                        if (StorageUtil.isWritable()) {
                            listener.onPermissionResult(true);
                        } else {
                            ToastUtils.showToast(context, ResourceUtil.getStringOrThrow(context, "lib_tips_storage_error"));
                            listener.onPermissionResult(false);
                        }
                        return;
                    }
                }
                listener.onPermissionResult(false);

            }
        });
    }

    public static boolean hasStoragePermission(Context context) {
        return isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * checkCallingOrSelfPermission also succeeds when the calling process of an IPC holds the
     * permission, not only this app.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public interface PermissionResultListener {
        public void onPermissionResult(boolean success);
    }
}

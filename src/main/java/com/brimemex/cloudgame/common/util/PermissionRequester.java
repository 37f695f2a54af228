/*
 * Asks the user, through PermissionUtil, for one runtime permission at a time, either microphone
 * or external-storage write, and turns the library's three result lists into a single yes/no for
 * the caller's listener. Each request reads its tip texts from string resources looked up by name
 * and puts the one permission into an insertion-ordered map. Each request casts the context to an
 * Activity, so callers must pass an Activity.
 */
package com.brimemex.cloudgame.common.util;

import com.evdavan.sdk.util.ResourceUtil;
import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.wellevia.permission.newapi.PermissionUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class PermissionRequester {

    /**
     * Reports granted only when RECORD_AUDIO appears in the allowed list, so a denial with or
     * without further prompts gives false. The listener is called without a null check, so it must
     * be non-null.
     */
    public static void requestMicPermission(final Context c, boolean showReason,
                                            final PermissionResultListener listener) {
        String txt_mic_tips_1 = ResourceUtil.getString(c, "player_permission_mic_tips_1");
        String txt_mic_tips_2 = ResourceUtil.getString(c, "player_permission_mic_tips_2");

        // Three tip entries, with the first tip repeated in the first two slots.
        String[] message = new String[]{
                txt_mic_tips_1, txt_mic_tips_1, txt_mic_tips_2
        };

        LinkedHashMap<String, String> permissions = new LinkedHashMap<>();
        permissions.put(Manifest.permission.RECORD_AUDIO, "");

        PermissionUtil.requestPermission((Activity) c, showReason, message, permissions, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> allowPermissions, List<String> denyPermissions, List<String> denyNoHintPermissions) {
                boolean granted = false;
                for (String ap : allowPermissions) {
                    if (Manifest.permission.RECORD_AUDIO.equals(ap)) {
                        granted = true;
                        break;
                    }
                }
                listener.onPermissionResult(granted);
            }
        });
    }

    /**
     * Same flow as the microphone request, but for WRITE_EXTERNAL_STORAGE, and the second tip is a
     * format string that receives the record path.
     */
    public static void requestStoragePermission(final Context c, boolean showReason,
                                                final PermissionResultListener listener) {
        final Activity activity = (Activity) c;
        String recPath = AppInfoUtil.getRecordPath(activity);

        String txt_sdcard_tips_1 = ResourceUtil.getString(c, "player_permission_sdcard_tips_1");
        String txt_sdcard_tips_2 = ResourceUtil.getString(c, "player_permission_sdcard_tips_2");

        // String.format puts the record path into the second tip. If that resource has no format
        // specifier the path is silently left out, and if it has two specifiers the call throws.
        String[] message = new String[]{
                txt_sdcard_tips_1, txt_sdcard_tips_1, String.format(txt_sdcard_tips_2, recPath)
        };

        LinkedHashMap<String, String> permissions = new LinkedHashMap<>();
        permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "");

        PermissionUtil.requestPermission(activity, showReason, message, permissions, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> allowPermissions, List<String> denyPermissions, List<String> denyNoHintPermissions) {
                boolean granted = false;
                for (String ap : allowPermissions) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(ap)) {
                        granted = true;
                        break;
                    }
                }
                listener.onPermissionResult(granted);
            }
        });
    }

    public interface PermissionResultListener {
        void onPermissionResult(boolean granted);
    }
}

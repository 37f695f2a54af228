/*
 * Sorts the requested permissions into granted and missing, answers at once when nothing is
 * missing, and otherwise asks the system through a headless fragment that reports back and removes
 * itself. When showReason is set and the user has refused any missing permission before, an
 * explanation dialog comes first. OK goes on to the request, and Cancel reports every missing
 * permission as denied. The callback always gets three lists (granted, denied, denied for good),
 * and already granted permissions are always in the first.
 */
package com.wellevia.permission.newapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runtime permission requests. Granted permissions are answered at once; the others are asked through a headless
 * fragment, after a reason dialog (messages[1]) when showReason is set and the user refused before.
 */
public class PermissionUtil {
    private static final String FRAGMENT_TAG = "wp_permission_fragment";
    private static final int REQUEST_CODE = 0x7e1;

    public interface PermissionCallback {
        void onPermissionResult(List<String> permissionsGranted, List<String> permissionsDenied,
                                List<String> permissionsDeniedForever);
    }

    public static void requestPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Only the keys are used by the full form, so each permission gets an empty message and no
        // reason dialog is shown.
        for (String p : permissions) {
            map.put(p, "");
        }
        requestPermission(activity, false, null, map, callback);
    }

    public static void requestPermission(final Activity activity, boolean showReason, String[] messages,
                                         LinkedHashMap<String, String> permissions, final PermissionCallback callback) {
        final List<String> granted = new ArrayList<>();
        final List<String> missing = new ArrayList<>();
        boolean askedBefore = false;
        // LinkedHashMap keys keep the caller's order, so the result lists keep it too.
        for (String p : permissions.keySet()) {
            if (isGranted(activity, p)) {
                granted.add(p);
            } else {
                missing.add(p);
                // The rationale check exists only from API 23, and it is true only for a
                // permission the user refused before without choosing "don't ask again".
                askedBefore |= Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(p);
            }
        }
        // No system request is made here, so the callback runs synchronously before this method
        // returns.
        if (missing.isEmpty()) {
            callback.onPermissionResult(granted, new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        // messages[1] is read, so at least two entries are needed; otherwise the request goes
        // straight to the system.
        if (showReason && askedBefore && messages != null && messages.length > 1) {
            new AlertDialog.Builder(activity)
                    .setMessage(messages[1])
                    .setPositiveButton(android.R.string.ok, (d, w) -> ask(activity, granted, missing, callback))
                    .setNegativeButton(android.R.string.cancel,
                            (d, w) -> callback.onPermissionResult(granted, missing, new ArrayList<String>()))
                    .show();
            return;
        }
        ask(activity, granted, missing, callback);
    }

    public static boolean isGranted(Activity activity, String permission) {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void ask(Activity activity, List<String> granted, List<String> missing, PermissionCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.granted = granted;
        fragment.missing = missing;
        fragment.callback = callback;
        FragmentManager fm = activity.getFragmentManager();
        // The state-loss commit lets this work even after the activity saved its state.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // The pending add is run at once so the fragment is attached to the activity before
        // requestPermissions, which needs an attached fragment.
        fm.executePendingTransactions();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** Receives the system's answer for one request and removes itself. */
    public static class RequestFragment extends Fragment {
        List<String> granted;
        List<String> missing;
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The request code filters out answers to other requests, and a null callback means
            // this fragment already delivered its result.
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // Example: CAMERA already granted and AUDIO and STORAGE asked; the user allows AUDIO
            // and refuses STORAGE with "don't ask again". The result is allow [CAMERA, AUDIO],
            // deny [], denyForever [STORAGE].
            List<String> allow = new ArrayList<>(granted);
            List<String> deny = new ArrayList<>();
            List<String> denyForever = new ArrayList<>();
            // An empty answer means the request was interrupted, so every missing permission
            // counts as denied, but not for good.
            if (permissions.length == 0) {
                deny.addAll(missing);
            }
            for (int i = 0; i < permissions.length; i++) {
                // A result missing from grantResults counts as not granted.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allow.add(permissions[i]);
                } else if (getActivity() != null && !getActivity().shouldShowRequestPermissionRationale(permissions[i])) {
                    denyForever.add(permissions[i]);
                } else {
                    deny.add(permissions[i]);
                }
            }
            PermissionCallback cb = callback;
            // Clearing the callback first means a repeated answer returns early instead of calling
            // back twice.
            callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            cb.onPermissionResult(allow, deny, denyForever);
        }
    }
}

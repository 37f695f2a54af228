package com.brimemex.cloudgame.common.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

    /**
     * Shows the dialog under the tag unless one with that tag is already added; allowed after the state was saved.
     */
    public static void showDialog(DialogFragment dialog, FragmentManager manager, String tag) {
        Fragment old = manager.findFragmentByTag(tag);
        if (old != null && old.isAdded()) {
            return;
        }
        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }
}

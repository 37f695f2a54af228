/*
 * Base dialog fragment that shows its window in immersive mode. The window is kept non-focusable
 * until the dialog is shown; then immersive flags are applied and focus is allowed again. After
 * the view is created, subclasses get initViews and then onInitData, in that order. showDialog
 * adds the fragment through a transaction that tolerates saved state, after setting two private
 * DialogFragment fields by reflection.
 */
package com.brimemex.cloudgame.common.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brimemex.cloudgame.common.util.ReflectUtils;
import com.brimemex.cloudgame.common.util.WindowUtil;

public abstract class BaseDialogFragment extends DialogFragment {

    protected void setupDialogWindow() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Added before the dialog shows and cleared in onShow. The window therefore takes
                // focus only after the immersive flags are already on.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The window variable is captured from the outer scope, because the
                        // listener's own parameter is a DialogInterface.
                        WindowUtil.setImmersiveMode(window);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                });
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The window is set up before subclass hooks run, so initViews sees the configured dialog.
        setupDialogWindow();

        //init
        initViews(view, savedInstanceState);
        onInitData();
    }

    protected void initViews(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
    }

    protected void onInitData(){}

    public void showDialog(FragmentManager manager, String tag) {
        // Sets by reflection the same state DialogFragment.show would set, since this path commits
        // the transaction itself instead of calling show.
        ReflectUtils.INSTANCE.setFieldValue(this, "mDismissed", false);
        ReflectUtils.INSTANCE.setFieldValue(this, "mShownByMe", true);
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Unlike commit, this does not throw if the host's state is already saved; the add may
        // then be lost.
        ft.commitAllowingStateLoss();
    }
}

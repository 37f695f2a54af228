/*
 * Shows a one-button notice in a DialogFragment. newInstance packs the title, message and button
 * text into the arguments bundle. onCreateView inflates a layout looked up by name and fills it
 * from that bundle. The button closes the dialog and then hands the click to whatever listener was
 * set with setOnConfirmListener.
 */
package com.brimemex.fatigue.qrcode;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brimemex.fatigue.util.UiUtil;

/**
 * One-button tip of the scanner (title, message, button text).
 */
public class TipsDialog extends DialogFragment {
    /**
     * Read only when the button is clicked, so it can be set any time before the press; when null
     * the button only closes the dialog. It is kept in this field, not in the arguments bundle.
     */
    private View.OnClickListener confirmListener;

    public static TipsDialog newInstance(Activity activity, String title, String message, String button) {
        TipsDialog dialog = new TipsDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("button", button);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the window title so only the inflated layout shows; getDialog returns null when
        // the fragment is not shown as a dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(UiUtil.getLayoutId(getActivity(), "lib_fatigue_tips_dialog"), container, false);
        ((TextView) view.findViewById(UiUtil.getViewId(getActivity(), "lib_tips_title"))).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(UiUtil.getViewId(getActivity(), "lib_tips_message"))).setText(getArguments().getString("message"));
        Button button = view.findViewById(UiUtil.getViewId(getActivity(), "lib_tips_confirm_button"));
        button.setText(getArguments().getString("button"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs while the dialog is already closing.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        return view;
    }
}

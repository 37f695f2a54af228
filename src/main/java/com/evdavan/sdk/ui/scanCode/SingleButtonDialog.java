/*
 * Shows a frameless one-button dialog with an optional title, content text and button label
 * carried in fragment arguments. Either factory sets the LibCommonDialog style and stores the
 * texts, onCreateView inflates the layout and injects the views, and bindContent fills them in.
 * The button dismisses the dialog first and then runs the listener from setOnConfirmListener, if
 * one is set.
 */
package com.evdavan.sdk.ui.scanCode;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.util.ViewInjector;

public class SingleButtonDialog extends DialogFragment {
    @ViewMapping(str_ID = "lib_common_title", type = "id")
    private TextView titleView;
    @ViewMapping(str_ID = "lib_common_content", type = "id")
    private TextView contentView;
    @ViewMapping(str_ID = "lib_common_btn", type = "id")
    private Button confirmButton;

    private View.OnClickListener clickListener;

    /**
     * KEY_HAS_TITLE is not stored, so bindContent's default of true keeps the title shown.
     */
    public static SingleButtonDialog newInstance(Context context, String title, String content, String btnName) {
        SingleButtonDialog dialog = new SingleButtonDialog();
        dialog.setStyle(STYLE_NO_FRAME, CommonHelper.getStyleId(context, "LibCommonDialog"));
        Bundle args = new Bundle();
        args.putString("KEY_TITLE", title);
        args.putString("KEY_CONTENT", content);
        args.putString("KEY_BUTTON", btnName);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * No KEY_TITLE is stored, so the title text falls back to empty and hasTitle alone decides
     * whether the title view is shown.
     */
    public static SingleButtonDialog newInstance(Context context, String content, String btnName, boolean hasTitle) {
        SingleButtonDialog dialog = new SingleButtonDialog();
        dialog.setStyle(STYLE_NO_FRAME, CommonHelper.getStyleId(context, "LibCommonDialog"));
        Bundle args = new Bundle();
        args.putString("KEY_CONTENT", content);
        args.putString("KEY_BUTTON", btnName);
        args.putBoolean("KEY_HAS_TITLE", hasTitle);
        dialog.setArguments(args);
        return dialog;
    }

    private void bindContent(Bundle args, View parentView) {
        // Missing keys fall back to empty text.
        titleView.setText(args.getString("KEY_TITLE", ""));
        contentView.setText(args.getString("KEY_CONTENT", ""));
        confirmButton.setText(args.getString("KEY_BUTTON", ""));
        if (args.getBoolean("KEY_HAS_TITLE", true)) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the listener runs, so a listener that leaves the screen does so
                // with the dialog already gone.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * The listener lives only in this field, not in the arguments, so a dialog the system
     * recreates from its arguments has none.
     */
    public void setOnConfirmListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(CommonHelper.getLayoutId(getContext(), "lib_common_dialog_one_btn"), null);
        ViewInjector.injectViews(this, mContentView);
        Bundle args = getArguments();
        bindContent(args, mContentView);
        return mContentView;
    }
}

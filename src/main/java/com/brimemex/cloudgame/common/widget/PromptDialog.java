/*
 * Shows a confirm dialog with no title, a message and up to two buttons, built by
 * AlertDialogBuilder or set up through its setters after construction. The constructor only
 * inflates the layout and applies no theme pass of its own, so setNegativeButton is the step that
 * picks the paired or single-button look. Button listeners are plain view click listeners that
 * receive the clicked button, and each click dismisses the dialog afterwards. The window is made
 * immersive when the dialog is shown and whenever focus returns.
 */
package com.brimemex.cloudgame.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdavan.sdk.util.ResourceUtil;
import com.brimemex.cloudgame.common.util.ThemeResources;
import com.brimemex.cloudgame.common.util.WindowUtil;

public class PromptDialog extends Dialog {

    private final Context context;

    private Button positiveButton;
    private Button negativeButton;
    private TextView contentText;

    private FrameLayout positiveLayout;
    private FrameLayout negativeLayout;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public PromptDialog(Context context) {
        this(context, ResourceUtil.getStyleId(context, "CloudGame_Common_Dialog_Style"));
    }

    /**
     * The theme id is passed to Dialog, and the views are looked up at once so the setters can be
     * called right after construction.
     */
    public PromptDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "cg_notitle_dialog_prompt"), null);
        setContentView(v);

        ViewGroup rootLayout = v.findViewById(ResourceUtil.getViewId(context, "root_layout"));

        contentText = v.findViewById(ResourceUtil.getViewId(context, "content"));

        positiveButton = v.findViewById(ResourceUtil.getViewId(context, "positive"));
        negativeButton = v.findViewById(ResourceUtil.getViewId(context, "negative"));

        positiveLayout = v.findViewById(ResourceUtil.getViewId(context, "positive_layout"));
        negativeLayout = v.findViewById(ResourceUtil.getViewId(context, "negative_layout"));
    }

    public void setContentText(String content) {
        contentText.setText(content);
    }

    /**
     * With text, shows the negative button and gives the positive button its paired colors. With
     * null or empty text, hides the negative button and switches the positive button to the
     * single-button look. When both buttons are used, call this after setPositiveButton, since
     * this is the step that sets the positive button's styling.
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeListener = listener;
        if (!TextUtils.isEmpty(text)) {
            negativeLayout.setVisibility(View.VISIBLE);
            positiveButton.setTextColor(ThemeResources.getColor(context, "prompt_dialog_pos_btn_text_color"));
            positiveButton.setBackground(ThemeResources.getDrawable(context, "cg_common_dialog_pos_btn_bg"));
            negativeButton.setText(text);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the negative button view, not the dialog, and dismiss runs
                    // whether or not a listener is set.
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    dismiss();
                }
            });
        } else {
            negativeLayout.setVisibility(View.GONE);
            positiveButton.setTextColor(ThemeResources.getColor(context, "prompt_dialog_single_btn_text_color"));
            positiveButton.setBackground(ThemeResources.getDrawable(context, "cg_common_dialog_single_btn_bg"));
        }
    }

    /**
     * Null or empty text hides the positive button without touching the negative one.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveListener = listener;
        if (!TextUtils.isEmpty(text)) {
            positiveLayout.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the latest listener passed here is the one that runs
                    // before dismissal.
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dismiss();
                }
            });
        } else {
            positiveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Restores immersive mode each time the dialog regains window focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            WindowUtil.setImmersiveMode(getWindow());
        }
    }

    @Override
    public void show() {
        // Applied after super.show, once the dialog window is visible.
        super.show();
        WindowUtil.setImmersiveMode(getWindow());
    }

    /**
     * Cancelable by default. build applies the content, then the positive button, then the
     * negative button, so the negative step decides how the positive button looks. For example,
     * positive "Retry" with no negative text gives one button in single style.
     */
    public static class AlertDialogBuilder {
        private final Context context;
        private String content;
        private String negativeText;
        private String positiveText;

        private boolean cancelable = true;

        private View.OnClickListener negativeListener;
        private View.OnClickListener positiveListener;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public PromptDialog build() {
            PromptDialog dialog = new PromptDialog(context);
            dialog.setContentText(content);
            dialog.setPositiveButton(positiveText, positiveListener);
            dialog.setNegativeButton(negativeText, negativeListener);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public AlertDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(String text, View.OnClickListener onClickListener) {
            negativeText = text;
            negativeListener = onClickListener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }
    }
}

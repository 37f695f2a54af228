/*
 * Shows a themed confirm dialog with a title, a message, up to two buttons and an optional hint
 * row with a check image the user can toggle. The constructor inflates the layout and then applies
 * theme colors and backgrounds looked up by name. The setters then fill in text and wire the
 * buttons, and DialogBuilder calls them in a fixed order so that the negative-button setter, which
 * restyles the positive button, runs last of the button calls. Either button runs its listener and
 * then dismisses the dialog, and the window is put into immersive mode whenever the dialog is
 * shown or regains focus.
 */
package com.brimemex.cloudgame.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.sdk.util.ResourceUtil;
import com.brimemex.cloudgame.common.util.ThemeResources;
import com.brimemex.cloudgame.common.util.WindowUtil;

public class CheckPromptDialog extends Dialog {

    private final Context context;

    private TextView titleView;
    private TextView contentView;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Static, so it applies to every instance. When false, the title keeps its layout visibility
     * and the content text is drawn at 16sp in the title color.
     */
    private static boolean useTitleStyle = false;

    private FrameLayout positiveLayout;
    private FrameLayout negativeLayout;

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private LinearLayout hintLayout;
    private ImageView checkImage;
    private TextView hintText;

    private ViewGroup rootLayout;

    /**
     * Uses the common dialog style, resolved by name.
     */
    public CheckPromptDialog(Context context) {
        this(context, ResourceUtil.getStyleId(context, "CloudGame_Common_Dialog_Style"));
    }

    public CheckPromptDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // initViews must run first, because applyTheme styles the views it finds.
        initViews();
        applyTheme();
    }

    private void initViews() {
        View v = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "cg_common_dialog_prompt"), null);
        setContentView(v);

        rootLayout = v.findViewById(ResourceUtil.getViewId(context, "root_layout"));

        titleView = v.findViewById(ResourceUtil.getViewId(context, "title"));
        contentView = v.findViewById(ResourceUtil.getViewId(context, "content"));

        positiveButton = v.findViewById(ResourceUtil.getViewId(context, "positive"));
        negativeButton = v.findViewById(ResourceUtil.getViewId(context, "negative"));

        positiveLayout = v.findViewById(ResourceUtil.getViewId(context, "positive_layout"));
        negativeLayout = v.findViewById(ResourceUtil.getViewId(context, "negative_layout"));

        hintLayout = v.findViewById(ResourceUtil.getViewId(context, "ly_hint"));
        checkImage = v.findViewById(ResourceUtil.getViewId(context, "img_check"));
        hintText = v.findViewById(ResourceUtil.getViewId(context, "tv_hint_content"));
    }

    /**
     * Gives the positive button its two-button styling; setNegativeButton may later replace this
     * with the single-button look.
     */
    private void applyTheme() {
        if (useTitleStyle) {
            titleView.setVisibility(View.VISIBLE);
            contentView.setTextColor(ThemeResources.getColor(context, "prompt_dialog_content_text_color"));
        } else {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            contentView.setTextColor(ThemeResources.getColor(context, "prompt_dialog_title_text_color"));
        }
        rootLayout.setBackground(ThemeResources.getDrawable(context, "cg_dialog_prompt_bg"));
        titleView.setBackground(ThemeResources.getDrawable(context, "cg_common_dialog_title_bg"));
        positiveButton.setBackground(ThemeResources.getDrawable(context, "cg_common_dialog_pos_btn_bg"));
        negativeButton.setBackground(ThemeResources.getDrawable(context, "cg_common_dialog_neg_btn_bg"));

        titleView.setTextColor(ThemeResources.getColor(context, "prompt_dialog_title_text_color"));
        positiveButton.setTextColor(ThemeResources.getColor(context, "prompt_dialog_pos_btn_text_color"));
        negativeButton.setTextColor(ThemeResources.getColor(context, "prompt_dialog_neg_btn_text_color"));
    }

    /**
     * The check state lives in the image view's selected flag, and no separate field is kept.
     */
    public boolean isChecked(){
        return checkImage.isSelected();
    }

    /**
     * Null or empty text hides the whole hint row.
     */
    public void setHint(String text) {
        if (TextUtils.isEmpty(text)) {
            hintLayout.setVisibility(View.GONE);
            return;
        }
        hintLayout.setVisibility(View.VISIBLE);
        hintText.setText(text);
    }

    /**
     * Always makes the check image visible. Each tap flips its selected flag and reports the new
     * value, so the listener sees false after a tap that unchecks it.
     */
    public void setCheckOption(boolean isChecked, final OnCheckChangeListener listener){
        checkImage.setSelected(isChecked);
        checkImage.setVisibility(View.VISIBLE);
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkImage.setSelected(!checkImage.isSelected());
                if (listener != null) {
                    listener.onCheckChanged(checkImage.isSelected());
                }
            }
        });
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    /**
     * Non-empty text shows the negative button and gives the positive button its paired colors.
     * Null or empty text hides the negative button and switches the positive button to the
     * single-button look. For example, building with positive "OK" and no negative text leaves one
     * button in single style.
     */
    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        if (!TextUtils.isEmpty(text)) {
            negativeLayout.setVisibility(View.VISIBLE);
            positiveButton.setTextColor(ThemeResources.getColor(context, "prompt_dialog_pos_btn_text_color"));
            positiveButton.setBackground(ThemeResources.getDrawable(context, "cg_common_dialog_pos_btn_bg"));
            negativeButton.setText(text);
            // The field is read at click time, so the most recently set listener runs, and dismiss
            // follows even when no listener is set.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(CheckPromptDialog.this, BUTTON_NEGATIVE);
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
     * Changes only the label; visibility and the click handler stay as setNegativeButton left
     * them.
     */
    public void setNegativeText(String content){
        negativeButton.setText(content);
    }

    /**
     * Null or empty text hides the positive button, and unlike the negative setter it does not
     * restyle the other button.
     */
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        if (!TextUtils.isEmpty(text)) {
            positiveLayout.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(CheckPromptDialog.this, BUTTON_POSITIVE);
                    }
                    dismiss();
                }
            });
        } else {
            positiveLayout.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String title){
        titleView.setText(title);
    }

    /**
     * Reapplies immersive mode each time the dialog window regains focus.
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
        // Immersive mode is set after super.show, once the dialog window is on screen.
        super.show();
        WindowUtil.setImmersiveMode(getWindow());
    }

    /**
     * Collects settings and creates the dialog in build. Unset strings hide their hint or buttons.
     */
    public static class DialogBuilder {
        private final Context context;
        private String title;
        private String content;
        private String negativeText;
        private String positiveText;
        private String hint;
        /**
         * Passed to Dialog.setCancelable in build, and true by default.
         */
        private boolean cancelable = true;
        private boolean checked = false;

        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        private OnCheckChangeListener checkListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * The positive button is set before the negative one, so the negative setter's restyling
         * of the positive button is its final state. The check image is always made visible here.
         */
        public CheckPromptDialog build() {
            CheckPromptDialog dialog = new CheckPromptDialog(context);
            dialog.setTitleText(title);
            dialog.setContentText(content);
            dialog.setPositiveButton(positiveText, positiveListener);
            dialog.setNegativeButton(negativeText, negativeListener);
            dialog.setCancelable(cancelable);
            dialog.setHint(hint);
            dialog.setCheckOption(checked, checkListener);
            return dialog;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public DialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener onClickListener) {
            negativeText = text;
            negativeListener = onClickListener;
            return this;
        }

        public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Receives the check image's new selected state after each tap.
     */
    public interface OnCheckChangeListener {

        void onCheckChanged(boolean isChecked);
    }
}

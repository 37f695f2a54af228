/*
 * Builds a centered dialog with an optional title, a message and either one or two buttons, sized
 * to 80% of the display width. The Builder only collects values until create(), which makes a new
 * dialog, copies the values into it through the public setters, and then calls initView().
 * initView() reads those fields once to fill the inflated layout, so a setter called after it has
 * no visible effect. show() sets the window size and gravity just before the dialog appears.
 */
package com.evdavan.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ScreenUtils;

/**
 * 带标题的通用Dialog。
 */
public class AlertTitleDialog extends Dialog {

    /**
     * Kept for layout inflation, resource lookups by name and the display-size query in show().
     */
    private final Context mContext;
    private CharSequence mAlertTitle;
    private CharSequence mMessage;
    /**
     * CONFIRM shows both buttons and ALERT shows only the positive one; this is fixed by the
     * constructor before initView() runs.
     */
    private TypeValue mType = TypeValue.CONFIRM;

    private CharSequence mPositiveButtonText;
    private View.OnClickListener mPositiveButtonListener;

    private CharSequence mNegativeButtonText;
    private View.OnClickListener mNegativeButtonListener;

    private View mCustomContentView;

    public enum TypeValue {CONFIRM, ALERT}

    private AlertTitleDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before any content view is set, so it is done
        // here rather than in initView().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
    }

    private AlertTitleDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
    }

    /**
     * Chains to the themed constructor so the window feature is requested first, then overrides
     * the default CONFIRM type.
     */
    private AlertTitleDialog(Context context, int theme, TypeValue type) {
        this(context, theme);
        mType = type;
    }

    private AlertTitleDialog(Context context, TypeValue type) {
        this(context);
        mType = type;
    }

    /**
     * Inflates the layout named "lib_alert_title_dialog", finds its views by resource name, and
     * binds the stored title, message, texts and listeners. It must run after the setters and
     * before show(), because the fields are read only here.
     */
    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "lib_alert_title_dialog"),
                null);
        TextView titleTv = (TextView) view.findViewById(ResourceUtil.getViewId(mContext, "tv_title"));
        View titleLine = view.findViewById(ResourceUtil.getViewId(mContext, "title_line"));
        TextView messageTv = (TextView) view.findViewById(ResourceUtil.getViewId(mContext,
                "tv_msg"));
        Button positiveBtn = (Button) view.findViewById(ResourceUtil.getViewId(mContext,
                "positiveButton"));
        Button negativeBtn = (Button) view.findViewById(ResourceUtil.getViewId(mContext,
                "negativeButton"));

        // ALERT hides the negative button and clears the positive button's left margin so it is
        // not offset toward a missing neighbour. This assumes both buttons exist and that their
        // parent is a LinearLayout.
        if (mType == TypeValue.ALERT) {
            negativeBtn.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveBtn.getLayoutParams();
            layoutParams.leftMargin = 0;
        }

        if (titleTv != null) {
            // A null title hides both the title text and its divider line, so the message sits at
            // the top.
            if (mAlertTitle != null) {
                titleTv.setText(mAlertTitle);
                titleTv.setVisibility(View.VISIBLE);
                titleLine.setVisibility(View.VISIBLE);
            } else {
                titleTv.setVisibility(View.GONE);
                titleLine.setVisibility(View.GONE);
            }
        }

        if (messageTv != null) {
            // A null message falls back to the string resource named "lib_alert_dialog_msg"; the
            // button texts below use the same fallback pattern with their own names.
            messageTv.setText(mMessage == null ? ResourceUtil.getStringOrThrow(mContext, "lib_alert_dialog_msg") : mMessage);
        }

        if (positiveBtn != null) {
            positiveBtn.setText(mPositiveButtonText == null ?
                    ResourceUtil.getStringOrThrow(mContext, "lib_alert_dialog_positive_text") : mPositiveButtonText);
            // The caller's listener runs first and the dialog is dismissed afterwards. Any button
            // press therefore closes the dialog, even when no listener was given.
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPositiveButtonListener != null) {
                        mPositiveButtonListener.onClick(v);
                    }
                    dismiss();
                }
            });
        }

        if (negativeBtn != null) {
            negativeBtn.setText(mNegativeButtonText == null ?
                    ResourceUtil.getStringOrThrow(mContext, "lib_alert_dialog_negative_text") : mNegativeButtonText);
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNegativeButtonListener != null) {
                        mNegativeButtonListener.onClick(v);
                    }
                    dismiss();
                }
            });
        }

        // A custom view becomes the entire content, so the inflated layout and its wired buttons
        // are not shown.
        if (mCustomContentView != null) {
            setContentView(mCustomContentView);
        } else {
            setContentView(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes keys through unchanged, so the back key behaves as it does for a plain Dialog.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Collects the dialog settings and applies them in create(). Each create() or show() produces
     * a fresh dialog.
     */
    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveText;
        private View.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private View.OnClickListener mNegativeListener;
        private View mCustomContentView;
        private TypeValue mTypeValue = TypeValue.CONFIRM;

        /**
         * Zero, the default, selects the plain constructor; any positive value is passed on as the
         * dialog theme.
         */
        private int mResStyleId;

        /**
         * The dialog from the most recent create(), used by dismiss().
         */
        private AlertTitleDialog mDialog;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder(Context context, int resourceId) {
            mContext = context;
            mResStyleId = resourceId;
        }

        public AlertTitleDialog create() {
            final AlertTitleDialog dialog;
            if (mResStyleId > 0) {
                dialog = new AlertTitleDialog(mContext, mResStyleId, mTypeValue);
            } else {
                dialog = new AlertTitleDialog(mContext, mTypeValue);
            }

            dialog.setAlertTitle(mTitle);
            dialog.setCustomContentView(mCustomContentView);
            dialog.setMessage(mMessage);
            // Touching outside the dialog never closes it, so the user has to press a button or
            // use back.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setNegativeButton(mNegativeText, mNegativeListener);
            dialog.setPositiveButton(mPositiveText, mPositiveListener);
            dialog.initView();
            mDialog = dialog;
            return dialog;
        }

        /**
         * Does nothing before create() has run; after that it closes only the most recently
         * created dialog.
         */
        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public Builder setAlertMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        public Builder setAlertTitle(CharSequence title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot appear in a chained call.
         */
        public void setCustomContentView(View contentView) {
            this.mCustomContentView = contentView;
        }

        public Builder setNegativeButton(CharSequence negativeButtonText,
                                         View.OnClickListener listener) {
            this.mNegativeText = negativeButtonText;
            this.mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveButtonText,
                                         View.OnClickListener listener) {
            this.mPositiveText = positiveButtonText;
            this.mPositiveListener = listener;
            return this;
        }

        public Builder setTypeValue(TypeValue type) {
            this.mTypeValue = type;
            return this;
        }

        public AlertTitleDialog show() {
            AlertTitleDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }

    /**
     * This and the setters below only store values; initView() is what applies them.
     */
    public void setAlertTitle(CharSequence title) {
        mAlertTitle = title;
    }

    public void setCustomContentView(View contentView) {
        mCustomContentView = contentView;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public void setNegativeButton(CharSequence negativeButtonText,
                                  View.OnClickListener listener) {
        mNegativeButtonText = negativeButtonText;
        mNegativeButtonListener = listener;
    }

    public void setPositiveButton(CharSequence positiveButtonText,
                                  View.OnClickListener listener) {
        mPositiveButtonText = positiveButtonText;
        mPositiveButtonListener = listener;
    }

    @Override
    public void show() {
        // The window attributes are changed before super.show(), so the first frame already uses
        // this size and position.
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // The width is 80% of the default display width, truncated to an int; for example, 1080
        // pixels gives 864.
        lp.width = (int) (((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        ScreenUtils.setDialogCutoutMode(this);
        super.show();
    }

}

/*
 * Shows a dialog with no title in confirm or alert form, looking up its layout, ids and strings by
 * name at runtime in the host package. Builder collects the settings, and create() builds the
 * dialog, copies them across and calls initView. initView inflates the layout or takes a custom
 * view, fills the texts with resource fallbacks and wires the buttons. show() centres the window
 * at 80% of the display width before showing it. Setters called on the dialog after initView do
 * not reach views that are already filled.
 */
package com.evdavan.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.util.ScreenUtils;

public class AlertDialog extends Dialog {
	private Context mContext;
	private CharSequence mMessage;
	private int mResId;
	private CharSequence mPositiveButtonText;
	private View.OnClickListener mPositiveButtonListener;
	private CharSequence mNegativeButtonText;
	private View.OnClickListener mNegativeButtonListener;
	private View mCustomContentView;
	/**
	 * CONFIRM shows both buttons; ALERT hides the negative button in initView.
	 */
	private TypeValue mType = TypeValue.CONFIRM;
	private TextView mTvMessage;

	public TextView getMessageView() {
		return this.mTvMessage;
	}

	public enum TypeValue {
		CONFIRM, ALERT

	}

	/**
	 * The title feature is requested in every constructor because Android accepts it only before
	 * content is set, and initView sets the content later.
	 */
	private AlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContext = context;
	}

	private AlertDialog(Context context, int themeResId) {
		super(context, themeResId);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContext = context;
	}

	private AlertDialog(Context context, int themeResId, TypeValue type) {
		this(context, themeResId);
		this.mType = type;
	}

	private AlertDialog(Context context, TypeValue type) {
		this(context);
		this.mType = type;
	}

	/**
	 * Looks a resource up by name in mContext's package rather than through generated ids; an
	 * unknown name yields 0.
	 */
	private int getResId(String name, String defType) {
		return mContext.getResources().getIdentifier(name, defType, mContext.getPackageName());
	}

	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);

		// A custom content view replaces the stock layout, so it needs views with the ids tv_msg,
		// positiveButton and negativeButton for the lookups below.
		View root = mCustomContentView;
		if (root == null) {
			root = inflater.inflate((getResId("lib_alert_dialog", "layout")), null);
		}
		mTvMessage = (TextView) root.findViewById((getResId("tv_msg", "id")));
		Button positiveButton = (Button) root.findViewById((getResId("positiveButton", "id")));
		Button negativeButton = (Button) root.findViewById((getResId("negativeButton", "id")));
		// These default texts are replaced below, by the caller's text or by the same-named string
		// resource.
		positiveButton.setText(CommonHelper.getStringValue(mContext, "lib_alert_dialog_positive_text"));
		negativeButton.setText(CommonHelper.getStringValue(mContext, "lib_alert_dialog_negative_text"));
		// In ALERT mode the positive button stands alone, and its left margin is set to 0; the
		// cast requires the button's parent to be a LinearLayout.
		if (mType == TypeValue.ALERT) {
			negativeButton.setVisibility(View.GONE);
			((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).leftMargin = 0;
		}

		Resources mResources = mContext.getResources();
		// set the message
		if (mTvMessage != null) {
			// A null message falls back to the lib_alert_dialog_msg string; an empty message is
			// shown as empty.
			mTvMessage.setText(mMessage == null ? mResources.getString((getResId("lib_alert_dialog_msg", "string"))) : mMessage);
		}

		// set the confirm button
		if (positiveButton != null) {
			if (mPositiveButtonText != null) {
				positiveButton.setText(mPositiveButtonText);
			} else {
				positiveButton.setText(mResources.getString((getResId("lib_alert_dialog_positive_text", "string"))));
			}
			// Both buttons run the caller's listener first and then dismiss, so a listener cannot
			// keep the dialog open.
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPositiveButtonListener != null) {
						mPositiveButtonListener.onClick(v);
					}
					dismiss();
				}
			});
		}
		// set the cancel button
		if (negativeButton != null) {
			negativeButton.setText(mNegativeButtonText == null ? mResources.getString((getResId("lib_alert_dialog_negative_text", "string"))) : mNegativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mNegativeButtonListener != null) {
						mNegativeButtonListener.onClick(v);
					}
					dismiss();
				}
			});
		}
		// set the content view
		if (mCustomContentView != null) {
			// Both branches set the same view, because root equals mCustomContentView whenever one
			// is given.
			setContentView(mCustomContentView);
		} else {
			setContentView(root);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void setCustomContentView(View mCustomContentView) {
		this.mCustomContentView = mCustomContentView;
	}

	public void setIcon(int resId) {
		this.mResId = resId;
	}

	public void setMessage(CharSequence message) {
		this.mMessage = message;
	}

	public void setNegativeButton(CharSequence negativeButtonText, View.OnClickListener listener) {
		this.mNegativeButtonText = negativeButtonText;
		this.mNegativeButtonListener = listener;
	}

	public void setPositiveButton(CharSequence positiveButtonText, View.OnClickListener listener) {
		this.mPositiveButtonText = positiveButtonText;
		this.mPositiveButtonListener = listener;
	}

	@Override
	public void show() {
		Window dialogj = this.getWindow();
		WindowManager.LayoutParams params = dialogj.getAttributes();
		params.gravity = Gravity.CENTER;
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The width is 80% of the default display width, truncated: a display 1080 pixels wide
		// gives 864 pixels. The height follows the content.
		params.width = (int) (display.getWidth() * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogj.setAttributes(params);
		// Cutout handling is applied to the dialog before super.show() displays it.
		ScreenUtils.setDialogCutoutMode(this);
		super.show();
	}

	public static class Builder {

		private Context mContext;
		private CharSequence mMessage;

		private CharSequence mNegativeText;
		private CharSequence mPositiveText;
		private View.OnClickListener mNegativeListener;
		private View.OnClickListener mPositiveListener;
		private int mResId;
		private View mCustomContentView;
		private TypeValue mTypeValue = TypeValue.CONFIRM;
		private int mResStyleId;
		private AlertDialog mDialog;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder(Context context, int resStyleId) {
			this.mContext = context;
			this.mResStyleId = resStyleId;
		}

		public AlertDialog create() {
			AlertDialog dialog;
			// A style id of 0, the default with the one-argument Builder constructor, picks the
			// constructor that takes no theme.
			if (mResStyleId > 0) {
				dialog = new AlertDialog(mContext, mResStyleId, mTypeValue);
			} else {
				dialog = new AlertDialog(mContext, mTypeValue);
			}
			dialog.setIcon(mResId);
			dialog.setMessage(mMessage);
			// Tapping outside never cancels a dialog built here.
			dialog.setCanceledOnTouchOutside(false);
            dialog.setNegativeButton(mNegativeText, mNegativeListener);
			dialog.setPositiveButton(mPositiveText, mPositiveListener);
			dialog.setCustomContentView(mCustomContentView);
			dialog.initView();
			// Keeps the last created dialog so Builder.dismiss can close it; each show() call
			// builds a new dialog and replaces this reference.
			mDialog = dialog;
			return dialog;
		}

		public void dismiss() {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}

		public Builder setAlertMessage(CharSequence message) {
			this.mMessage = message;
			return this;
		}

		public Builder setCustomContentView(View customContentView) {
			this.mCustomContentView = customContentView;
			return this;
		}

		public Builder setIcon(int resId) {
			this.mResId = resId;
			return this;
		}

		public Builder setNegativeButton(CharSequence negativeText, View.OnClickListener negativeListener) {
			this.mNegativeText = negativeText;
			this.mNegativeListener = negativeListener;
			return this;
		}

		public Builder setPositiveButton(CharSequence positiveText, View.OnClickListener positiveListener) {
			this.mPositiveText = positiveText;
			this.mPositiveListener = positiveListener;
			return this;
		}

		public Builder setTypeValue(TypeValue typeValue) {
			this.mTypeValue = typeValue;
			return this;
		}

		/**
		 * Builds a new dialog on every call rather than showing the previous one again.
		 */
		public AlertDialog show() {
			AlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}

/*
 * A no-title dialog with a message and up to two buttons, built through the nested Builder.
 * Builder collects the texts and listeners, and create() copies them into a new AlertDialog and
 * calls initView, which inflates the layout by resource name and binds the views from the stored
 * fields. Values are read only in initView, so setters called on the dialog afterwards have no
 * visible effect. show() sizes the window before displaying it, and each button runs its listener
 * and then dismisses the dialog.
 */
package com.evdavan.pay.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evdavan.pay.c.PayConstants;

public class AlertDialog extends Dialog {

	/**
	 * Used for resource lookups by name and for the window manager in show().
	 */
	private Context mContext;
	private int mResId;
	private CharSequence mMessage;
	private CharSequence mPositiveButtonText;
	private CharSequence mNegativeButtonText;
	private View.OnClickListener mPositiveButtonListener;
	private View.OnClickListener mNegativeButtonListener;

	/**
	 * Both constructors request FEATURE_NO_TITLE, which has to happen before initView sets the
	 * content view.
	 */
	private AlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
	}

	private AlertDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
	}

	/**
	 * Looks up a resource id by name and type in the context's own package; a name that is not
	 * found gives 0.
	 */
	private int getResId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type,
				mContext.getPackageName());
	}

	public void initView() {

		View view = LayoutInflater.from(mContext).inflate(getResId(
				"pay_alert_dialog", "layout"), null);

		TextView tv = (TextView) view.findViewById(getResId(
				"tv_msg", "id"));

		Button positiveButton = (Button) view
				.findViewById(getResId(
						"positiveButton", "id"));
		Button negativeButton = (Button) view
				.findViewById(getResId(
						"negativeButton", "id"));

		// These texts are only defaults; the message and button texts are replaced below by the
		// stored values, or the buttons are hidden.
		tv.setText(PayConstants.getPayString(mContext,"pay_alert_dialog_msg"));
		positiveButton.setText(PayConstants.getPayString(mContext,
				"pay_alert_dialog_positive_text"));
		negativeButton.setText(PayConstants.getPayString(mContext,
				"pay_alert_dialog_negative_text"));

		Resources r = mContext.getResources();
		if (mMessage != null) {
			tv.setText(mMessage);
		} else {
			// A null message falls back to the pay_alert_dialog_msg string resource.
			tv.setText(r.getString(getResId("pay_alert_dialog_msg", "string")));
		}
		if (mPositiveButtonText != null) {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(mPositiveButtonText);
		} else {
			// A button with no text is hidden with GONE, so a one-button dialog leaves no space
			// for the other.
			positiveButton.setVisibility(View.GONE);
		}
		// The click handler is set even when the button is hidden; it runs the caller's listener
		// first and then dismisses, so the listener cannot keep the dialog open.
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mPositiveButtonListener != null) {
					mPositiveButtonListener.onClick(v);
				}
				dismiss();
			}
		});

		if (mNegativeButtonText != null) {

			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(mNegativeButtonText);

		} else {
			negativeButton.setVisibility(View.GONE);
		}
		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mNegativeButtonListener != null) {
					mNegativeButtonListener.onClick(v);
				}
				dismiss();
			}
		});
		setContentView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void setIcon(int resId) {
		mResId = resId;
	}

	public void setMessage(CharSequence message) {
		mMessage = message;
	}

	public void setNegativeButton(CharSequence text,
			final View.OnClickListener listener) {
		mNegativeButtonText = text;
		mNegativeButtonListener = listener;
	}

	public void setPositiveButton(CharSequence text,
			final View.OnClickListener listener) {
		mPositiveButtonText = text;
		mPositiveButtonListener = listener;
	}

	@Override
	public void show() {
		// 居中显示, 宽度为屏宽的 80%
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		WindowManager m = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Width is 80% of the default display width, for example 1080 pixels gives 864; height
		// wraps the content.
		lp.width = (int) ((m.getDefaultDisplay().getWidth()) * 0.8);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		super.show();
	}

	/**
	 * Collects dialog settings with chained setters; a style id above 0 selects the themed
	 * constructor in create().
	 */
	public static class Builder {

		private Context mContext;

		private int mResId;
		private CharSequence mMessage;
		private CharSequence mPositiveText;
		private CharSequence mNegativeText;
		private View.OnClickListener mPositiveListener;
		private View.OnClickListener mNegativeListener;
		private int mResStyleId;
		private AlertDialog mShownDialog;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder(Context context, int resStyle) {
			mContext = context;
			mResStyleId = resStyle;
		}

		public AlertDialog create() {

			AlertDialog dialog = null;
			if (mResStyleId > 0) {
				dialog = new AlertDialog(mContext, mResStyleId);
			} else {
				dialog = new AlertDialog(mContext);
			}
			dialog.setIcon(mResId);

			dialog.setMessage(mMessage);
			// Touches outside the dialog do not close it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setNegativeButton(mNegativeText, mNegativeListener);
			dialog.setPositiveButton(mPositiveText, mPositiveListener);
			dialog.initView();
			return dialog;
		}

		/**
		 * Only closes a dialog made by show(); dialogs from create() alone are not tracked.
		 */
		public void dismiss() {
			final AlertDialog dialog = mShownDialog;
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		public Builder setAlertMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setIcon(int id) {
			mResId = id;
			return this;
		}

		public Builder setNegativeButton(CharSequence text,
				View.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(CharSequence text,
				View.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		/**
		 * Records the new dialog so Builder.dismiss can close it; each call builds a fresh dialog
		 * and replaces the record.
		 */
		public AlertDialog show() {
			final AlertDialog dialog = create();
			mShownDialog = dialog;
			dialog.show();
			return dialog;
		}
	}
}

/*
 * onCreate takes the host activity as context and gets the input method manager before the onInit
 * hook runs. onCreateView then inflates the root, hides the title and calls onTitleReady before
 * createContentView, whose view replaces the frame's children. Resource ids are looked up by name
 * at runtime through context, so those helpers work only after onCreate. Dialogs built here are
 * kept so that a configuration change can show them again, and the content view is rebuilt on such
 * a change only while initialized is false.
 */
package com.evdavan.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.evdavan.pay.ui.view.AlertDialog;
import com.evdavan.pay.ui.view.ResizeLayout;
import com.evdavan.pay.ui.view.TitleLayout;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ResourceUtil;

/**
 * Base for fragments hosted by BaseActivity. It builds a shared root with a title bar and a
 * content frame, and sends back navigation to the host's fragment stack.
 */
public abstract class BaseFragment extends Fragment {

	protected AlertDialog alertDialog;
	protected InputMethodManager inputMethodManager;
	protected ResizeLayout rootLayout;
	protected Context context;
	protected Activity activity;
	protected FrameLayout contentLayout;

	/**
	 * 标题头
	 */
	protected TitleLayout titleLayout;

	/**
	 * 为false时，配置改变后重建内容视图
	 */
	private boolean initialized = true;

	/**
	 * attachToRoot is false because the fragment manager attaches the view that onCreateView
	 * returns. A null content view leaves whatever the layout file put in the frame.
	 */
	private void initRootView(LayoutInflater inflater, ViewGroup container) {
		int id = getLayoutId("pay_fragment_base_layout");
		View root = inflater.inflate(id, container, false);
		rootLayout = (ResizeLayout) root;
		contentLayout = (FrameLayout) rootLayout.findViewById(getViewId("content_layout"));
		titleLayout = (TitleLayout) rootLayout.findViewById(getViewId("title_layout"));
		initTitle();
		View contentView = createContentView(rootLayout);
		if (contentView != null) {
			contentLayout.removeAllViews();
			contentLayout.addView(contentView);
		}
	}

	private void initTitle() {
		// The title's return control calls onBackPressed, so a subclass that overrides it also
		// changes what the title bar does.
		titleLayout.setReturnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseFragment.this.onBackPressed();
			}

		});
		// Hidden by default; a subclass can show it from onTitleReady, which runs before
		// createContentView.
		titleLayout.setVisibility(View.GONE);
		onTitleReady(titleLayout);
	}

	/**
	 * Like the other id helpers, returns 0 when no resource of that name and type exists in the
	 * app package.
	 */
	protected int getStyleId(String name) {
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}

	protected int getResId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	protected abstract View createContentView(View parent);

	protected void onInit() {
	}

	protected void popFragment(Bundle args) {
		// Uses the activity captured in onCreate, not a fresh getActivity call.
		Activity activity = this.activity;
		// Has no effect unless the host is a BaseActivity.
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).popFragment(args);
		}
	}

	protected void onTitleReady(TitleLayout titleLayout) {
	}

	protected void showAlert(String message, View.OnClickListener positiveListener) {
		// Both button labels come from string resources; the negative button gets no listener.
		String positive = getResString("pay_alert_dialog_positive_text");
		String negative = getResString("pay_alert_dialog_negative_text");
		showDialog(message, positive, positiveListener, negative, null);
	}

	protected void showDialog(String message, String positive, View.OnClickListener positiveListener, String negative, View.OnClickListener negativeListener) {
		createDialog(message, positive, positiveListener, negative, negativeListener).show();
	}

	protected int getLayoutId(String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	protected Dialog createDialog(String message, String positive, View.OnClickListener positiveListener, String negative, View.OnClickListener negativeListener) {
		// Each call replaces alertDialog, so only the latest dialog is shown again on a
		// configuration change. Touching outside the dialog does not cancel it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, getStyleId("PayDialog"));
		builder.setAlertMessage(message);
		builder.setPositiveButton(positive, positiveListener);
		builder.setNegativeButton(negative, negativeListener);

		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		return alertDialog;
	}

	protected void onConfigChangeBefore() {
	}

	/**
	 * 从上层Fragment返回到此Fragment时被调用
	 *
	 * @param args
	 * 		参数
	 */
	protected void onRestoreArgs(Bundle args) {

	}

	protected void showPositiveAlert(String message, View.OnClickListener positiveListener) {
		String positive = getResString("pay_alert_dialog_positive_text");
		// A null negative label and listener are passed on to the builder.
		showDialog(message, positive, positiveListener, null, null);
	}

	protected int getDrawableId(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	protected void onConfigChangeAfter() {
	}

	protected int getViewId(String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	protected void hideKeyboard() {
		// getActivity is checked because the fragment may be detached when this runs.
		if (getActivity() != null && inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected String getResString(String name) {
		return ResourceUtil.getStringOrThrow(context, name);
	}

	protected void setTransparentBackground() {
		// An alpha of 00 makes the colour fully transparent, whatever its RGB part.
		rootLayout.setBackgroundColor(Color.parseColor("#00555555"));
	}

	public void onBackPressed() {
		goBack();
	}

	protected void goBack() {
		// Null args means the fragment revealed underneath does not get onRestoreArgs.
		popFragment(null);
	}

	protected void finishActivity() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.logVerbose("BaseFragment", "onActivityCreated");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A dialog that is showing is dismissed and shown again, so it appears again after the
		// change.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog.show();
		}
		hideKeyboard();

		// The rebuild happens only while initialized is false. It replaces the frame's children
		// between the two config-change hooks.
		if (!initialized) {
			onConfigChangeBefore();
			View contentView = createContentView(rootLayout);
			if (contentView != null) {
				contentLayout.removeAllViews();
				contentLayout.addView(contentView);
			}
			onConfigChangeAfter();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logVerbose("BaseFragment", "onCreate");
		// Both fields hold the same host activity; the id helpers read context.
		context = getActivity();
		activity = getActivity();
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		onInit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass's view is discarded and the inflated rootLayout is returned instead.
		super.onCreateView(inflater, container, savedInstanceState);
		Logger.logVerbose("BaseFragment", "onCreateView");
		initRootView(inflater, container);
		return rootLayout;
	}

}

/*
 * A title bar that inflates the pay_top_layout resource into itself and binds its child views
 * through ViewInjector. Callers then set the title, the return and right-hand click areas with
 * their drawables and text, the bar height, and the visibility of the progress indicator.
 */
package com.evdavan.pay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.ui.view.ViewProgress;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ViewInjector;

public class TitleLayout extends LinearLayout {

	private Context mContext;

	@ViewMapping(str_ID = "top_layout", type = "id")
	private RelativeLayout mTopLayout;

	@ViewMapping(str_ID = "goback", type = "id")
	private TextView mTitleReturnTextView;

	@ViewMapping(str_ID = "right_layout", type = "id")
	private ViewGroup mTitleRightLayout;

	@ViewMapping(str_ID = "right_view", type = "id")
	private TextView mTitleRightTextView;

	@ViewMapping(str_ID = "middle", type = "id")
	private TextView mTitleMiddleTextView;

	@ViewMapping(str_ID = "refresh", type = "id")
	private ViewProgress mTitleProgressView;

	public TitleLayout(Context context) {
		super(context);
		init(context);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this with attachToRoot true adds the inflated views as children of this layout,
		// so the returned view is this layout itself.
		View target = inflater.inflate(
				ResourceUtil.getLayoutId(mContext, "pay_top_layout"), this,
				true);
		// Injection has to finish here, because every setter below uses the bound fields.
		ViewInjector.injectViews(this, target);
	}

	public void hiddenMiddleProgressView() {
		mTitleProgressView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Changes the inner top layout's height, in pixels, not the height of this layout.
	 */
	public void setHeight(int height) {
		ViewGroup.LayoutParams params = mTopLayout.getLayoutParams();
		params.height = height;
		mTopLayout.setLayoutParams(params);
	}

	public void setReturnListener(final View.OnClickListener listener) {
		// A null listener hides the return view with INVISIBLE, so it keeps its space in the
		// layout.
		if (listener != null) {
			mTitleReturnTextView.setOnClickListener(listener);
		} else {
			mTitleReturnTextView.setVisibility(View.INVISIBLE);
		}
	}

	public void setReturnTextViewDrawable(int drawableId) {
		// The drawable is placed to the left of the text; the zeros leave the other sides empty.
		mTitleReturnTextView.setCompoundDrawablesWithIntrinsicBounds(drawableId,
				0, 0, 0);
	}

	public void setReturnTextViewText(String text) {
		mTitleReturnTextView.setText(text);
	}

	public void setRightListener(final View.OnClickListener listener) {
		// The right area is shown only when a listener is given; otherwise it is made invisible
		// but keeps its space.
		if (listener != null) {
			mTitleRightLayout.setVisibility(View.VISIBLE);
			mTitleRightLayout.setOnClickListener(listener);
		} else {
			mTitleRightLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void setRightText(String right) {
		// The background is cleared so the text is not drawn over a background drawable.
		mTitleRightTextView.setBackgroundDrawable(null);
		mTitleRightTextView.setText(right);
	}

	public void setRightTextViewDrawable(int drawableId) {
		mTitleRightTextView.setCompoundDrawablesWithIntrinsicBounds(drawableId,
				0, 0, 0);
	}

	public void setTitle(String title) {
		mTitleMiddleTextView.setText(title);
	}

	public void showMiddleProgressView() {
		mTitleProgressView.setVisibility(View.VISIBLE);
	}
}

/*
 * A LinearLayout that reports every size change to an optional listener, passing the new and old
 * width and height after the base class has handled the change.
 */
package com.evdavan.pay.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {

	private OnResizeListener mOnResizeListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, size changes are handled only by LinearLayout.
		if (mOnResizeListener != null) {
			mOnResizeListener.onResize(w, h, oldw, oldh);
		}
	}

	public void setOnResizeListener(OnResizeListener l) {
		mOnResizeListener = l;
	}

	public interface OnResizeListener {
		void onResize(int w, int h, int oldw, int oldh);
	}
}

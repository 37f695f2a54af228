/*
 * An EditText that keeps the caret pinned to the end of the text, and that drops any touch-down
 * arriving within 500 ms of the previous one.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditTextVerifyCodeView extends EditText {
	private long lastTime=0;
	
	public EditTextVerifyCodeView(Context context) {
		super(context);
	}
	
	public EditTextVerifyCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EditTextVerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);

		// Moves every cursor change to the end, so taps and drags cannot place the caret inside
		// the code.
		setSelection(getText().length());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 忽略间隔过短的连续按下事件
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			long firstTime=System.currentTimeMillis();
			long diffTime=firstTime-lastTime;
			// The timestamp is updated even when the press is dropped, so taps repeated faster
			// than every 500 ms are all ignored until a gap of 500 ms or more.
			lastTime=firstTime;

			//阈值为0.5秒
			if(diffTime<500) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}

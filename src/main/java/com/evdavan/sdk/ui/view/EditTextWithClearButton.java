/*
 * An EditText that shows a clear icon at its right edge only while it is focused and holds text.
 * An ACTION_UP inside that icon's strip empties the field. One text watcher and the focus listener
 * re-check the icon's visibility. A second watcher inspects each newly inserted run of text and
 * removes it with a toast when it contains emoji, unless filtering has been turned off with
 * setFilterEmoji.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.util.BindInfo;
import com.evdavan.sdk.util.ToastUtils;

public class EditTextWithClearButton extends EditText {

	/**
	 * The clear icon. Its bounds are set explicitly each time it is assigned, because
	 * setCompoundDrawables draws a drawable only within the bounds it already has.
	 */
	private Drawable mDrawable;
	private Context mContext;

	private boolean isFilterEmoji = true; // 默认是禁止输入表情符号的

	public EditTextWithClearButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public EditTextWithClearButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public EditTextWithClearButton(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void addTextWatcher() {
		addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				manageClearButton();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// The flag is always true during construction, so this watcher is attached; it checks the
		// flag on each edit so that calling setFilterEmoji later takes effect.
		if (isFilterEmoji) {
			addTextChangedListener(new TextWatcher() {
				// Caret position captured just before each change. afterTextChanged treats the
				// text between this position and the new caret as the inserted run.
				int preCursor = 0;

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					preCursor = getSelectionStart();
				}

				public void afterTextChanged(Editable edit) {
					int selectionStart = getSelectionStart();
					// Deletions and caret moves to the left leave selectionStart at or before
					// preCursor, so only insertions are inspected. For example, pasting two
					// characters at caret 3 moves the caret to 5, and the check runs on
					// subSequence(3, 5).
					if (isFilterEmoji && selectionStart > preCursor) {
						String input = edit.subSequence(preCursor,
								selectionStart).toString();
						if (BindInfo.containsEmoji(input)) {
							// Removes the whole inserted run, not only its emoji characters.
							edit.delete(preCursor, selectionStart);
							ToastUtils
									.showToast(
											mContext,
											CommonHelper
													.getStringValue(
															mContext,
															"lib_can_not_input_special_expression_warn"));
						}
					}

				}
			});
		}
	}

	private void init() {
		// The resource is resolved by name in the application package. See getResId.
		mDrawable = getResources().getDrawable(getResId("lib_clear_delete", "drawable"));
		mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
		manageClearButton();
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EditTextWithClearButton et = EditTextWithClearButton.this;

				// Index 2 is the right drawable. When it is absent, because the field is empty or
				// unfocused, all touches pass through untouched.
				if (et.getCompoundDrawables()[2] == null) {
					return false;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// The hit area is the drawable-width strip just inside the right padding. For
				// example, with width 400, right padding 10 and a 40 px icon, any x above 350
				// clears the field. The listener still returns false, so normal EditText handling
				// such as focus and caret placement still runs.
				if (event.getX() > et.getWidth() - et.getPaddingRight()
						- mDrawable.getIntrinsicWidth()) {
					et.setText("");
					removeClearButton();
				}
				return false;
			}
		});

		addTextWatcher();
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				manageClearButton();
			}
		});
	}

	private void manageClearButton() {
		// The icon is shown only when the text is non-empty and the field has focus. Either
		// condition failing hides it.
		if (this.getText().toString().equals("") || !isFocused())
			removeClearButton();
		else
			addClearButton();
	}

	protected void addClearButton() {
		// Only the right slot is replaced. The existing left, top and bottom drawables are passed
		// back unchanged.
		this.setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], mDrawable,
				getCompoundDrawables()[3]);
	}
	
	/**
	 * Looks up a resource by name and type in the app's package. getIdentifier returns 0 when no
	 * resource matches.
	 */
	protected int getResId(String name, String type) {
		return getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	protected void removeClearButton() {
		this.setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
	}

	public void setFilterEmoji(boolean isFilterEmoji) {
		this.isFilterEmoji = isFilterEmoji;
	}

	/**
	 * 动态更新 clearButton
	 * 
	 * @param resId
	 */
	public void updateClearDrawable(int resId) {
		// Replaces the icon and applies the visibility rule right away, so a visible icon swaps at
		// once.
		mDrawable = mContext.getResources().getDrawable(resId);
		mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
		manageClearButton();
	}

	/**
	 * 动态更新 clearButton
	 * 
	 * @param d
	 */
	public void updateClearDrawable(Drawable d) {
		mDrawable = d;
		mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
		manageClearButton();
	}
}

/*
 * Text field that shows a clear icon on its right edge while it is focused and holds text, and
 * that by default strips emoji as they are typed. init loads the icon, then wires several
 * handlers: a touch listener that clears the text when a touch is released over the icon, a
 * watcher that refreshes the icon on every change, the emoji watcher and a focus listener.
 * updateClearButton alone decides whether the icon shows. Show and hide replace only the right
 * compound drawable, so any left, top or bottom drawables are kept.
 */
package com.brimemex.fatigue.certify.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brimemex.fatigue.certify.verify.EmojiFilter;
import com.brimemex.fatigue.certify.verify.ToastHelper;

public class EditTextWithClearButton extends EditText {

    private Drawable clearDrawable;
    private Context context;
    /**
     * Read when init runs and again on each change. The field initializer has already run when
     * init is called, so the emoji watcher is always installed, and a later setFilterEmoji(false)
     * just makes it skip.
     */
    private boolean filterEmoji = true;

    public EditTextWithClearButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EditTextWithClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditTextWithClearButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Resolves the icon by name in the app package. If the drawable is missing, getIdentifier
     * returns 0 and loading it throws.
     */
    private void init() {
        int resId = getResourceId("lib_fatigue_certify_edit_clear_delete", "drawable");
        clearDrawable = getResources().getDrawable(resId);
        // Bounds must be set here because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws with the bounds already on the drawable.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());

        updateClearButton();

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText et = EditTextWithClearButton.this;
                // Index 2 is the right drawable. When the icon is hidden, the touch is left to
                // normal handling.
                if (et.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Touch released over the clear icon on the right side
                if (event.getX() > et.getWidth() - et.getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
                    // The hit area is the icon's width just inside the right padding; for example,
                    // width 600, padding 20 and a 48-pixel icon give x > 532.
                    et.setText("");
                    hideClearButton();
                }
                // Always returns false, so EditText still places the cursor and takes focus from
                // the same touch.
                return false;
            }
        });

        addTextWatchers();

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                updateClearButton();
            }
        });
    }

    private void addTextWatchers() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        if (filterEmoji) {
            addTextChangedListener(new TextWatcher() {

                // Cursor position recorded just before each change. Together with the position
                // after it, it marks the span just inserted.
                int selectionBeforeChange = 0;


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    selectionBeforeChange = getSelectionStart();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {// remove freshly typed emoji and notify the user
                    int selectionAfterTextChange = getSelectionStart();
                    // Only a forward-moving cursor counts as insertion. For example, typing a
                    // two-char emoji at offset 3 moves the cursor to 5, so characters 3 to 5 are
                    // checked and deleted. The delete calls this watcher again, but the cursor
                    // then moves back, so the check does not fire twice.
                    if (filterEmoji && selectionAfterTextChange > selectionBeforeChange) {
                        if (EmojiFilter.containsEmoji(s.subSequence(selectionBeforeChange, selectionAfterTextChange).toString())) {
                            s.delete(selectionBeforeChange, selectionAfterTextChange);

                            // The toast tells the user that special emoji can't be entered.
                            ToastHelper.show(context, "不能输入特殊表情");

                        }
                    }

                }
            });
        }
    }

    /**
     * The icon shows only for non-empty text in a focused field. This also runs in init before any
     * focus, so a new view starts without the icon.
     */
    private void updateClearButton() {
        String text = getText().toString();
        if (!text.equals("")) {
            if (isFocused()) {
                showClearButton();
            } else {
                hideClearButton();
            }
        } else {
            hideClearButton();
        }
    }

    /**
     * Looks up resources by name in the package of the context given to the constructor.
     */
    protected int getResourceId(String name, String defType) {
        return getResources().getIdentifier(name, defType, context.getPackageName());
    }

    protected void showClearButton() {
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], clearDrawable,
                getCompoundDrawables()[3]);
    }

    protected void hideClearButton() {
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], null,
                getCompoundDrawables()[3]);
    }

    public void setFilterEmoji(boolean filterEmoji) {
        this.filterEmoji = filterEmoji;
    }
}

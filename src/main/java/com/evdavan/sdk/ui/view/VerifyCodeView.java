/*
 * Input goes only to the hidden edit field. Its watcher calls showCode after each change, and
 * showCode puts one character in each box, then tells the listener whether the code is complete.
 * The constructor builds codeViews only after injection, because the array reads the injected
 * fields. getEditContent, clear and setEnabled all act on the edit field, so clear also empties
 * the boxes and notifies the listener.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ViewInjector;

/**
 * Six-digit code box: a hidden edit field takes the input and each digit is shown in its own box.
 * The listener hears inputComplete once six digits are typed, and invalidContent while fewer are.
 */
public class VerifyCodeView extends RelativeLayout {
    /**
     * This one value sets both the input length filter and the length that counts as complete.
     * codeViews must hold the same number of boxes.
     */
    private static final int CODE_LENGTH = 6;

    /** Class levels that the view injection walks, from the runtime class up. */
    protected static int sReflectLayer = 1;

    protected Context mContext;

    @ViewMapping(str_ID = "edit_text_view")
    private EditTextVerifyCodeView editText;
    @ViewMapping(str_ID = "lib_verification_code_0")
    private TextView code0;
    @ViewMapping(str_ID = "lib_verification_code_1")
    private TextView code1;
    @ViewMapping(str_ID = "lib_verification_code_2")
    private TextView code2;
    @ViewMapping(str_ID = "lib_verification_code_3")
    private TextView code3;
    @ViewMapping(str_ID = "lib_verification_code_4")
    private TextView code4;
    @ViewMapping(str_ID = "lib_verification_code_5")
    private TextView code5;

    private TextView[] codeViews;
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This must come before the inflate call, because getLayoutId reads mContext. A subclass's
        // getLayoutId override runs inside this constructor, before the subclass's own fields are
        // set.
        mContext = context;
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this);
        ViewInjector.injectViewsWithDepth(this, view, sReflectLayer);
        codeViews = new TextView[] {code0, code1, code2, code3, code4, code5};
        // The cap keeps the text no longer than the box array, so charAt in showCode stays in
        // range.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
            }
        });
    }

    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(mContext, "lib_view_verify_code");
    }

    private void showCode(String code) {
        for (int i = 0; i < codeViews.length; i++) {
            // For "42", boxes 0 and 1 show 4 and 2, and boxes 2 to 5 are emptied. Deleting a
            // character therefore clears its box.
            codeViews[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        // Without a listener the boxes still update; only the notification is skipped.
        if (inputCompleteListener == null) {
            return;
        }
        // Each change that leaves fewer than six characters, including clear() to empty, calls
        // invalidContent. Each change that leaves exactly six calls inputComplete.
        if (code.length() == CODE_LENGTH) {
            inputCompleteListener.inputComplete();
        } else {
            inputCompleteListener.invalidContent();
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public void clear() {
        editText.setText("");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The hidden field is the only input, so it must be disabled too, or typing would still
        // fill the boxes.
        editText.setEnabled(enabled);
    }

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }
}

/*
 * Overlay input bar that builds its layout from resources looked up by name, starts invisible, and
 * reports confirm taps and touches to a single listener. showInput makes the bar visible and
 * focuses the edit text. It then registers a keyboard-height callback that slides the content up
 * by the keyboard height, or back to rest when the height is 0. Finally it opens the soft keyboard
 * after 100 ms. The confirm button sends the trimmed text, so "  abc " arrives as "abc".
 */
package com.brimemex.cloudgame.client_player.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brimemex.cloudgame.common.util.KeyboardUtils;
import com.brimemex.cloudgame.common.util.LogUtil;
import com.evdavan.sdk.util.ResourceUtil;

public class InputView extends LinearLayout {

    private final EditText inputEditText;
    private final View inputContent;

    private InputActionListener listener;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with no parent, so explicit MATCH_PARENT params are passed when
        // it is added. Otherwise it would get the default LinearLayout params.
        View conView = View.inflate(context, ResourceUtil.getLayoutId(context,"player_client_view_input"),null);
        addView(conView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));


        inputEditText = findViewById(ResourceUtil.getViewId(context,"input_edittext"));
        inputContent = findViewById(ResourceUtil.getViewId(context,"input_content"));
        findViewById(ResourceUtil.getViewId(context,"tv_confirm")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(inputEditText.getText().toString().trim());
                }
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (listener != null) {
                    listener.onViewTouched();
                }
                // Returns false so the touch is not consumed. The listener is told about it, but
                // normal touch handling continues.
                return false;
            }
        });

        // Stays hidden until showInput is called.
        setVisibility(View.INVISIBLE);
    }

    public void showInput(Activity context) {

        setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        LogUtil.info("InputView","动画---》"+inputContent.getTranslationY());
        View decorView = context.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // The callback keeps its own lastKeyboardHeight, which starts at 0. Each showInput call
        // registers a new callback on the activity's window.
        KeyboardUtils.addKeyboardListener(context.getWindow(), new KeyboardUtils.KeyboardHeightListener() {
            int lastKeyboardHeight = 0;
            @Override
            public void onKeyboardHeightChanged(int height) {

                if (height != 0) {
                    // Only non-zero heights are stored, so the field always holds the last visible
                    // keyboard height.
                    lastKeyboardHeight = height;
                }

                if (height != 0) {

                    int[] locations = new int[2];
                    inputContent.getLocationOnScreen(locations);
                    // 屏幕减去键盘高度减去编辑框高度-（屏幕高度-编辑框高度） = -键盘高度
                    int mTranslationY = rect.bottom - lastKeyboardHeight - inputContent.getMeasuredHeight() - (rect.bottom - inputContent.getMeasuredHeight());
                    Log.i("InputView", "onGetKeyboardHeight: ------" + mTranslationY);
                    // The animation starts from the positive keyboard height and ends at the
                    // negative target. For a 900 px keyboard it runs from 900 to -900 in 100 ms.
                    ObjectAnimator.ofFloat(inputContent, "translationY", height, mTranslationY).setDuration(100).start();
                    setVisibility(View.VISIBLE);

                } else {

                    int[] locations = new int[2];
                    inputContent.getLocationOnScreen(locations);
                    // The two terms cancel, so the target is always 0 and the content returns to
                    // its untranslated position.
                    int mTranslationY = rect.bottom - inputContent.getMeasuredHeight() - (rect.bottom - inputContent.getMeasuredHeight());
                    ObjectAnimator.ofFloat(inputContent, "translationY", mTranslationY).setDuration(100).start();
                }
            }

        });

        // The keyboard is requested on a 100 ms post to the edit text, after requestFocus has run.
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(inputEditText);
            }
        }, 100);


    }

    public void setHintText(String hintText) {
        inputEditText.setHint(hintText);
    }

    public void setOnInputActionListener(InputActionListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        inputEditText.setText(text);
        // Moves the caret after the last character, for example to index 5 for "hello".
        inputEditText.setSelection(inputEditText.getText().toString().length());
    }

    public interface InputActionListener {

        void onConfirm(String text);

        void onViewTouched();
    }
}

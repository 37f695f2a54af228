/*
 * Soft keyboard helpers. The first watches every layout pass of the window and reports the
 * keyboard height only when it differs from the last value it sent. The second focuses a text
 * field and asks the input method to show the keyboard.
 */
package com.brimemex.cloudgame.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int height);
    }

    /**
     * Reports the soft keyboard's height (0 once it closes) whenever the window's visible frame changes.
     */
    public static void addKeyboardListener(Window window, KeyboardHeightListener listener) {
        View decorView = window.getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout pass always reports, even a height of 0, because
            // computed heights are never negative.
            int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // The keyboard height is the part of the root view below the visible frame: a root
                // of 2400 with a visible bottom of 1500 gives 900. The value is clamped at 0 when
                // the frame reaches past the root.
                int height = Math.max(0, decorView.getRootView().getHeight() - rect.bottom);
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onKeyboardHeightChanged(height);
                }
            }
        });
    }

    public static void showSoftInput(EditText editText) {
        // The field takes focus before the input method is asked, so the keyboard has a focused
        // view to serve.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

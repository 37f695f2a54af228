/*
 * Stand-in for the XPopup library (com.lxj.xpopup, served only outside Maven Central): a drawer at the right edge
 * over a dimmed shade; a tap on the shade dismisses it where the builder asked for that.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class DrawerPopupView extends BasePopupView {
    private final FrameLayout drawer;

    public DrawerPopupView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) {
                dismiss();
            }
        });
        drawer = new FrameLayout(context);
        drawer.setClickable(true);
        addView(drawer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    @Override
    protected ViewGroup getPopupContainer() {
        return drawer;
    }
}

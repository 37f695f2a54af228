/*
 * A Button that switches to a bundled font at construction when the app ships one, and otherwise
 * keeps the default typeface.
 */
package com.brimemex.cloudgame.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.brimemex.cloudgame.common.util.AppInfoUtil;

import java.io.File;

public class FontButton extends Button {

    public FontButton(Context context) {
        this(context, null);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context);
    }

    /**
     * Loads fonts/wm_custom_font.ttf from assets only after AppInfoUtil confirms it exists, and
     * each button creates its own Typeface from the file.
     */
    private void setCustomFont(Context context) {
        String customFont = "wm_custom_font.ttf";
        if (AppInfoUtil.hasAsset(context, "fonts", customFont)) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + customFont);
            this.setTypeface(tf);
        }
    }
}

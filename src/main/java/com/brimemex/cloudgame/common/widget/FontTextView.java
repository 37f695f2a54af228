/*
 * A TextView that uses the bundled font at construction when it is present in assets, with the
 * same lookup as FontButton.
 */
package com.brimemex.cloudgame.common.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brimemex.cloudgame.common.util.AppInfoUtil;

import java.io.File;

public class FontTextView extends TextView {

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context);
    }

    /**
     * The asset check guards createFromAsset, which throws for a missing font. A new Typeface is
     * read from the file for every view instance.
     */
    private void setCustomFont(Context context) {
        String customFont = "wm_custom_font.ttf";
        if (AppInfoUtil.hasAsset(context, "fonts", customFont)) {
            AssetManager assex = context.getAssets();
            final Typeface typeface = Typeface.createFromAsset(assex, "fonts" + File.separator + customFont);

            setTypeface(typeface);
        }
    }
}

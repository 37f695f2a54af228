/*
 * A plain light-grey view, one pixel wide and as tall as its LinearLayout parent, with no content
 * or click handling of its own.
 */
package com.evdavan.sdk.floatwindow.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The thin line between two float menu entries.
 */
public class CommunityIconView extends View {

    public CommunityIconView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}

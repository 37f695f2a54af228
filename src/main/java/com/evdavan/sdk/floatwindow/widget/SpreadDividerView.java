/*
 * The horizontal twin of CommunityIconView: a light-grey view one pixel tall that spans the full
 * width of its LinearLayout parent, separating stacked entries.
 */
package com.evdavan.sdk.floatwindow.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The vertical float menu's line between the entries.
 */
public class SpreadDividerView extends View {

    public SpreadDividerView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }
}

package com.evdavan.sdk.floatwindow.widget;

import android.content.Context;

import com.evdavan.sdk.floatwindow.view.CommunityItemView;

/**
 * The vertical float menu's forum entry.
 */
public class SpreadBottomView extends CommunityItemView {

    public SpreadBottomView(Context context) {
        super(context);
    }
}

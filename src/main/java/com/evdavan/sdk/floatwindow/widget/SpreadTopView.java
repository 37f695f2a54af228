package com.evdavan.sdk.floatwindow.widget;

import android.content.Context;

import com.evdavan.sdk.floatwindow.view.CommunityMenuView;

/**
 * The vertical float menu's account-centre entry.
 */
public class SpreadTopView extends CommunityMenuView {

    public SpreadTopView(Context context) {
        super(context);
    }
}

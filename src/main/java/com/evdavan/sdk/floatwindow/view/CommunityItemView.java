/*
 * A centred, white text entry labelled from the lib_float_menu_forum string resource. A tap passes
 * the view's own context to EvdavanPlatform.startAccountForum. SpreadBottomView subclasses it
 * unchanged, so edits here reach both menus.
 */
package com.evdavan.sdk.floatwindow.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.common.CommonHelper;

/**
 * Float menu entry of the forum, shown when the remote config enables the community.
 */
public class CommunityItemView extends TextView {

    public CommunityItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText(CommonHelper.getStringValue(context, "lib_float_menu_forum"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext is the context this view was built with, not necessarily an Activity.
                EvdavanPlatform.getInstance().startAccountForum(getContext());
            }
        });
    }
}

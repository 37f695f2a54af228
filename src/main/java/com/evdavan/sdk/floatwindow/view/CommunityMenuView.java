/*
 * A centred, white text entry labelled from the lib_float_menu_account string resource. A tap
 * passes the view's own context to EvdavanPlatform.startAccountHome. SpreadTopView subclasses it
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
 * Float menu entry of the account centre.
 */
public class CommunityMenuView extends TextView {

    public CommunityMenuView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText(CommonHelper.getStringValue(context, "lib_float_menu_account"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanPlatform.getInstance().startAccountHome(getContext());
            }
        });
    }
}

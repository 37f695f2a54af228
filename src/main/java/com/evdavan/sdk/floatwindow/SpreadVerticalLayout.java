/*
 * Builds a vertical column for the icon's menu: a top item, then a nested vertical layout holding
 * a divider and a bottom item, with the nested layout tagged community_item_tag. Both items share
 * one size, and two setters change one side of the padding.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evdavan.sdk.Proguard;
import com.evdavan.sdk.floatwindow.widget.SpreadBottomView;
import com.evdavan.sdk.floatwindow.widget.SpreadDividerView;
import com.evdavan.sdk.floatwindow.widget.SpreadTopView;
import com.evdavan.sdk.util.ScreenUtils;

public class SpreadVerticalLayout extends LinearLayout implements Proguard {
    public SpreadVerticalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Items are 75 by 36 dp; on screens with density below 1.5 the width becomes 90 dp. Both
        // items use the same params object.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ScreenUtils
                .dp2px(context, 75), ScreenUtils.dp2px(context, 36));

        float density = context.getResources().getDisplayMetrics().density;
        if (density < 1.5) {
            layoutParams = new LayoutParams(ScreenUtils
                    .dp2px(context, 90), ScreenUtils.dp2px(context, 36));
        }

        SpreadTopView spTopView = new SpreadTopView(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(spTopView, layoutParams);

        LinearLayout spHoriLayout = new LinearLayout(this.getContext());
        spHoriLayout.setOrientation(LinearLayout.VERTICAL);
        spHoriLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        spHoriLayout.addView(new SpreadDividerView(context));

        SpreadBottomView spBottomView = new SpreadBottomView(context);
        spHoriLayout.addView(spBottomView, layoutParams);
        spHoriLayout.setTag("community_item_tag");
        addView(spHoriLayout);
    }

    /**
     * Keeps the other three padding values unchanged; setPaddingRight does the same for the right
     * side.
     */
    public void setPaddingLeft(int left) {
        this.setPadding(left, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
    }

    public void setPaddingRight(int right) {
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), right, this.getPaddingBottom());
    }
}

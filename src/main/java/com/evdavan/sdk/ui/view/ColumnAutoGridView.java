/*
 * Fits as many fixed-width columns as the current screen width allows and spreads the leftover
 * width evenly between them. The constructors read sizes from layout attributes, apply the side
 * padding, then call updateLayout. updateLayout runs again on each configuration change, so
 * rotating recomputes both the column count and the spacing.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.GridView;

import com.evdavan.sdk.util.ScreenUtils;

/**
 * 根据屏幕宽度自动计算列数和列间距的GridView
 */

public class ColumnAutoGridView extends GridView {

    /**
     * Namespace for the custom XML attributes that initAttribute reads.
     */
    public static final String NAME_SPACE = "http://schemas.android.com/apk/res-auto";
    /**
     * 列数
     */
    private int mColumnNum;
    /**
     * 列宽
     */
    private int mColumnWidth;
    /**
     * 横屏时的横向分割宽度
     */
    private int mHorizontalSpacingLand;
    /**
     * 竖屏时的横向分割宽度
     */
    private int mHorizontalSpacingPort;
    /**
     * 左右边框
     */
    private int mLeftAndRightPadding;
    private Context mContext;

    public ColumnAutoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // mContext must be set before initGridView, because updateLayout reads resources and
        // orientation from it.
        mContext = context;
        initAttribute(context, attrs);
        initGridView();
    }

    public ColumnAutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttribute(context, attrs);
        initGridView();
    }

    /**
     * Each value is read as a plain integer from its XML attribute and converted with
     * ScreenUtils.dp2px. A missing attribute falls back to 0 for column width and side padding,
     * and to 10 for both spacings.
     */
    private void initAttribute(Context context, AttributeSet attrs) {
        mColumnWidth = ScreenUtils.dp2px(context,
                attrs.getAttributeIntValue(NAME_SPACE, "columnWidth", 0));
        mHorizontalSpacingLand = ScreenUtils.dp2px(context,
                attrs.getAttributeIntValue(NAME_SPACE, "horizontalSpacingLand", 10));
        mHorizontalSpacingPort = ScreenUtils.dp2px(context,
                attrs.getAttributeIntValue(NAME_SPACE, "horizontalSpacingPort", 10));
        mLeftAndRightPadding = ScreenUtils.dp2px(context,
                attrs.getAttributeIntValue(NAME_SPACE, "paddingLeftAndRight", 0));
    }

    private void initGridView() {
        // Only left and right padding are set; top and bottom are forced to 0.
        setPadding(mLeftAndRightPadding, 0, mLeftAndRightPadding, 0);
        updateLayout();
    }

    private void updateLayout() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        int columnWidth = mColumnWidth;
        int horizontalSpacing;
        int screenWidth;
        // Landscape takes the longer display side as the width and portrait the shorter one, so
        // the result does not depend on which axis the metrics report as width.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalSpacing = mHorizontalSpacingLand;
            screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
        } else {
            horizontalSpacing = mHorizontalSpacingPort;
            screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        }

        // 屏幕宽度减去左右间距宽度(得到的各项实际宽度)
        screenWidth = screenWidth - mLeftAndRightPadding * 2;
        // Adding one spacing to the numerator accounts for n columns needing only n - 1 gaps. For
        // example, 1080 px of width, no padding, 240 px columns and 30 px spacing give (1080 + 30)
        // / 270 = 4 columns.
        int columnNum = (screenWidth + horizontalSpacing) / (horizontalSpacing + columnWidth);

        mColumnNum = columnNum;
        setNumColumns(columnNum);

        // With a single column there is no gap to spread the spare width over, and the division
        // below would have a zero divisor.
        if (columnNum > 1) {
            // 同时减去中间间距的宽度
            int horizontalSpacingNew = (screenWidth - columnNum * columnWidth)
                    / (columnNum - 1);
            // Continuing the example, the spare width is spread over the gaps: (1080 - 4 * 240) /
            // 3 = 40 px, which replaces the configured spacing.
            setHorizontalSpacing(horizontalSpacingNew);
        }
    }

    /**
     * Recomputes columns and spacing for the orientation after the change.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }
}

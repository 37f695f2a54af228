/*
 * Shows adapter items as one horizontally scrolling row by putting a GridView inside a
 * HorizontalScrollView. The constructors read sizes from attributes, inflate the row layout,
 * inject mImageGridView, and apply padding and column settings. refreshLayout gives the grid one
 * column per item and an explicit total width, so the scroll view has content wider than itself to
 * scroll. It then scrolls to the end or the start. showLayout, configuration changes and outside
 * callers all go through refreshLayout.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.ViewInjector;

public class CustomHorizontalView extends HorizontalScrollView {

    /**
     * Namespace for the custom XML attributes that initAttribute reads.
     */
    public static final String NAME_SPACE = "http://schemas.android.com/apk/res-auto";
    /**
     * Filled by ViewInjector from the inflated layout; it is null until initView has run.
     */
    @ViewMapping(str_ID = "lib_image_gallery", type = "id")
    private GridView mImageGridView;
    /**
     * 图片适配器
     */
    private BaseAdapter mAdapter;
    /**
     * 列宽
     */
    private int mColumnWidth;
    /**
     * 横向分割宽度
     */
    private int mHorizontalSpacing;
    /**
     * 左右边框
     */
    private int mPaddingLeftAndRight;
    /**
     * 上下边框
     */
    private int mPaddingTopAndBottom;
    private Context mContext;

    public CustomHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initAttribute(context, attrs);
        initView();
    }

    public CustomHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttribute(context, attrs);
        initView();
    }

    public CustomHorizontalView(Context context) {
        super(context);
        mContext = context;
        initAttribute(context, null);
        initView();
    }

    private void hiddenLayout() {
        setVisibility(GONE);
    }

    /**
     * Without an attribute set, as from the one-argument constructor, fixed defaults are used: 80
     * for column width, 10 for spacing, 8 for side padding and 10 for top and bottom padding. Each
     * value is converted with ScreenUtils.dp2px.
     */
    private void initAttribute(Context context, AttributeSet attrs) {
        // 无属性集时使用默认值
        mColumnWidth = ScreenUtils.dp2px(context,
                attrs == null ? 80 : attrs.getAttributeIntValue(NAME_SPACE, "columnWidth", 80));
        mHorizontalSpacing = ScreenUtils.dp2px(context,
                attrs == null ? 10 : attrs.getAttributeIntValue(NAME_SPACE, "horizontalSpacing", 10));
        mPaddingLeftAndRight = ScreenUtils.dp2px(context,
                attrs == null ? 8 : attrs.getAttributeIntValue(NAME_SPACE, "paddingLeftAndRight", 8));
        mPaddingTopAndBottom = ScreenUtils.dp2px(context,
                attrs == null ? 10 : attrs.getAttributeIntValue(NAME_SPACE, "paddingTopAndBottom", 10));
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutId = CommonHelper.getResourceId(mContext, "lib_horizontal_listview", "layout");
        // Inflating with this view as parent attaches the layout as its child. ViewInjector then
        // binds the annotated field, which must happen before the grid is configured below.
        View view = mInflater.inflate(layoutId, this, true);
        ViewInjector.injectViews(this, view);

        setPadding(mPaddingLeftAndRight, mPaddingTopAndBottom,
                mPaddingLeftAndRight, mPaddingTopAndBottom);

        mImageGridView.setColumnWidth(mColumnWidth);
        mImageGridView.setHorizontalSpacing(mHorizontalSpacing);
    }

    private void showLayout() {
        setVisibility(VISIBLE);
        // When shown, scrolls to the last item, but only if the adapter has items.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            refreshLayout(true);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After rotation the row is rebuilt and scrolled back to the start.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            refreshLayout(false);
        }
    }

    public void refreshLayout(boolean needAddToLast) {
        // Does nothing until an adapter is set.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // 一行且水平滚动
            int count = mAdapter.getCount();
            // One column per item keeps everything in a single row; NO_STRETCH stops the grid from
            // widening columns to fill spare space.
            mImageGridView.setNumColumns(count);
            mImageGridView.setStretchMode(GridView.NO_STRETCH);

            // 最大向右移动多少距离?
            final int right = mColumnWidth * count + (count - 1)
                    * mHorizontalSpacing;
            // The width is the sum of all columns plus the gaps between them. For example, 5 items
            // of 160 px with 20 px gaps give 800 + 80 = 880 px. The same value is the scroll
            // target; HorizontalScrollView clamps scroll positions to its range, so this ends at
            // the last item.
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    right, LinearLayout.LayoutParams.WRAP_CONTENT);
            mImageGridView.setLayoutParams(mLayoutParams);

            // 切换图片后移动到最大右面
            if (needAddToLast) {
                // Posting the scroll defers it past this call, giving the new width a chance to be
                // laid out before scrolling to the end.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(right, getHeight());
                    }
                }, 5);
            } else {
                smoothScrollTo(0, getHeight());
            }
        }
    }

    /**
     * Shows or hides the row according to whether the given view is selected.
     */
    public void resetLayout(View view) {
        if (view.isSelected()) {
            showLayout();
        } else {
            hiddenLayout();
        }
    }

    /**
     * The adapter goes straight to the inner grid; the row is sized to it only by a later
     * refreshLayout.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.mAdapter = adapter;
        mImageGridView.setAdapter(mAdapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mImageGridView.setOnItemClickListener(listener);
    }
}

/*
 * Combines a take-picture button, a choose-from-album button and a horizontal strip of selected
 * photos. The constructors inflate the layout and inject the four annotated views. setAdapter
 * hands the adapter to the inner CustomHorizontalView, and setPhotoSelectListener wires the
 * buttons to a PhotoSelector. update switches between the photo strip and a tips view depending on
 * whether the adapter has items.
 */
package com.evdavan.sdk.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.ui.theme.PhotoSelector;
import com.evdavan.sdk.util.PermissionHelper;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 拍照/相册选择入口及已选图片的横向展示
 *
 */
public class CustomPhotoSelectView extends LinearLayout {


    /**
     * These four fields are bound by ViewInjector in initView, using these id names.
     */
    @ViewMapping(str_ID = "select_album", type = "id")
    private TextView mSelectAlbumView;
    @ViewMapping(str_ID = "take_picture", type = "id")
    private TextView mTakePictureView;
    @ViewMapping(str_ID = "phone_total_num_tips", type = "id")
    private View mDefaultTipsView;
    @ViewMapping(str_ID = "image_content", type = "id")
    private CustomHorizontalView mPhotoContentView;
    /**
     * 图片适配器
     */
    private BaseAdapter mAdapter;
    private Context mContext;

    /**
     * TargetApi marks the three-argument LinearLayout constructor, which needs API 11.
     */
    @TargetApi(11)
    public CustomPhotoSelectView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        // mContext must be set first, because initView uses it to get the inflater and the layout
        // id.
        initProperty(context);
        initView();
    }

    public CustomPhotoSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProperty(context);
        initView();
    }

    public CustomPhotoSelectView(Context context) {
        super(context);
        initProperty(context);
        initView();
    }

    private void hiddenLayout() {
        setVisibility(GONE);
    }

    private void initProperty(Context context) {
        this.mContext = context;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutId = CommonHelper.getResourceId(mContext, "lib_custom_photo_select_view", "layout");
        View view = inflater.inflate(layoutId, this, true);
        ViewInjector.injectViews(this, view);
    }

    private void showLayout() {
        setVisibility(VISIBLE);
        update(false);
    }

    /**
     * With no adapter nothing changes. With items, the strip shows and the tips view becomes
     * invisible while keeping its space; with no items, the reverse happens.
     */
    private void update(boolean animate) {
        if (mAdapter != null) {
            if (mAdapter.getCount() > 0) {
                mPhotoContentView.setVisibility(View.VISIBLE);
                mDefaultTipsView.setVisibility(View.INVISIBLE);
                // animate 为 true 时滚动到结尾处
                mPhotoContentView.refreshLayout(animate);
            } else {
                mPhotoContentView.setVisibility(View.INVISIBLE);
                mDefaultTipsView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unlike update, this leaves visibility alone and only resizes the strip, scrolling it to
        // the start.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mPhotoContentView.refreshLayout(false);
        }
    }

    /**
     * Entry point after the adapter's data changes; passing true scrolls the strip to the newest
     * photo.
     */
    public void refreshLayout(boolean animate) {
        update(animate);
    }

    /**
     * A selected view shows this panel and refreshes it scrolled to the start; otherwise the panel
     * is hidden.
     */
    public void resetLayout(View view) {
        if (view.isSelected()) {
            showLayout();
        } else {
            hiddenLayout();
        }
    }

    /**
     * Only the inner strip receives the adapter; this class keeps it to check the item count.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.mAdapter = adapter;
        mPhotoContentView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mPhotoContentView.setOnItemClickListener(listener);
    }

    // 处理Photo点击
    public void setPhotoSelectListener(final PhotoSelector photoSelector) {
        // Labels are set when a selector is attached, from string resources looked up by name.
        mTakePictureView.setText(CommonHelper.getStringValue(mContext, "lib_select_photo_from_takepicture"));
        mSelectAlbumView.setText(CommonHelper.getStringValue(mContext, "lib_select_from_album"));
        ((TextView) mDefaultTipsView).setText(CommonHelper.getStringValue(mContext, "lib_photo_total_num_tips"));

        mTakePictureView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The camera launches only after the permission request reports success; a denial
                // does nothing.
                PermissionHelper.requestCameraPermission(mContext, new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(boolean success) {
                        if (success) {
                            //申请成功
                            photoSelector.tryLaunch(PhotoSelector.LaunchSource.LAUNCH_CAMERA);
                        }
                    }
                });
            }
        });

        mSelectAlbumView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The album launches directly, with no permission request here.
                photoSelector.tryLaunch(PhotoSelector.LaunchSource.LAUNCH_ALBUM);
            }
        });
    }
}

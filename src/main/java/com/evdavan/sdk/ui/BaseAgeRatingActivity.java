/*
 * Adds an optional age-rating badge on top of the tabbed base activity. The badge data comes from
 * a bundled JSON asset, its level picks one of three drawables, and tapping it opens the linked
 * page in a web container. The badge is hidden while the activity is paused and shown again on
 * resume. Subclasses can turn it off through shouldShowAgeRating, or move it clear of the
 * navigation bar on API 30 and above.
 */
package com.evdavan.sdk.ui;

import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.bean.AgeRatingBean;
import com.evdavan.sdk.request.JsonHelper;
import com.evdavan.sdk.util.PackageUtil;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ScreenUtils;

public abstract class BaseAgeRatingActivity extends TabbedBaseActivity {
    protected ImageView mAgeRatingView;

    @Override
    protected void onInitViews() {
        if (shouldShowAgeRating()) {
            check();
        }
    }

    /**
     * Shows nothing when the asset is missing or empty or the JSON can't be parsed; mAgeRatingView
     * then stays null, which the later null checks rely on.
     */
    private void check() {
        String content = PackageUtil.readAssetText(mContext, "wm_age_rating.json");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        AgeRatingBean ageRatingBean = null;
        try {
            ageRatingBean = (AgeRatingBean) JsonHelper.fromJson(content, AgeRatingBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ageRatingBean == null) {
            return;
        }
        showAgeRating(ageRatingBean);
    }

    private void showAgeRating(AgeRatingBean ageRatingBean) {
        mAgeRatingView = (ImageView) findViewById(ResourceUtil.getViewId(this, "lib_iv_age_rating"));
        int drawableId = 0;
        int level = ageRatingBean.getLevel();
        // Levels 8, 12 and 16 map to drawables. Any other level leaves drawableId at 0, so
        // setImageResource(0) shows no image, but the view still gets the click listener.
        switch (level) {
            case 8:
                drawableId = ResourceUtil.getDrawableId(this, "lib_age_rating_8");
                break;
            case 12:
                drawableId = ResourceUtil.getDrawableId(this, "lib_age_rating_12");
                break;
            case 16:
                drawableId = ResourceUtil.getDrawableId(this, "lib_age_rating_16");
                break;
            default:
                break;
        }
        mAgeRatingView.setImageResource(drawableId);
        mAgeRatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(ActivityContainer.createWebIntent(mContext, ageRatingBean.getUrl()));
            }
        });
    }

    /**
     * Margins add up across calls: with a 16px bottom margin and a 48px bar, one call gives 64 and
     * a second gives 112. The view's layout params must be FrameLayout.LayoutParams, or the cast
     * fails.
     */
    protected void adjustForNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && shouldShowAgeRating() && mAgeRatingView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAgeRatingView.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.rightMargin += ScreenUtils.getNavigationBarHeight(mContext);
            } else {
                params.bottomMargin += ScreenUtils.getNavigationBarHeight(mContext);
            }
            mAgeRatingView.setLayoutParams(params);
        }
    }

    protected void applyImmersiveWindow() {
        if (ConfigManager.getInstance().shouldShowFastLogin(this)) {
            ScreenUtils.setTranslucent(getWindow());
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(this, "lib_activity_base_age_rating");
    }

    protected boolean shouldShowAgeRating() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mAgeRatingView is null when no badge was loaded, so visibility is toggled only for a
        // badge that was actually set up.
        if (mAgeRatingView != null) {
            mAgeRatingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAgeRatingView != null) {
            mAgeRatingView.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * An eager singleton that holds the float window's settings (edge direction, vertical ratio,
 * adsorb flag, menu type and enabled flags) and drives FloatServiceManager. showFloatView builds a
 * FloatViewConfig from the current fields, so setters must run before it to take effect.
 * updateFloatViewState sets floatStarted, which canShowFloatView reads and which CorePlatform
 * checks when deciding whether to stop the service on logout.
 */
package com.evdavan.sdk;

import android.app.Activity;
import android.content.Context;

import com.evdavan.sdk.bean.FloatViewType;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.floatwindow.AbstractFloatView;
import com.evdavan.sdk.floatwindow.FloatServiceManager;
import com.evdavan.sdk.floatwindow.FloatViewApi;
import com.evdavan.sdk.floatwindow.FloatViewConfig;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.ToastUtils;

public final class FloatViewManager implements FloatViewApi {
    private static final FloatViewManager instance = new FloatViewManager();
    private AbstractFloatView.Direction direction = AbstractFloatView.Direction.LEFT;
    /**
     * The window's vertical position, passed as the edge ratio; it defaults to 0.2.
     */
    private float directionRatio = 0.2F;
    private boolean useSmallFloatView;
    private boolean canAdsorbMove = true;
    private int adsorbToggleCount;
    /**
     * setFloatViewMenuHorizontal sets 1 for horizontal, 2 for vertical and 3 while the small float
     * view is in use.
     */
    private short menuType = FloatViewType.getDefaultFloatViewType();
    private boolean floatEnabled = true;
    /**
     * Set by updateFloatViewState and never cleared in this class.
     */
    private boolean floatStarted;

    private FloatViewManager() {
    }

    public static FloatViewManager getInstance() {
        return instance;
    }

    /**
     * Needs the float window enabled and ScreenUtils' cutout check passing for the activity.
     */
    public static boolean isFloatViewAvailable(Activity activity) {
        return getInstance().isFloatEnabled() && ScreenUtils.isCutoutEnabled(activity);
    }

    /**
     * Returns true, after a toast, when the context is not an Activity; refreshFloatView aborts on
     * true.
     */
    private boolean checkContextIsActivity(Context context) {
        if (!(context instanceof Activity)) {
            ToastUtils.showToast(context, CommonHelper.getStringValue(context, "lib_startFloatView_context_error"));
            return true;
        }
        return false;
    }

    public void showFloatView(Context context) {
        // The config is a snapshot of the fields at this moment.
        FloatViewConfig config = new FloatViewConfig.Builder(menuType)
                .setDirection(direction)
                .setEdgeRatio(directionRatio)
                .setAdsorbEnabled(canAdsorbMove)
                .build();
        FloatServiceManager.getInstance().applyConfig(config);
    }

    public void setFloatViewVisible(Context context, boolean displayModule) {
        FloatServiceManager.getInstance().stopFloatService(displayModule);
    }

    /**
     * Landscape hides and stops the service. Otherwise the service starts only when displayModule
     * is false. Example: isLandscape false with displayModule true unhides and neither starts nor
     * stops anything.
     */
    public void updateFloatViewState(Context context, boolean isLandscape, boolean displayModule) {
        floatStarted = true;
        FloatServiceManager.getInstance().setHidden(isLandscape);
        if (isLandscape) {
            FloatServiceManager.getInstance().stopFloatService(false);
        } else if (!displayModule) {
            FloatServiceManager.getInstance().startFloatService(context);
        }
    }

    public void setFloatEnabled(boolean enabled) {
        this.floatEnabled = enabled;
    }

    public void refreshFloatView(Context context) {
        if (checkContextIsActivity(context)) {
            return;
        }
        FloatServiceManager.getInstance().startFloatService(context);
    }

    public boolean isFloatEnabled() {
        return floatEnabled;
    }

    public boolean isFloatStarted() {
        return floatStarted;
    }

    public boolean canShowFloatView(Context context) {
        // Once started, this always returns true. Before that, it needs a valid account type and a
        // login.
        return !floatStarted ? CorePlatform.getInstance().isAccountValid(context) && CorePlatform.getInstance().isLoggedIn() : true;
    }

    @Override
    public boolean getCanAdsorbMove() {
        return canAdsorbMove;
    }

    @Override
    public void setCanAdsorbMove( boolean canAdsorbMove) {
        this.canAdsorbMove = canAdsorbMove;
        adsorbToggleCount++;
    }

    @Override
    public void setDirection(AbstractFloatView.Direction direction) {
        this.direction = direction;
    }

    @Override
    public void setDirectionY(float directionY) {
        this.directionRatio = directionY;
    }

    @Override
    public void setFloatViewMenuHorizontal(Context context, boolean horizontal) {
        if (context == null) {
            throw new IllegalArgumentException(" Context can't be null ! ");
        }
        // The small view forces type 3 whatever is asked, and a horizontal request only shows a
        // toast, so setUseSmallFloatView must be called before this.
        if (useSmallFloatView) {
            menuType = 3;
            if (horizontal) {
                ToastUtils.showToast(context, CommonHelper.getStringValue(context, "lib_EvdavanPlatform_not_support"));
            }
            return;
        }
        menuType = horizontal ? (short) 1 : (short) 2;
    }

    @Override
    public void setUseSmallFloatView(boolean smallFloatView) {
        useSmallFloatView = smallFloatView;
    }
}

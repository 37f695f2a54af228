/*
 * Settings a game can change on the float window: edge sliding, starting side and height, menu
 * orientation, and small or large icon.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;

/**
 * The float window settings a game may change.
 */
public interface FloatViewApi {
    boolean getCanAdsorbMove();

    void setCanAdsorbMove(boolean canAdsorbMove);

    void setDirection(AbstractFloatView.Direction direction);

    void setDirectionY(float directionY);

    void setFloatViewMenuHorizontal(Context context, boolean horizontal);

    void setUseSmallFloatView(boolean useSmallFloatView);
}

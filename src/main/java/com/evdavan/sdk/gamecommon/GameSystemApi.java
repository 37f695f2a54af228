/*
 * Declares the system-side contract: float window placement and behaviour, full-screen and cutout
 * flags, device id, debug mode, charge-info hiding and lifecycle hooks. Every lifecycle hook
 * carries a String tag. onCreate and onDestroy take only that tag, while the others also take an
 * Activity.
 */
package com.evdavan.sdk.gamecommon;

import android.app.Activity;
import android.content.Context;
import com.evdavan.sdk.floatwindow.AbstractFloatView;

/**
 * Float window, lifecycle and device calls of the game. EvdavanPlatform forwards them to GameSystemImpl.
 */
public interface GameSystemApi {

    /**
     * All six FloatViewApi settings appear in this interface with the same signatures.
     */
    void setUseSmallFloatView(boolean useSmallFloatView);

    String getDeviceId(Context context);

    void setDebugMode(Context context, boolean isDebug);

    void onCreate(String tag);

    void onResume(Activity activity, String tag);

    void onPause(Activity activity, String tag);

    void onDestroy(String tag);

    void setDirection(AbstractFloatView.Direction direction);

    void setDirectionY(float directionY);

    void setFullScreen(Context context, boolean isFullScreen);

    boolean isFullScreen(Context context);

    void setCanAdsorbMove(boolean canAdsorbMove);

    boolean getCanAdsorbMove();

    void setFloatViewMenuHorizontal(Context context, boolean horizontal);

    void setFloatViewSupportCutout(Context context, boolean supportCutout);

    void onRestart(Activity context, String tag);

    void onAttachedToWindow(Activity context, String tag);

    void setHideFloatView(Activity context, String tag, boolean isHidden);

    void hidePersonChargeInfo(Context context, boolean isHidden);

    boolean isHidePersonChargeInfo(Context context);
}

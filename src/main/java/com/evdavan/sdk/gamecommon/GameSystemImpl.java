/*
 * Routes the game's calls to the SDK singletons: float window look and behaviour to
 * FloatViewManager, the float service to FloatServiceManager, full-screen mode to ConfigManager,
 * the charge-info flag to AppPreferences and the device id to DeviceUtil. It keeps no state of its
 * own, so every setting lives in those singletons or in preferences. The activity callbacks drive
 * the float window: onResume shows the view and starts the service, onRestart starts only the
 * service, and onPause and onDestroy stop it, differing only in the flag they pass.
 */
package com.evdavan.sdk.gamecommon;

import android.app.Activity;
import android.content.Context;

import com.evdavan.pay.util.DeviceUtil;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.FloatViewManager;
import com.evdavan.sdk.floatwindow.AbstractFloatView;
import com.evdavan.sdk.floatwindow.FloatServiceManager;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.util.Logger;

/**
 * Game-facing float window, lifecycle and device calls. The float window follows the game's
 * activity: shown on resume (once logged in), taken down on pause and destroy.
 */
public class GameSystemImpl implements GameSystemApi {
    private static final String TAG = "GameSystemImpl";

    @Override
    public void setUseSmallFloatView(boolean useSmallFloatView) {
        FloatViewManager.getInstance().setUseSmallFloatView(useSmallFloatView);
    }

    @Override
    public String getDeviceId(Context context) {
        return DeviceUtil.getUuid(context);
    }

    @Override
    public void setDebugMode(Context context, boolean isDebug) {
        // Debug mode only switches Logger output; nothing else about the SDK changes here.
        Logger.setEnabled(isDebug);
    }

    @Override
    public void onCreate(String tag) {
        // Only traced: the float window waits for onResume, when the activity is in front.
        Logger.logDebug(TAG, "onCreate " + tag);
    }

    @Override
    public void onResume(Activity activity, String tag) {
        Logger.logDebug(TAG, "onResume " + tag);
        // Runs on every resume, so a window taken down by onPause comes back whenever the game
        // returns to the front.
        FloatViewManager.getInstance().showFloatView(activity);
        FloatServiceManager.getInstance().startFloatService(activity);
    }

    @Override
    public void onPause(Activity activity, String tag) {
        Logger.logDebug(TAG, "onPause " + tag);
        // Passing false here and true in onDestroy is the only difference between how pausing and
        // destroying stop the service.
        FloatServiceManager.getInstance().stopFloatService(false);
    }

    @Override
    public void onDestroy(String tag) {
        Logger.logDebug(TAG, "onDestroy " + tag);
        FloatServiceManager.getInstance().stopFloatService(true);
    }

    @Override
    public void setDirection(AbstractFloatView.Direction direction) {
        FloatViewManager.getInstance().setDirection(direction);
    }

    @Override
    public void setDirectionY(float directionY) {
        FloatViewManager.getInstance().setDirectionY(directionY);
    }

    @Override
    public void setFullScreen(Context context, boolean isFullScreen) {
        ConfigManager.getInstance().setFullScreen(context, isFullScreen);
    }

    @Override
    public boolean isFullScreen(Context context) {
        return ConfigManager.getInstance().isFullScreen(context);
    }

    @Override
    public void setCanAdsorbMove(boolean canAdsorbMove) {
        FloatViewManager.getInstance().setCanAdsorbMove(canAdsorbMove);
    }

    @Override
    public boolean getCanAdsorbMove() {
        return FloatViewManager.getInstance().getCanAdsorbMove();
    }

    @Override
    public void setFloatViewMenuHorizontal(Context context, boolean horizontal) {
        FloatViewManager.getInstance().setFloatViewMenuHorizontal(context, horizontal);
    }

    @Override
    public void setFloatViewSupportCutout(Context context, boolean supportCutout) {
        FloatViewManager.getInstance().setFloatEnabled(supportCutout);
    }

    @Override
    public void onRestart(Activity context, String tag) {
        // Only the service restarts here; showing the view is left to onResume.
        FloatServiceManager.getInstance().startFloatService(context);
    }

    @Override
    public void onAttachedToWindow(Activity context, String tag) {
        FloatViewManager.getInstance().refreshFloatView(context);
    }

    /**
     * Hidden stays hidden across later resumes until the game shows it again.
     */
    @Override
    public void setHideFloatView(Activity context, String tag, boolean isHidden) {
        FloatViewManager.getInstance().updateFloatViewState(context, isHidden, false);
    }

    @Override
    public void hidePersonChargeInfo(Context context, boolean isHidden) {
        // Kept in app preferences so the choice outlives the process; isHidePersonChargeInfo reads
        // the same key.
        AppPreferences.getInstance().saveAppBoolean(context, "hide_person_charge_info", isHidden);
    }

    @Override
    public boolean isHidePersonChargeInfo(Context context) {
        // Defaults to false, so charge info shows until the game hides it.
        return AppPreferences.getInstance().getAppBoolean(context, "hide_person_charge_info", false);
    }
}

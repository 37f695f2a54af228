/*
 * Owns at most one floating button for the app and keeps it in step with account and screen
 * changes. The constructor records the display rotation and registers for logout callbacks and
 * configuration-change broadcasts. destroy undoes both registrations and tears the view down.
 * createFloatView builds one of three view variants from the config, seeds it with the current
 * payment availability through onLogout, then shows it. The broadcast receiver re-measures the
 * view on each configuration change and, on a rotation while the float feature reports disabled,
 * folds an open menu.
 */
package com.evdavan.sdk.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.WindowManager;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.FloatViewManager;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ToastUtils;

public class FloatWindowService implements AbstractFloatView.FloatCallback, AccountManager.LogoutListener {

    private Context mAppContext;
    private AbstractFloatView mFloatView;
    private WindowManager mWindowManager;
    /**
     * Rotation from construction or the last handled rotation; compared with the display's current
     * rotation to tell a rotation apart from other configuration changes.
     */
    private int mLastRotation;

    public FloatWindowService(Context context) {
        mAppContext = context;
        registerReceiver();
    }

    public void registerReceiver() {
        mWindowManager = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
        mLastRotation = mWindowManager.getDefaultDisplay().getRotation();
        AccountManager.getInstance().addLogoutListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        mAppContext.registerReceiver(configReceiver, intentFilter);
    }

    public void createFloatView(FloatViewConfig config) {
        // A second call while a view exists is ignored, even with a different config, so destroy
        // must run before a rebuild.
        if (mFloatView != null) {
            return;
        }

        // 3: small float view, 1: default float view, 2: vertical float view
        if (config.getFloatViewType() == 3) {
            mFloatView = new SmallFloatView(mAppContext, config.getDirection(), config.getEdgeRatio(), config.getAdsorbEnabled(), this);
        } else if (config.getFloatViewType() == 1) {
            mFloatView = new FloatView(mAppContext, config.getDirection(), config.getEdgeRatio(), config.getAdsorbEnabled(), this);
        } else if (config.getFloatViewType() == 2) {
            mFloatView = new VerticalFloatView(mAppContext, config.getDirection(), config.getEdgeRatio(), config.getAdsorbEnabled(), this);
        } else {
            // For any other type no view is created, so the onLogout and show steps below do
            // nothing.
            ToastUtils.showToast(mAppContext.getApplicationContext(), "启动浮标参数错误！");
        }
        // Reuses the logout handler to push current payment availability into the new view's
        // message flag; it must come after construction because onLogout skips a null view.
        onLogout();
        if (mFloatView != null) {
            mFloatView.showFloatView();
        }
    }

    public void destroy() {
        if (mFloatView != null) {
            mFloatView.destroyView();
            mFloatView = null;
        }
        mAppContext.unregisterReceiver(configReceiver);
        AccountManager.getInstance().removeLogoutListener(this);
    }

    @Override
    public void onLogout() {
        boolean canUse = CorePlatform.getInstance().canUsePayment(mAppContext.getApplicationContext());
        if (mFloatView != null) {
            mFloatView.setNewMessage(canUse);
        }
    }

    public BroadcastReceiver configReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.CONFIGURATION_CHANGED")) {
                if (mFloatView != null) {
                    mFloatView.updateScreenParams(context);
                }
                // Rotation folding applies only while the float feature reports disabled; the
                // screen parameters above are refreshed either way.
                if (!FloatViewManager.getInstance().isFloatEnabled()) {
                    if (mLastRotation != mWindowManager.getDefaultDisplay().getRotation()) {
                        // Updated before folding so a later configuration change without a new
                        // rotation does not fold again.
                        mLastRotation = mWindowManager.getDefaultDisplay().getRotation();
                        Logger.logInfo("FloatViewHelper", "onReceiver : action(CONFIGURATION_CHANGED)" + "DeviceRotation - currentState" + (mLastRotation + "-" + AbstractFloatView.sCurrentState));
                        if (AbstractFloatView.sCurrentState == AbstractFloatView.StateKind.UNFOLDMENU_STATE && mFloatView != null) {
                            mFloatView.fold();
                        }
                    }
                }
            }
        }
    };
}

/*
 * Keeps one process-wide registry of the SDK's own login-flow activities, plus weak references to
 * the carrier auth page (GenLoginAuthActivity) and to the most recently resumed activity.
 * TabbedBaseActivity adds itself when created and removes itself when destroyed.
 * registerLifecycleCallbacks watches every activity in the app, styles the auth page, and forwards
 * its create, resume, pause and destroy events to a single listener. finishAll and finishAuthPages
 * first close the auth page through OneFastLoginHandler, then finish the tracked activities: all
 * of them, or only the login pages.
 */
package com.evdavan.sdk.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.ui.login.ActivityAuthCode;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.ActivityStartAccount;
import com.evdavan.sdk.ui.login.fast.OneFastLoginHandler;
import com.evdavan.sdk.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public class AuthActivityManager {
    /**
     * Created eagerly, so getInstance never returns null; every caller shares the state below.
     */
    private static final AuthActivityManager sInstance = new AuthActivityManager();
    /**
     * Holds strong references, so an activity stays here, and in memory, until removeActivity,
     * finishAll or finishAuthPages drops it.
     */
    private final HashSet<Activity> mActivities = new HashSet<>();
    /**
     * Weak, so the manager does not keep a destroyed activity alive; the getters return null
     * before this is set or after the activity is collected.
     */
    private WeakReference<Activity> mResumedActivity;
    private WeakReference<Activity> mAuthActivity;
    private AuthActivityListener mListener;

    private AuthActivityManager() {
    }

    public static AuthActivityManager getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * The context's application context must be an Application, or the cast fails. Each call
     * registers one more callback, so a second call doubles every listener event. It must run
     * before the auth page is created, or mAuthActivity stays null for that page.
     */
    public void registerLifecycleCallbacks(final Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof GenLoginAuthActivity) {
                    // Window setup happens at creation, before the page is shown, and uses the
                    // same full-screen setting as TabbedBaseActivity.
                    boolean isFullScreen = ConfigManager.getInstance().isFullScreen(activity);
                    ScreenUtils.setFullScreen(activity, isFullScreen);
                    ScreenUtils.setImmersiveMode(activity);
                    mAuthActivity = new WeakReference<>(activity);
                    if (mListener != null) {
                        mListener.onAuthCreated(activity);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Limited to API 21 through 29; on those versions both translucent flags are
                // cleared from the auth page's window each time it starts.
                if (activity instanceof GenLoginAuthActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Recorded for every activity in the app, not only auth pages, so
                // getResumedActivity can return an activity outside the SDK.
                setResumedActivity(activity);
                if (activity instanceof GenLoginAuthActivity && mListener != null) {
                    mListener.onAuthResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity instanceof GenLoginAuthActivity && mListener != null) {
                    mListener.onAuthPaused(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof GenLoginAuthActivity && mListener != null) {
                    mListener.onAuthDestroyed(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops all auth
     * events.
     */
    public void setListener(AuthActivityListener listener) {
        this.mListener = listener;
    }

    public void finishAll() {
        // The carrier auth page is not tracked here, so it is closed first if it is still alive.
        if (getAuthActivity() != null) {
            OneFastLoginHandler.releaseAuth(getAuthActivity());
        }
        // The loop walks a copy, never the live set; afterwards the set is emptied directly
        // instead of waiting for each onDestroy to remove its entry.
        HashSet<Activity> temp = new HashSet<Activity>(mActivities);
        for (Activity activity : temp) {
            activity.finish();
        }
        mActivities.clear();
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Unlike finishAll, this finishes only ActivityStartAccount, ActivityLogin and
     * ActivityAuthCode; other tracked activities stay open and stay in the set.
     */
    public void finishAuthPages() {
        if (getAuthActivity() != null) {
            OneFastLoginHandler.releaseAuth(getAuthActivity());
        }
        Iterator<Activity> iterator = mActivities.iterator();
        HashSet<Activity> finishedActivities = new HashSet<>();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity instanceof ActivityStartAccount || activity instanceof ActivityLogin || activity instanceof ActivityAuthCode) {
                activity.finish();
                finishedActivities.add(activity);
            }
        }
        // Removal waits until the iterator is done, because removing from a HashSet outside the
        // iterator while iterating throws ConcurrentModificationException.
        for (Activity activity : finishedActivities) {
            removeActivity(activity);
        }
    }

    public void setResumedActivity(Activity activity) {
        mResumedActivity = new WeakReference<>(activity);
    }

    public Activity getResumedActivity() {
        return mResumedActivity != null ? mResumedActivity.get() : null;
    }

    public Activity getAuthActivity() {
        return mAuthActivity != null ? mAuthActivity.get() : null;
    }

    /**
     * Events fire only for GenLoginAuthActivity instances, from the activity lifecycle callbacks
     * on the main thread.
     */
    public interface AuthActivityListener {
        void onAuthCreated(Activity activity);
        void onAuthResumed(Activity activity);
        void onAuthPaused(Activity activity);
        void onAuthDestroyed(Activity activity);
    }
}

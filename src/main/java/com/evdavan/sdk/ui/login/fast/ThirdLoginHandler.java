/*
 * Base for the third-party login handlers. init keeps the application context and a weak reference
 * to the activity, subclasses implement authorize, and callers set loginFlag and silentFlag, which
 * subclasses pass on to their login tasks. A handler that returns true from requiresActivityResult
 * relies on its host to forward onActivityResult to it.
 */
package com.evdavan.sdk.ui.login.fast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public abstract class ThirdLoginHandler {
    private boolean loginFlag;
    private boolean silentFlag;
    /**
     * Held weakly so the handler does not keep the activity alive. getActivity returns null before
     * init or after the activity is collected.
     */
    private WeakReference<Activity> activityRef;
    protected Context context;

    public abstract void authorize();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void init(Activity activity) {
        // With a null activity, context and activityRef both stay null, and every later
        // getActivity call returns null.
        if (activity == null) {
            return;
        }
        context = activity.getApplicationContext();
        activityRef = new WeakReference<Activity>(activity);
    }

    public void setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }

    public void setSilentFlag(boolean silentFlag) {
        this.silentFlag = silentFlag;
    }

    public boolean requiresActivityResult() {
        return false;
    }

    protected Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }

    public boolean isLoginFlag() {
        return loginFlag;
    }

    public boolean isSilentFlag() {
        return silentFlag;
    }
}

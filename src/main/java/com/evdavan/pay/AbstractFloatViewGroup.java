/*
 * One shared instance hands each activity straight to AuthActivityManager's add and remove calls
 * and keeps no list of its own, so duplicates or unknown activities are handled however
 * AuthActivityManager handles them.
 */
package com.evdavan.pay;

import android.app.Activity;

import com.evdavan.sdk.ui.AuthActivityManager;

/**
 * Keeps the open pay screens in the account SDK's activity list.
 */
public class AbstractFloatViewGroup {
    private static final AbstractFloatViewGroup instance = new AbstractFloatViewGroup();

    public static AbstractFloatViewGroup getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        AuthActivityManager.getInstance().addActivity(activity);
    }

    public void removeActivity(Activity activity) {
        AuthActivityManager.getInstance().removeActivity(activity);
    }
}

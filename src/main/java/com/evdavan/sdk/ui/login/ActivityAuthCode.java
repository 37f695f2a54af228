/*
 * Hosts a login step fragment named by the launching intent. The two static starters put the
 * fragment class and an argument bundle into the intent. onInitData reads both back, along with
 * the normal-login and age-rating flags taken from inside that bundle. onInitViews and onNewIntent
 * then hand the class and bundle to switchFragment, so a relaunch onto an existing instance swaps
 * in the new fragment.
 */
package com.evdavan.sdk.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseAgeRatingActivity;

public class ActivityAuthCode extends BaseAgeRatingActivity implements LoginManager.LoginCondition {

    private boolean isNormalLogin = true;

    private Bundle fragmentBundle;

    private boolean showAgeRating;

    public static void startAuthCode(Context context, Class<? extends Fragment> data, Bundle bundle){
        Intent intent = new Intent(context, ActivityAuthCode.class);
        intent.putExtra("fragmentClazz", data);
        intent.putExtra("KEY_BUNDLE", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startAuthCodeWithNormalLogin(Context context, Class<? extends Fragment> data, Bundle bundle, boolean isNormalLogin){
        Intent intent = new Intent(context, ActivityAuthCode.class);
        intent.putExtra("fragmentClazz", data);
        // Writes the flag into the caller's own bundle, so bundle must not be null and the
        // caller's object keeps the added key afterwards.
        bundle.putBoolean("is_normal_login", isNormalLogin);
        intent.putExtra("KEY_BUNDLE", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public boolean check() {
        return isNormalLogin;
    }

    @Override
    protected boolean shouldShowAgeRating() {
        return showAgeRating;
    }

    @Override
    protected void onInitData(Intent bundle) {
        mFragmentClazz = (Class<? extends Fragment>)bundle.getSerializableExtra("fragmentClazz");
        fragmentBundle = bundle.getBundleExtra("KEY_BUNDLE");
        if (fragmentBundle != null) {
            // Both flags come from the inner bundle, not from intent extras; a missing key keeps
            // normal login on and the age rating off.
            isNormalLogin = fragmentBundle.getBoolean("is_normal_login", true);
            showAgeRating = fragmentBundle.getBoolean("show_age_rating", false);
        } else {
            isNormalLogin = true;
            showAgeRating = false;
        }
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        switchFragment(mFragmentClazz, fragmentBundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onInitData(intent);
        switchFragment(mFragmentClazz, fragmentBundle);
    }
}

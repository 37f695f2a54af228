/*
 * Shows a real-name verification fragment for an account. The starters put the fragment class, the
 * normal-login flag and the AccountTemp into the intent, with the account parcelled under
 * "account" in KEY_BUNDLE. onInitData reads them back, and onInitViews passes the class and bundle
 * to switchFragment.
 */
package com.evdavan.sdk.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evdavan.sdk.bean.AccountTemp;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseAgeRatingActivity;

public class ActivityRealName extends BaseAgeRatingActivity implements LoginManager.LoginCondition {

    /**
     * Its false default is replaced in onInitData, which uses true when the extra is absent.
     */
    private boolean isNormalLogin;
    private Bundle bundle;

    public static void startWithFragment(Context context, Class<? extends Fragment> data, boolean isNormalLogin, AccountTemp account){
        Intent intent = new Intent(context, ActivityRealName.class);
        intent.putExtra("fragmentClazz", data);
        intent.putExtra("is_normal_login", isNormalLogin);
        Bundle bundle = new Bundle();
        bundle.putParcelable("account", account);
        intent.putExtra("KEY_BUNDLE", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void start(Context context, boolean isNormalLogin, AccountTemp account){
        // Fails fast with a message before startWithFragment builds the Intent.
        if (context == null) {
            throw new IllegalArgumentException("context can't be null!");
        }
        // RealNameFragment is the only fragment this entry point shows.
        startWithFragment(context, RealNameFragment.class, isNormalLogin, account);
    }

    @Override
    public boolean check() {
        return isNormalLogin;
    }

    @Override
    protected void onInitData(Intent bundle) {
        mFragmentClazz = (Class<? extends Fragment>)bundle.getSerializableExtra("fragmentClazz");
        this.bundle = bundle.getBundleExtra("KEY_BUNDLE");
        isNormalLogin = bundle.getBooleanExtra("is_normal_login", true);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        switchFragment(mFragmentClazz, this.bundle);
    }
}

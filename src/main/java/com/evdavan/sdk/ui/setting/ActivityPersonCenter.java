/*
 * Hosts a single fragment chosen by the launching Intent. The static builders store the fragment
 * class under fragmentClazz and an optional argument Bundle under KEY_BUNDLE. onInitData reads
 * both back, and onInitViews then switches to that fragment. check() returns the is_normal_login
 * flag passed by startLogin. Activity results for the image codes and code 11 are forwarded to the
 * current fragment.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.TabbedBaseActivity;

public class ActivityPersonCenter extends TabbedBaseActivity implements LoginManager.LoginCondition {
    /**
     * Defaults to true, so an intent without is_normal_login counts as a normal login.
     */
    private boolean normalLogin = true;

    public static Intent newIntent(Context context, Class<? extends Fragment> fragment) {
        Intent intent = new Intent(context, ActivityPersonCenter.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragmentClazz", fragment);
        return intent;
    }

    public static Intent newIntentWithBundle(Context context, Class<? extends Fragment> fragment, Bundle bundle) {
        Intent intent = new Intent(context, ActivityPersonCenter.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragmentClazz", fragment);
        intent.putExtra("KEY_BUNDLE", bundle);
        return intent;
    }

    /**
     * Opens the bind-phone input with bind type 2, source settingKey and dfgaAuthCodeType "12-3".
     */
    public static void startBindPhone(Context context) {
        Intent intent = newIntent(context, BindPhoneInputFragment.class);
        Bundle bundle = new Bundle();
        bundle.putShort("extra_bind_phone_type", (short) 2);
        bundle.putString("source", CommonHelper.settingKey);
        bundle.putString("dfgaAuthCodeType", "12-3");
        intent.putExtra("KEY_BUNDLE", bundle);
        context.startActivity(intent);
    }

    /**
     * Like startBindPhone, but with bind type 3, source loginKey and "12-1", and it also passes
     * normalLogin for check() to return.
     */
    public static void startLogin(Context context, boolean normalLogin) {
        Intent intent = newIntent(context, BindPhoneInputFragment.class);
        intent.putExtra("is_normal_login", normalLogin);
        Bundle bundle = new Bundle();
        bundle.putShort("extra_bind_phone_type", (short) 3);
        bundle.putString("source", CommonHelper.loginKey);
        bundle.putString("dfgaAuthCodeType", "12-1");
        intent.putExtra("KEY_BUNDLE", bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean check() {
        return normalLogin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Codes 8 to 10 reach the current fragment only with RESULT_OK. Code 11 is forwarded
        // whatever the result, and every other code goes to super.
        switch (requestCode) {
            case 8:
            case 9:
            case 10:
                // 拍照、相册、裁剪结果
                if (resultCode != RESULT_OK) {
                    return;
                }
                getCurrentFragment().onActivityResult(requestCode, resultCode, intent);
                break;
            case 11:
                getCurrentFragment().onActivityResult(requestCode, resultCode, intent);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz");
        normalLogin = intent.getBooleanExtra("is_normal_login", true);
        Bundle bundle = intent.getBundleExtra("KEY_BUNDLE");
        // A missing bundle leaves mFragmentBundle as it was instead of setting it to null.
        if (bundle != null) {
            mFragmentBundle = bundle;
        }
    }

    @Override
    protected void onInitViews() {
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}

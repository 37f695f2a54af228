/*
 * Starts the phone login screen with no enter animation, reusing ActivityStartAccount's data and
 * view handling. The starter puts the extras that the parent's onInitData reads, and
 * is_normal_login goes in as an intent extra rather than into the bundle.
 */
package com.evdavan.sdk.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import skin.annotation.Skinnable;

@Skinnable
public class ActivityFastStartAccount extends ActivityStartAccount {

    public static void startFastLogin(Context context, boolean isNormalLogin, boolean translucent, boolean needRetract, String sourceType) {
        Intent intent = new Intent(context, ActivityFastStartAccount.class);
        Bundle bundle = new Bundle();
        if (translucent) {
            bundle.putBoolean("login_translucent", true);
        }
        bundle.putBoolean("login_go_back", needRetract);
        bundle.putString("source_type", sourceType);
        intent.putExtra("KEY_BUNDLE", bundle);
        intent.putExtra("fragmentClazz", PhoneLoginFragment.class);
        intent.putExtra("is_normal_login", isNormalLogin);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onInitData(Intent bundle) {
        super.onInitData(bundle);
        // Runs after the parent has read its extras and sets both transition animations to none
        // for this entry.
        overridePendingTransition(0, 0);
    }
}

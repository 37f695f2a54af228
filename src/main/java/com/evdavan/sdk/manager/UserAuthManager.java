/*
 * Starts third-party authorization for the logged-in account and keeps the caller's listener in
 * one process-wide instance. startAuth first checks for an account. Without one it reports failure
 * at once with code -1 and the not-logged-in text, and no page opens. Otherwise it stores the
 * listener and then opens SmsVoiceAuthFragment inside ActivityContainer. getAuthListener hands the
 * stored listener back to whoever asks for it.
 */
package com.evdavan.sdk.manager;

import android.content.Context;
import android.content.Intent;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.lite.params.AuthType;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.auth.SmsVoiceAuthFragment;

/**
 * Third-party authorization of the logged-in account. The authorization page reports to the
 * listener kept here.
 */
public class UserAuthManager {
    private static final UserAuthManager INSTANCE = new UserAuthManager();

    /**
     * Replaced on each call that passes the login check and null until the first one; a call
     * rejected for no account leaves the previous listener in place.
     */
    private EvdavanPlatform.OnAuthListener authListener;

    private UserAuthManager() {
    }

    public static UserAuthManager getInstance() {
        return INSTANCE;
    }

    public void startAuth(Context context, AuthType authType, EvdavanPlatform.OnAuthListener listener) {
        startAuth(context, authType, null, listener);
    }

    /**
     * extendInfo (the business id of the request) is handed to the page as its QR value.
     */
    public void startAuth(Context context, AuthType authType, String extendInfo, EvdavanPlatform.OnAuthListener listener) {
        if (CorePlatform.getInstance().getAccount(context) == null) {
            if (listener != null) {
                listener.onAuthFail(authType, -1, CommonHelper.getStringValue(context, "lib_toast_not_login"));
            }
            return;
        }
        // Stored before the activity is started, so the listener is already set by the time the
        // page can ask for it.
        this.authListener = listener;
        Intent intent = ActivityContainer.newIntent(context, SmsVoiceAuthFragment.class);
        intent.putExtra("qr_value", extendInfo);
        context.startActivity(intent);
    }

    public EvdavanPlatform.OnAuthListener getAuthListener() {
        return authListener;
    }
}

package com.evdavan.sdk.ui.login;

import android.view.View;

/**
 * Buttons of the facial check terms dialog.
 */
public interface FaceTermsListener {
    void onPositiveClick(View v);

    void onNegativeClick(View v);
}

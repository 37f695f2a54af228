package com.brimemex.userterm.util;

import android.content.Context;

/**
 * Saves the user's consent to the terms in the same preferences the privacy panel reads.
 */
public class AgreementStore {
    public static void saveAgreement(Context context) {
        if (context == null) {
            return;
        }
        context.getApplicationContext().getSharedPreferences("sp_fatigue_user_term_cache_file", 0)
                .edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
    }
}

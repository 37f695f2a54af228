/*
 * Opens a named private SharedPreferences file through the application context, so the same file
 * is returned whatever context the caller passes; one eagerly created instance serves every
 * caller.
 */
package com.evdavan.pay.e;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsProvider {
    private static final SharedPrefsProvider instance = new SharedPrefsProvider();

    public static SharedPrefsProvider getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

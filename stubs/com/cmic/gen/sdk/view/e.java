/* Stand-in for the carrier one-click login SDK: listener of a login tap before the terms are checked. */
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface e {
    void onLoginClick(Context context, JSONObject result);
}

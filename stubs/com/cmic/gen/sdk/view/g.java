/* Stand-in for the carrier one-click login SDK: listener of the login button on its auth page. */
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface g {
    void onLoginClickStart(Context context, JSONObject result);

    void onLoginClickComplete(Context context, JSONObject result);
}

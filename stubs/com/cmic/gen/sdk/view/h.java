/* Stand-in for the carrier one-click login SDK: listener called once its auth page is shown. */
package com.cmic.gen.sdk.view;

import org.json.JSONObject;

public interface h {
    void onLoginPageInComplete(String resultCode, JSONObject result);
}

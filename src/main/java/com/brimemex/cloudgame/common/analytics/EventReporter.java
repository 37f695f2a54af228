/*
 * Sends analytics events to the DfgaPlatform SDK and silently drops them when no network is
 * available. The hints map must not be null, because it is logged with toString before it is sent.
 */
package com.brimemex.cloudgame.common.analytics;

import android.content.Context;

import com.brimemex.cloudgame.common.util.LogUtil;
import com.brimemex.cloudgame.common.util.NetworkUtils;
import com.wellevia.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {

    private static final String TAG = "AnalyticsHelper";

    public static void uploadEvent(Context context, String eventKey, Map<String, String> hints) {
        // The network check comes first, so an offline event is neither logged nor sent.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        LogUtil.info(TAG, "uploadEvent " + "context = " + context + " eventKey = " + eventKey + " hint = " + hints.toString());
        DfgaPlatform.getInstance().uploadEvent(context, 1, eventKey, hints);
    }

    public static void uploadEventWithoutHint(Context context, String eventKey) {
        LogUtil.info(TAG, "uploadEventEmptyHint " + "context = " + context + " eventKey = " + eventKey);
        // Sends a fresh empty map so uploadEvent never sees null hints.
        uploadEvent(context, eventKey, new HashMap<>());
    }
}

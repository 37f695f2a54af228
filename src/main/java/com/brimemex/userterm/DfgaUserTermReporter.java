/*
 * Enum singleton for the user-term code's event reporting. The two data-collection methods only
 * write a fixed log line and never read their context. Subpage load failures are uploaded through
 * DfgaPlatform as an event that carries the failing url.
 */
package com.brimemex.userterm;

import android.content.Context;

import com.brimemex.fatigue.util.FatigueLog;
import com.wellevia.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

public enum DfgaUserTermReporter {
    INSTANCE;

    public void enableDataCollect(Context context) {
        FatigueLog.logDebug("UserTermDfgaApi", "enableDataCollect context is NULL!");
    }

    public void disableDataCollect(Context context) {
        FatigueLog.logError("UserTermDfgaApi", "disableDataCollect context is NULL!");
    }

    /**
     * Builds a one-entry map holding the url and uploads it under event code 12. WebViewDialog
     * calls this when a page fails to load and error reporting was switched on by configure.
     */
    public void reportSubpageError(Context mContext, String url) {
        Map<String, String> param = new HashMap<>(1);
        param.put("url", url);
        DfgaPlatform.getInstance().uploadEvent(mContext, 12, "openUAPPTipsSubpageError", param);
    }
}

/*
 * Sends two named events through DfgaPlatform under the number 12, the same value
 * DfgaEventReporter sets as task id, always using the application context.
 */
package com.brimemex.fatigue.ace;

import android.content.Context;

import com.brimemex.fatigue.util.FatigueLog;
import com.wellevia.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

public enum AceDfgaApi {
    INSTANCE;

    public void switchGuardDomain(Context context) {
        FatigueLog.logDebug("FatiguePlatform", "AceDfgaApi switchGuardDomain");
        // The guard-domain event carries no properties, so an empty map is sent.
        Map<String, String> propertyMap = new HashMap<>(1);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "SwitchGuardDomain", propertyMap);
    }

    public void uploadTencentAce(Context context, Map<String, String> propertyMap) {
        FatigueLog.logDebug("FatiguePlatform", "AceDfgaApi tencentAce");
        //上报dfga
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "tencentAce", propertyMap);
    }
}

/*
 * Routes custom tracking events to the analytics service chosen by the configured cluster; click,
 * exposure and utCustomEvent do nothing. trackCustomEvent wraps thirdField and data under "entity"
 * and "args" and commits them with firstField as the page and secondField as the event name.
 */
package com.alibaba.cloudgame.base.analytics;

import android.text.TextUtils;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGAppContextProtocol;
import com.alibaba.cloudgame.service.protocol.CGUTProtocol;

import java.util.HashMap;
import java.util.Map;

public class CGUTTracker implements CGUTProtocol {
    @Override
    public void trackClick(String pageUrl, String pageName, HashMap<String, String> properties) {

    }

    @Override
    public void trackExposure(String pageUrl, String pageName, HashMap<String, String> properties) {

    }

    @Override
    public void trackCustomEvent(String fullURL, int code, String firstField, String secondField, String thirdField, Map<String, String> data, String appKey) {
        // A non-empty appKey must equal the accessKey in the app context map, and the event is
        // dropped when that map is missing or empty; an empty or null appKey skips this check.
        if (!TextUtils.isEmpty(appKey)) {
            CGAppContextProtocol cgAppContextProtocol = CloudGameService.getService(CGAppContextProtocol.class);
            if (cgAppContextProtocol == null || cgAppContextProtocol.getAppContextMap().size() <= 0) {
                return;
            }
            String globalAk = (String) cgAppContextProtocol.getAppContextMap().get("accessKey");
            if (!TextUtils.equals(globalAk, appKey)) {
                return;
            }
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("entity", thirdField);
        arguments.put("args", data);
        if (BaseCGAnalyticsService.getInstance() != null) {
            BaseCGAnalyticsService.getInstance().commitEvent(firstField, secondField, arguments);
        }
    }

    @Override
    public void utCustomEvent(Map<String,String> unifiedData) {

    }
}

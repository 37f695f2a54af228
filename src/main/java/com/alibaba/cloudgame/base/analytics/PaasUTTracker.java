/*
 * Bridges the tracking protocol to the analytics services and logs each dropped event. Overloads
 * without a cluster type use the instance chosen by the configured cluster and first check the
 * caller's appKey against the current global access key. Overloads with a cluster type pick the
 * instance from that description and skip the key check. getNormalArgs hands out the common
 * argument map for a chain type given as an int.
 */
package com.alibaba.cloudgame.base.analytics;

import android.text.TextUtils;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGAppContextProtocol;
import com.alibaba.cloudgame.service.protocol.CGPaasUTProtocol;

import java.util.HashMap;
import java.util.Map;

public class PaasUTTracker implements CGPaasUTProtocol {

    private final String TAG = PaasUTTracker.class.getSimpleName();

    @Override
    public Map<String,String> getNormalArgs(int type) {
        if (BaseCGAnalyticsService.getInstance() == null) {
            return new HashMap<>();
        }
        // The int becomes the chain type string, e.g. 10 gives "10", which matches
        // CHAIN_TYPE_GAMING; each call also advances the record id counter.
        return BaseCGAnalyticsService.getInstance().getNormalArgs(String.valueOf(type));
    }

    @Override
    public void trackCustomEvent(String fullURL, int code, String firstField, String secondField, String thirdField, Map<String, Object> data, String appKey) {
        // An event from an app key other than the global one is dropped with an error log; an
        // empty appKey bypasses the check.
        if (!TextUtils.isEmpty(appKey)) {
            CGAppContextProtocol cgAppContextProtocol = CloudGameService.getService(CGAppContextProtocol.class);
            if (cgAppContextProtocol == null || cgAppContextProtocol.getAppContextMap().size() <= 0) {
                LogUtil.e(TAG, "cgAppContextProtocol is null");
                return;
            }
            String globalAk = (String) cgAppContextProtocol.getAppContextMap().get("accessKey");
            if (!TextUtils.equals(globalAk, appKey)) {
                //如果当前globalAK和业务appKey不一致，则不做任何发送处理
                LogUtil.e(TAG, "globalAK not equal with appKey, globalAK:" + globalAk + ", appKey:" + appKey);
                return;
            }
        }
        // The payload is wrapped, thirdField under "entity" and data under "args", and committed
        // with firstField as the page and secondField as the event name.
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("entity", thirdField);
        arguments.put("args", data);
        if (BaseCGAnalyticsService.getInstance() != null) {
            BaseCGAnalyticsService.getInstance().commitEvent(firstField, secondField, arguments);
        }
    }

    @Override
    public void trackCustomEvent(String fullURL, int code, String firstField, String secondField, String thirdField, Map<String, Object> data, String appKey, String clusterType) {
        // No appKey filtering here; clusterType must be a non-null description, since
        // getInstance(String) calls equals on it.
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("entity", thirdField);
        arguments.put("args", data);
        BaseCGAnalyticsService.getInstance(clusterType).commitEvent(firstField, secondField, arguments);
    }

    @Override
    public void trackCustomEvent(String page, String eventId, Map<String,Object> unifiedData, String appKey) {
        // Same key check as above, but unifiedData is committed as it is, without wrapping.
        if (!TextUtils.isEmpty(appKey)) {
            CGAppContextProtocol cgAppContextProtocol = CloudGameService.getService(CGAppContextProtocol.class);
            if (cgAppContextProtocol == null || cgAppContextProtocol.getAppContextMap().size() <= 0) {
                LogUtil.e(TAG, "cgAppContextProtocol is null");
                return;
            }
            String globalAk = (String) cgAppContextProtocol.getAppContextMap().get("accessKey");
            if (!TextUtils.equals(globalAk, appKey)) {
                //如果当前globalAK和业务appKey不一致，则不做任何发送处理
                LogUtil.e(TAG, "globalAK not equal with appKey, globalAK:" + globalAk + ", appKey:" + appKey);
                return;
            }
        }
        if (BaseCGAnalyticsService.getInstance() != null) {
            BaseCGAnalyticsService.getInstance().commitEvent(page, eventId, unifiedData);
        }
    }

    @Override
    public void trackCustomEvent(String page, String eventId, Map<String,Object> unifiedData, String appKey, String clusterType) {
        // The null check reads the config-selected instance, while the event goes to the instance
        // chosen by clusterType.
        if (BaseCGAnalyticsService.getInstance() != null) {
            BaseCGAnalyticsService.getInstance(clusterType).commitEvent(page, eventId, unifiedData);
        }
    }
}

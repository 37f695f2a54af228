/*
 * Collects extra report parameters in two scopes. Global values are seeded from the analytics
 * service, and per-chain maps are found by turning a task id into a chain id through that same
 * service. Writers merge into the chain's map and store it back. Readers return that map, a fresh
 * empty map, or the map's JSON text.
 */
package com.alibaba.cloudgame.plugin;

import android.text.TextUtils;

import com.alibaba.cloudgame.base.analytics.BaseCGAnalyticsService;
import com.alibaba.cloudgame.cga.LruCache;
import com.alibaba.cloudgame.service.protocol.CGReportExtraInfoProtocol;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class ReportExtraInfoImpl implements CGReportExtraInfoProtocol {

    private Map<String, Object> globalParams = new HashMap<>();
    /**
     * Per-chain params keyed by chain id, held in an LruCache created with capacity 20.
     */
    private LruCache<String, Map<String, Object>> chainParams = new LruCache<>(20);

    public ReportExtraInfoImpl() {
        // Seeding failures are printed and swallowed, so construction still succeeds with an empty
        // global map.
        try {
            globalParams.putAll(BaseCGAnalyticsService.getInstance().getGloabalNormalArgs());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addGlobalParam(String key, Object value) {
        // Empty keys and null values are dropped, and a repeated key overwrites the earlier value.
        if (TextUtils.isEmpty(key) || value == null) return;
        globalParams.put(key, value);
    }

    @Override
    public void addParam(String taskId, String key, Object value) {
        String chainId = BaseCGAnalyticsService.getInstance().getChainId(taskId);
        // Tasks without a chain id are dropped, but unlike addGlobalParam, null keys and values
        // are stored here.
        if (TextUtils.isEmpty(chainId)) return;
        Map<String, Object> map = chainParams.get(chainId);
        if (map == null) map = new HashMap<>();
        map.put(key, value);
        // Put back so that a newly created map is held in the cache.
        chainParams.put(chainId, map);
    }

    @Override
    public void addParams(String taskId, Map<String, Object> params) {
        String chainId = BaseCGAnalyticsService.getInstance().getChainId(taskId);
        if (TextUtils.isEmpty(chainId) || params == null) return;
        Map<String, Object> map = chainParams.get(chainId);
        if (map == null) map = new HashMap<>();
        map.putAll(params);
        chainParams.put(chainId, map);
    }

    @Override
    public void clearData() {
        // Only the chain maps are cleared; global params survive.
        chainParams.evictAll();
    }

    @Override
    public Map<String, Object> getGloabalParams() {
        // A shallow copy, so callers changing it leave globalParams unchanged.
        return new HashMap<>(globalParams);
    }

    @Override
    public Map<String, Object> getReportExtraInfoMap(String taskId) {
        String chainId = BaseCGAnalyticsService.getInstance().getChainId(taskId);
        Map<String, Object> map = null;
        if (!TextUtils.isEmpty(chainId)) {
            map = chainParams.get(chainId);
        }
        if (map == null) map = new HashMap<>();
        // A found map is the cached instance itself, so caller edits change later reports; a miss
        // returns a new map that is not stored.
        return map;
    }

    @Override
    public String getReportExtraInfoStr(String taskId) {
        String chainId = BaseCGAnalyticsService.getInstance().getChainId(taskId);
        Map<String, Object> map = null;
        if (!TextUtils.isEmpty(chainId)) {
            map = chainParams.get(chainId);
        }
        if (map == null) map = new HashMap<>();
        return JSON.toJSONString(map);
    }
}

/*
 * Mutable description of one HTTP API call: credentials, target API, parameters, headers, timeout
 * and flags for encoding, retries, DNS and error reporting. The constructor stamps each new
 * request with an id from the analytics service singleton, so that service must be obtainable
 * whenever a request is built.
 */
package com.alibaba.cloudgame.service.model;

import com.alibaba.cloudgame.base.analytics.BaseCGAnalyticsService;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class CGHttpRequest {
    public static final String METHOD_GET  = "GET";
    public static final String METHOD_POST = "POST";

    public String accountId;
    public String accountToken;
    public String appKey;
    public String domain;
    public String apiName;
    public String version;
    public String extParams;
    public Map<String, Object> parameters;
    public long timeoutMilliseconds;

    public boolean needEncode = false;
    public boolean isEnableWUA = false;
    public boolean networkAccess;
    public Map<String, Object> headerSystemMap;
    public JSONObject customProperty;
    public String requestId;

    /**
     * Starts as METHOD_GET unless the caller sets METHOD_POST.
     */
    public String method = METHOD_GET;

    public boolean needSendErrorEvent = false; //是否需要发送错误事件上报
    public String chainType = "0";//链路类型
    public boolean clusterForce = false;//是否强制使用集群
    public int retryCount = -1;//重试次数

    public boolean hasRetryForTimestamp = false; //是否已经重试过时间戳不正确的问题
    public boolean isHttpDns = true; //是否使用HttpDns

    public CGHttpRequest() {
        this.requestId = BaseCGAnalyticsService.getInstance().getGenerateRequestId();

    }
}

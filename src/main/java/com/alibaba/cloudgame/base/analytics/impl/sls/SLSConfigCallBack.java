/*
 * Handles the HTTP response of an SLS config refresh and writes the outcome back into fields of
 * the owning CGSLSAnalyticsService. The status comes from the Result-Status entry of the response
 * header JSON. The values 1000 and 2900 try to parse a config, 2301 is only logged, and any other
 * value, including a missing header, asks the service to schedule a retry through
 * setRetryInterval. A parsed config replaces mCgSlsConfigObject, triggers updateConfig and clears
 * isRefreshingConfig, and the init listener is told of success at most once through the hasInit
 * flag.
 */
package com.alibaba.cloudgame.base.analytics.impl.sls;

import com.alibaba.cloudgame.base.global.CGConfig;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGHttpCallBack;
import com.alibaba.cloudgame.service.model.CGHttpResponse;
import com.alibaba.cloudgame.service.model.CGServiceClusterType;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSCoreProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

class SLSConfigCallBack implements CGHttpCallBack {

    final CGSLSAnalyticsService analyticsService;

    SLSConfigCallBack(CGSLSAnalyticsService service) {
        this.analyticsService = service;
    }

    @Override
    public void callBack(CGHttpResponse result) {
        LogUtil.e(analyticsService.TAG, "refreshSLSConfigInfo result.retCode : " + result.retCode);
        String resultStatus = "";
        // resultStatus stays empty when the header parses to null, which falls through to the
        // final else and schedules a retry.
        JSONObject header = JSON.parseObject(result.headerStr);
        if (null != header) {
            resultStatus = header.getString("Result-Status");
        }
        LogUtil.e(analyticsService.TAG, "refreshSLSConfigInfo after result.resultStatus : " + resultStatus);
        if ("1000".equals(resultStatus) || "2900".equals(resultStatus)) {
            CGSLSConfigObject slsConfigObject = null;
            boolean isYuanJing = CGConfig.getInstance()
                .getServiceClusterType()
                .equals(CGServiceClusterType.CLUSTER_YUANJING);
            String dataJsonString = result.dataJson;
            // On the YuanJing cluster the config sits as a JSON string under the model key of the
            // data, so it is unwrapped before being mapped to CGSLSConfigObject. If the outer data
            // parses to null, no config is produced.
            if (isYuanJing) {
                JSONObject configJson = JSON.parseObject(dataJsonString);
                if (configJson != null) {
                    dataJsonString = configJson.getString("model");
                    slsConfigObject = JSON.parseObject(dataJsonString, CGSLSConfigObject.class);
                }
            } else {
                slsConfigObject = JSON.parseObject(dataJsonString, CGSLSConfigObject.class);
            }
            if (slsConfigObject != null) {
                analyticsService.mCgSlsConfigObject = slsConfigObject;
                analyticsService.updateConfig();
                // isRefreshingConfig is cleared only on this branch; the failure branches leave it
                // as it was.
                analyticsService.isRefreshingConfig = false;
                LogUtil.e(analyticsService.TAG, "remote CGHttpCallBack isRefreshingConfig : " + analyticsService.isRefreshingConfig);
                // hasInit is set only when a listener is present. initSuccess therefore fires once
                // per service, and a later refresh can still fire it if no listener was attached
                // before.
                if (!analyticsService.hasInit && null != analyticsService.mOnInitListener) {
                    LogUtil.e(analyticsService.TAG, "remote LogConfigInfo success ! ");
                    analyticsService.hasInit = true;
                    analyticsService.mOnInitListener.initSuccess();
                }
            } else {
                if (null != analyticsService.mOnInitListener) {
                    analyticsService.mOnInitListener.initFailed(-1, "config data is null");
                }
                analyticsService.setRetryInterval();
            }
            // A 2900 status schedules a retry even after a config was applied, and with a null
            // config it reaches setRetryInterval a second time.
            if ("2900".equals(resultStatus)) {
                analyticsService.setRetryInterval();
                CGJSCoreProtocol protocol = CloudGameService.getService(CGJSCoreProtocol.class);
                if (protocol != null) {
                    protocol.publicEvent("101034", "");
                }
            }
        } else if ("2301".equals(resultStatus)) {
            LogUtil.e(analyticsService.TAG, "token已过期 resultStatus : " + resultStatus);
        } else {
            analyticsService.setRetryInterval();
        }
    }
}

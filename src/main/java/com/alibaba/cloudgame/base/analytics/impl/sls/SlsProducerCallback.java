/*
 * Receives send results from the SLS producer and logs every non-OK result. Ordinals 6 and 11 also
 * make the service refetch its config through refreshSLSConfigInfo. That method skips the request
 * while a refresh is already flagged.
 */
package com.alibaba.cloudgame.base.analytics.impl.sls;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerResult;

class SlsProducerCallback implements LogProducerCallback {

    final CGSLSAnalyticsService service;

    SlsProducerCallback(CGSLSAnalyticsService service) {
        this.service = service;
    }

    @Override
    public void onCall(int i, String s, String s1, int i1, int i2) {
        // Only the first argument, the result code, is used; the other four are ignored.
        LogProducerResult resultCode = LogProducerResult.fromInt(i);
        switch (resultCode.ordinal()) {
            case 0:
                break;
            // 这两种失败需要重新获取配置信息
            case 6:
            case 11:
                LogUtil.e(service.TAG, "send failed logProducerResult ： " + resultCode);
                service.refreshSLSConfigInfo();
                break;
            default:
                // Logs any other result as "ordinal:name", for example "3:" followed by that
                // constant's name.
                StringBuilder sb = new StringBuilder();
                sb.append(resultCode.ordinal());
                sb.append(":");
                sb.append(resultCode.name());
                LogUtil.e(service.TAG, " result ： " + sb);
        }
    }
}

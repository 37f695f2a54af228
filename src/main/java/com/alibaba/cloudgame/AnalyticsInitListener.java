/*
 * Listens for the analytics service's init result: on success it queues a CGEventUtil.AssetReport
 * on DetectExecutor using the service's context, skipped when that context is null, and on failure
 * it does nothing.
 */
package com.alibaba.cloudgame;

import com.alibaba.cloudgame.base.analytics.BaseCGAnalyticsService;
import com.alibaba.cloudgame.service.utils.DetectExecutor;

class AnalyticsInitListener implements BaseCGAnalyticsService.OnInitListener {
    final ACGGamePaaSService paaSService;

    AnalyticsInitListener(ACGGamePaaSService aCGGamePaaSService) {
        this.paaSService = aCGGamePaaSService;
    }

    public void initSuccess() {
        if (this.paaSService.mContext != null) {
            DetectExecutor.asynExecute(new CGEventUtil.AssetReport(this.paaSService.mContext));
        }
    }

    public void initFailed(int code, String msg) {
    }
}

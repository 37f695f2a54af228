/*
 * Send listener whose success and failure callbacks do nothing; the service passed to the
 * constructor is ignored.
 */
package com.alibaba.cloudgame.base.analytics.impl.sls;

import com.alibaba.cloudgame.base.analytics.BaseCGAnalyticsService;

class EmptySendListener implements BaseCGAnalyticsService.OnSendListener {

    EmptySendListener(CGSLSAnalyticsService service) {}

    @Override
    public void sendSuccess() {
    }

    @Override
    public void sendFail() {
    }
}

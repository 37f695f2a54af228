/*
 * Listener whose two callbacks do nothing, used when a caller passes no listener.
 */
package com.alibaba.cloudgame.base.analytics.alicloud;

import com.alibaba.cloudgame.base.analytics.BaseCGAnalyticsService;

class NoopSendListener implements BaseCGAnalyticsService.OnSendListener {
    /**
     * The service argument is ignored.
     */
    NoopSendListener(AlicloudAnalyticsService service) {
    }

    @Override
    public void sendSuccess() {
    }

    @Override
    public void sendFail() {
    }
}

/*
 * Forwards analytics events to an AlicloudCommonAnalytics client and reports each send's outcome
 * to an optional listener. init runs the base init, then builds the client from the app context,
 * the app key and the inherited version and business id. Both commitEvent overloads lead to the
 * four-argument one, which drops events with an error log if init has not run yet.
 */
package com.alibaba.cloudgame.base.analytics.alicloud;

import android.app.Application;
import android.content.Context;

import com.alibaba.cloudgame.base.analytics.BaseCGAnalyticsService;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.sdk.android.common.analytics.AlicloudCommonAnalytics;

import java.util.Map;

public class AlicloudAnalyticsService extends BaseCGAnalyticsService {

    /**
     * Stays null until init builds it; commitEvent checks for null before each send.
     */
    private AlicloudCommonAnalytics analyticsClient;

    @Override
    public void commitEvent(String module, String phase, Map<String, Object> args) {
        // The no-op listener means callers of this overload never learn whether the send worked.
        commitEvent(module, phase, args, new NoopSendListener(this));
    }

    @Override
    public void commitEvent(String module, String phase, Map<String, Object> args, OnSendListener onSendListener) {
        if (analyticsClient != null) {
            // The client's boolean return alone decides which listener method runs: true calls
            // sendSuccess, false calls sendFail.
            boolean ret = analyticsClient.commitEvent(module, phase, args);
            if (onSendListener != null) {
                if (ret) {
                    onSendListener.sendSuccess();
                } else {
                    onSendListener.sendFail();
                }
            }
        } else {
            LogUtil.e("BaseCGAnalyticsService", "AlicloudCommonAnalytics is null");
        }
    }

    @Override
    public void init(Context context, String appKey, String appSecret, String authCode, String authCodeSecret, OnInitListener onInitListener) {
        super.init(context, appKey, appSecret, authCode, authCodeSecret, onInitListener);

        // Keeps at most 5 events in the cache and sends the disk cache in the background; the
        // version and business id come from inherited fields.
        analyticsClient = new AlicloudCommonAnalytics.Builder()
                .context((Application) context.getApplicationContext())
                .appKey(appKey).cacheLimitCount(5)
                .setSendDiskCacheBackground(true)
                .appVersion(mAppVersion).bizId(mBizId)
                .build();
        // Success is reported right after build() returns, without checking the new client.
        if (mOnInitListener != null) {
            mOnInitListener.initSuccess();
        }
    }
}

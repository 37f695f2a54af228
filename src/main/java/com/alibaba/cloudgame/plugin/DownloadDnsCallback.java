/*
 * Completes a fetch held back by DownloadResolver until DNS data arrives. On lookup failure the
 * request goes out with an empty IP argument. On success the parsed response is cached,
 * date-stamped and saved before the request is sent.
 */
package com.alibaba.cloudgame.plugin;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.plugin.httpclient.HttpCallback;
import com.alibaba.cloudgame.plugin.network.DnsResponse;
import com.alibaba.fastjson.JSON;
import com.calbetra.agileplugin.download.Fetcher;

import java.util.Map;

class DownloadDnsCallback extends HttpCallback.StringCallback {
    final String url;
    final Map params;
    final Fetcher.FetchCallback resultCallback;
    final DownloadResolver resolver;

    DownloadDnsCallback(DownloadResolver resolver, String url, Map params, Fetcher.FetchCallback resultCallback) {
        this.resolver = resolver;
        this.url = url;
        this.params = params;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onFailure(int code, String message) {
        // An empty string goes in the IP argument because no DNS data came back.
        this.resolver.manager.sendRequest(this.url, "", this.params, this.resultCallback);
    }

    @Override
    public void onSuccess(String result) {
        String body = result;
        LogUtil.e("CGDownloaderHelper", "onResponse2 =" + body);

        try {
            this.resolver.manager.dnsResponse = JSON.parseObject(body, DnsResponse.class);
            if (this.resolver.manager.dnsResponse != null) {
                this.resolver.manager.dnsResponse.mValidTime = CGPluginManager.getCurrentDate();
                if (CGPluginManager.mContext != null) {
                    CGPluginManager.savePreference(CGPluginManager.mContext, "PLUGIN_DNS", JSON.toJSONString(this.resolver.manager.dnsResponse));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even when parsing threw. In that case dnsResponse keeps its earlier value, which
        // was null when DownloadResolver started this lookup, and that is what getDnsIp sees.
        this.resolver.manager.sendRequest(this.url, this.resolver.manager.getDnsIp(this.url), this.params, this.resultCallback);
    }
}

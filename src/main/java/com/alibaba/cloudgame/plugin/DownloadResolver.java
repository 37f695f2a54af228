/*
 * Fetch hook mirroring DnsResolver. With cached DNS data it sends the request with the IP that
 * getDnsIp picks for the URL; otherwise it first fetches DNS data and lets DownloadDnsCallback
 * send the request.
 */
package com.alibaba.cloudgame.plugin;

import com.alibaba.cloudgame.plugin.httpclient.HttpUtil;
import com.calbetra.agileplugin.download.Fetcher;

import java.util.Map;

class DownloadResolver implements Fetcher {
    final CGPluginManager manager;

    DownloadResolver(CGPluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void fetch(String url, Map<String, String> params, Fetcher.FetchCallback callback) {
        if (this.manager.dnsResponse == null) {
            HttpUtil.get(this.manager.getDnsResolveUrl(), new DownloadDnsCallback(this, url, params, callback));
        } else {
            this.manager.sendRequest(url, this.manager.getDnsIp(url), params, callback);
        }

    }
}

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
        // Looks up DNS while no result is cached; otherwise it sends the request with the cached
        // IP.
        if (this.manager.dnsResponse == null) {
            HttpUtil.get("https://203.0.113.10/YOUR_ACCOUNT_ID/resolve?host=cdn.example,upgrade-a.example,upgrade-b.example", new DownloadDnsCallback(this, url, params, callback));
        } else {
            this.manager.sendRequest(url, this.manager.getDnsIp(url), params, callback);
        }

    }
}

/*
 * Finishes a download held back by DnsResolver until the DNS lookup ends. The download always
 * proceeds with the original arguments, whether the lookup failed, parsed, or threw.
 */
package com.alibaba.cloudgame.plugin;

import com.alibaba.cloudgame.plugin.httpclient.HttpCallback;
import com.alibaba.cloudgame.plugin.network.DnsResponse;
import com.alibaba.fastjson.JSON;
import com.calbetra.agileplugin.download.Downloader;

class DnsResponseCallback extends HttpCallback.StringCallback {
    final String url;
    final String name;
    final String path;
    final Downloader.DownloadCallback callback;
    final DnsResolver resolver;

    DnsResponseCallback(DnsResolver resolver, String url, String name, String path, Downloader.DownloadCallback callback) {
        this.resolver = resolver;
        this.url = url;
        this.name = name;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, String message) {
        this.resolver.manager.downloadManager.download(this.url, this.name, this.path, this.callback);
    }

    @Override
    public void onSuccess(String result) {
        String body = result;

        try {
            // A parse exception leaves dnsResponse unchanged. A successful parse stamps it with
            // the current date and, when a context is set, saves its JSON under the PLUGIN_DNS
            // preference.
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

        // Runs after the catch, so a bad body never blocks the download; the URL is passed on as
        // given, without a resolved IP.
        this.resolver.manager.downloadManager.download(this.url, this.name, this.path, this.callback);
    }
}

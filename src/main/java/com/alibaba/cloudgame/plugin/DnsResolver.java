/*
 * Download hook that resolves DNS lazily. With no cached dnsResponse it first fetches one and lets
 * DnsResponseCallback continue the download; otherwise it hands the download straight to the
 * manager's download manager.
 */
package com.alibaba.cloudgame.plugin;

import com.alibaba.cloudgame.plugin.httpclient.HttpUtil;
import com.calbetra.agileplugin.download.Downloader;

class DnsResolver implements Downloader {
    final CGPluginManager manager;

    DnsResolver(CGPluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void download(String url, String name, String path, DownloadCallback callback) {
        if (this.manager.dnsResponse == null) {
            HttpUtil.get(this.manager.getDnsResolveUrl(), new DnsResponseCallback(this, url, name, path, callback));
        } else {
            this.manager.downloadManager.download(url, name, path, callback);
        }

    }
}

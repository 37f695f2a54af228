/*
 * Runs the plugin update check and downloads new plugin packages. Global settings live in static
 * fields: customUrl overrides the endpoint, extraParams adds query parameters, and provider builds
 * the requests. checkUpdate builds a request, logs the full query URL, and hands the base URL and
 * parameters to the shared fetcher with a VersionCheckCallback. downloadUpdate reserves storage
 * and fetches the package to its versioned internal path with a PluginDownloadCallback. When no
 * request can be built, the callback receives a failure with error code 100 and the current
 * version.
 */
package com.calbetra.agileplugin.update;

import android.content.Context;
import android.util.Log;

import com.alibaba.cloudgame.cga.PluginUtils;
import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.download.DownloadHelper;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.path.PathManager;
import com.calbetra.agileplugin.storage.StorageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import logging.text.LogTextHelper;

public class UpdateChecker {
    static String customUrl;
    static Map<String, String> extraParams;

    static UpdateProvider provider = new UpdateApi();

    public static void init() {
    }

    public static void checkUpdate(final Context context, final AgilePlugin agilePlugin, final UpdateCallback callback) {
        final String tag = PluginUtils.formatTag(agilePlugin.getPluginName());

        // provider must be an UpdateApi, because it is cast before use.
        UpdateRequest request = ((UpdateApi) provider).buildRequest(context, agilePlugin);
        if (request == null) {
            if (callback != null) {
                UpdateResult result = UpdateResult.create(agilePlugin.getPluginName());
                result.errorCode = 100;
                result.versionCode = agilePlugin.getVersionCode();
                result.versionName = agilePlugin.getVersionName();
                callback.onFailure(result.withError("can not get check update url, the global params has not init?"));
            }
            return;
        }

        // The assembled URL is only logged; fetch receives the base URL and the map separately.
        // Values are appended as they are, in map iteration order, for example
        // url?code=p&version=3.
        StringBuilder url = new StringBuilder(request.url);
        Map<String, String> params = request.params;
        if (params != null) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            url.append("?");
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : entries) {
                if (!isFirst) {
                    url.append("&");
                }
                isFirst = false;
                url.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        Log.e(tag, LogTextHelper.newBuilder("check update url: ").append(url.toString()).toString());

        DownloadHelper.getFetcher().fetch(request.url, request.params, new VersionCheckCallback(callback, agilePlugin, tag, context));
    }

    /**
     * Downloads to the internal APK path for this plugin and the new version code after reserving
     * three times the announced size. 3L keeps the product in the long range.
     */
    static void downloadUpdate(Context context, UpdateResponse.UpgradeInfo upgradeInfo, AgilePlugin agilePlugin, UpdateCallback callback) {
        String tag = PluginUtils.formatTag(agilePlugin.getPluginName());
        String version = String.valueOf(upgradeInfo.versionCode);
        String apkPath = PathManager.getInternal(context).getPluginApkPath(agilePlugin.getPluginName(), version);
        StorageUtils.ensureSpace(upgradeInfo.size * 3L, apkPath);
        DownloadHelper.getFetcher().fetch(upgradeInfo.downloadUrl, null,
                new PluginDownloadCallback(apkPath, upgradeInfo, callback, agilePlugin, version, context, tag));
    }

    public static void setExtraParams(Map<String, String> extraParams) {
        UpdateChecker.extraParams = extraParams;
    }

    static void onExtraParamsMissing() {
    }
}

/*
 * Builds the update-check request for a plugin and parses the server's JSON reply. buildRequest
 * uses UpdateChecker.customUrl when it is set and a built-in endpoint otherwise. It fills query
 * parameters that describe the plugin, the host app and the device, merges in
 * UpdateChecker.extraParams, and then fixes 'format' to json. parseResponse turns the reply into
 * an UpdateResponse, which carries upgrade details only when an 'upgrade' value is present.
 */
package com.calbetra.agileplugin.update;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calbetra.agileplugin.AgilePlugin;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateApi implements UpdateProvider {
    /**
     * Returns null only when context is null. UpdateChecker reports that case as a failure with
     * error code 100.
     */
    public UpdateRequest buildRequest(Context context, AgilePlugin plugin) {
        if (context == null) {
            return null;
        }

        String url = UpdateChecker.customUrl != null ? UpdateChecker.customUrl :
                "https://appupgrade.example/update/resource";

        UpdateRequest request = new UpdateRequest();
        request.url = url;
        request.params = new HashMap<String, String>();
        request.params.put("code", plugin.getPluginName());
        request.params.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
        request.params.put("version", plugin.getVersionCode());
        request.params.put("versionName", plugin.getVersionName());
        request.params.put("appPackageName", context.getPackageName());
        request.params.put("modelName", Build.MODEL);

        // putAll runs after the fixed keys, so an extra parameter with the same name replaces
        // them. Only 'format' cannot be overridden, because it is written afterwards.
        if (UpdateChecker.extraParams != null && !UpdateChecker.extraParams.isEmpty()) {
            request.params.putAll(UpdateChecker.extraParams);
        } else {
            UpdateChecker.onExtraParamsMissing();
        }

        request.params.put("format", "json");

        return request;
    }

    /**
     * Never returns null. On malformed JSON the error is printed, and the response keeps whatever
     * fields were already set, with upgrade left null.
     */
    public UpdateResponse parseResponse(String response) {
        UpdateResponse updateResponse = new UpdateResponse();

        try {
            JSONObject jsonObject = new JSONObject(response);
            updateResponse.success = jsonObject.optBoolean("success");
            if (!updateResponse.success) {
                updateResponse.errorMessage = jsonObject.optString("error");
                updateResponse.errorCode = jsonObject.optInt("code");
            }

            // optString returns an empty string for a missing key, so the upgrade block is parsed
            // only when the key is present. getJSONObject then throws if the value is not an
            // object.
            String upgradeString = jsonObject.optString("upgrade");
            if (!TextUtils.isEmpty(upgradeString)) {
                JSONObject upgrade = jsonObject.getJSONObject("upgrade");
                UpdateResponse.UpgradeInfo upgradeInfo = new UpdateResponse.UpgradeInfo();
                upgradeInfo.upgradeType = upgrade.optInt("upgradeType");
                upgradeInfo.versionCode = upgrade.optLong("version");
                upgradeInfo.versionName = upgrade.optString("versionName");
                // downloadMd5 is required: getString throws when it is missing, which stops
                // parsing before upgrade is assigned. The value is stored lowercased.
                upgradeInfo.downloadMd5 = upgrade.getString("downloadMd5").toLowerCase();
                upgradeInfo.downloadUrl = upgrade.optString("downloadUrl");
                upgradeInfo.size = upgrade.optInt("size");
                upgradeInfo.releaseNote = upgrade.optString("releaseNote");
                upgrade.optInt("timeStamp");

                upgradeInfo.extend = upgrade.optString("extend");
                // extend holds a nested JSON string. forceUpdate and skipPrepare stay false when
                // extend is empty or lacks them, and invalid JSON there leaves upgrade unset.
                if (!TextUtils.isEmpty(upgradeInfo.extend)) {
                    JSONObject extendJson = new JSONObject(upgradeInfo.extend);
                    upgradeInfo.forceUpdate = extendJson.optBoolean("forceUpdate", false);
                    upgradeInfo.skipPrepare = extendJson.optBoolean("skipPrepare",false);
                }

                updateResponse.upgrade = upgradeInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateResponse;
    }
}

/*
 * Interprets the response to an update check for one plugin. The whole body is read as text and
 * parsed by the UpdateApi held in UpdateChecker.provider. The result is then one of these: a
 * rollback to the previous or base version, a package download when the server offers a higher
 * version code, a success with no change, or a failure with a code. Read failures report 102, and
 * transport failures report 101.
 */
package com.calbetra.agileplugin.update;

import android.content.Context;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.download.Fetcher;
import com.calbetra.agileplugin.download.ResponseData;
import com.calbetra.agileplugin.entity.UpdateResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;

final class VersionCheckCallback implements Fetcher.FetchCallback {
  VersionCheckCallback(UpdateCallback listener, AgilePlugin plugin, String tag,
                       Context context) {
    this.listener = listener;
    this.plugin = plugin;
    this.logTag = tag;
    this.context = context;
  }

  @Override
  public void onResponse(ResponseData responseData) {
    StringBuilder result = new StringBuilder();
    BufferedReader reader = null;
    try {
      // Lines are rejoined with a newline after each one, so the parser sees line endings as \n,
      // with a trailing newline.
      InputStreamReader streamReader = new InputStreamReader(responseData.getInputStream());
      reader = new BufferedReader(streamReader);
      String line;
      while ((line = reader.readLine()) != null) {
        result.append(line);
        result.append("\n");
      }
      reader.close();
      responseData.release();
    } catch (Exception e) {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (Exception ignored) {
      }
      try {
        responseData.release();
      } catch (Exception ignored) {
      }
      if (listener != null) {
        UpdateResult updateResult = UpdateResult.createError(plugin.getPluginName());
        updateResult.currentVersionCode = plugin.getVersionCode();
        updateResult.currentVersionName = plugin.getVersionName();
        updateResult.errorCode = 102;
        updateResult.exception = e;
        listener.onFailure(updateResult);
      }
      return;
    }
    new StringBuilder().append("update result: ").append(result.toString()).toString();
    // Exceptions from here on are not caught in this method; with HttpFetcher as the caller, they
    // reach its catch and then onError, which reports 101.
    UpdateResponse response = ((UpdateApi) UpdateChecker.provider).parseResponse(result.toString());
    if (response.success) {
      UpdateResponse.UpgradeInfo upgradeInfo = response.upgrade;
      if (upgradeInfo != null) {
        // upgradeType 1 calls revertVersion and reports resultType 2, and type 2 calls
        // resetVersion and reports resultType 3; any other value is treated as an upgrade offer.
        switch (upgradeInfo.upgradeType) {
          case 1:
            Log.e(logTag, "rollback plugin version to the previous version.");
            plugin.revertVersion();
            if (listener != null) {
              UpdateResult ur = UpdateResult.createSuccess(plugin.getPluginName());
              ur.resultType = 2;
              listener.onSuccess(ur);
            }
            break;
          case 2:
            Log.e(logTag, "rollback plugin version to the base version.");
            plugin.resetVersion();
            if (listener != null) {
              UpdateResult ur = UpdateResult.createSuccess(plugin.getPluginName());
              ur.resultType = 3;
              listener.onSuccess(ur);
            }
            break;
          default:
            Log.e(logTag, new StringBuilder()
                    .append("update plugin version to ").append(upgradeInfo.versionCode)
                    .append(", current version is ").append(plugin.getVersionCode()).toString());
            // The current code string is parsed as a long: server 12 against current "11" starts
            // the download, while 12 against "12" or "13" fails with 103 and a message naming both
            // codes.
            if (upgradeInfo.versionCode > Long.parseLong(plugin.getVersionCode())) {
              UpdateChecker.downloadUpdate(context, upgradeInfo, plugin, listener);
            } else {
              if (listener != null) {
                UpdateResult updateResult = UpdateResult.createError(plugin.getPluginName());
                updateResult.currentVersionCode = plugin.getVersionCode();
                updateResult.currentVersionName = plugin.getVersionName();
                updateResult.errorCode = 103;
                listener.onFailure(updateResult.withMessage(plugin.getPluginName()
                        + " update version error: update version = " + upgradeInfo.versionCode
                        + ", currVersion = " + plugin.getVersionCode()));
              }
            }
        }
      } else {
        // A successful response without upgrade info means no change, reported as resultType 0.
        Log.e(logTag, "the plugin is latest version.");
        if (listener != null) {
          UpdateResult updateResult = UpdateResult.createSuccess(plugin.getPluginName());
          updateResult.resultType = 0;
          listener.onSuccess(updateResult);
        }
      }
    } else {
      if (listener != null) {
        // The server's own errorCode and errorMessage are passed through.
        UpdateResult updateResult = UpdateResult.createError(plugin.getPluginName());
        updateResult.currentVersionCode = plugin.getVersionCode();
        updateResult.currentVersionName = plugin.getVersionName();
        updateResult.errorCode = response.errorCode;
        listener.onFailure(updateResult.withMessage(plugin.getPluginName()
                + " check update failed, error: " + response.errorMessage));
      }
    }
  }

  @Override
  public void onError(Exception e) {
    if (listener != null) {
      UpdateResult updateResult = UpdateResult.createError(plugin.getPluginName());
      // The request itself failed before any body was read.
      updateResult.errorCode = 101;
      updateResult.currentVersionCode = plugin.getVersionCode();
      updateResult.currentVersionName = plugin.getVersionName();
      updateResult.exception = e;
      listener.onFailure(updateResult);
    }
  }

  final UpdateCallback listener;
  final AgilePlugin plugin;
  final String logTag;
  final Context context;
}

/*
 * Handles the body of a plugin package download: writes it to savePath and checks its MD5 against
 * the server's value. With skipPrepare set, it then reports success straight away; otherwise it
 * upgrades and prepares a clone of the plugin and records the new version. Each outcome reaches
 * the UpdateCallback as onSuccess or onFailure with a code, and nothing is reported when the
 * listener is null. Fetch errors and exceptions during handling both map to error 104.
 */
package com.calbetra.agileplugin.update;

import android.content.Context;
import android.util.Log;

import com.alibaba.cloudgame.cga.PluginUtils;
import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.download.Fetcher;
import com.calbetra.agileplugin.download.ResponseData;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.helper.ApkFileUtils;
import com.calbetra.agileplugin.path.PluginVersions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

final class PluginDownloadCallback implements Fetcher.FetchCallback {
  PluginDownloadCallback(String savePath, UpdateResponse.UpgradeInfo updateInfo,
                         UpdateCallback listener, AgilePlugin plugin, String targetVersion,
                         Context context, String tag) {
    this.savePath = savePath;
    this.updateInfo = updateInfo;
    this.listener = listener;
    this.plugin = plugin;
    this.targetVersion = targetVersion;
    this.context = context;
    this.logTag = tag;
  }

  @Override
  public void onResponse(ResponseData responseData) {
    File saveFile = new File(savePath);
    try {
      // The output is closed and the response released in the finally block whether or not copying
      // succeeds; an exception here skips to the outer catch and is reported as 104.
      FileOutputStream outputStream = new FileOutputStream(saveFile);
      try {
        InputStream inputStream = responseData.getInputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) > -1) {
          outputStream.write(buffer, 0, len);
        }
        outputStream.flush();
      } finally {
        responseData.release();
        PluginUtils.close(outputStream);
      }
      String md5 = ApkFileUtils.fileMd5(saveFile);
      // A mismatched hash deletes the file and fails with 105; the comparison is exact string
      // equality, so letter case must match the server's value.
      if (!md5.equals(updateInfo.downloadMd5)) {
        saveFile.delete();
        if (listener != null) {
          UpdateResult updateResult = UpdateResult.createError(plugin.getPluginName());
          updateResult.errorCode = 105;
          updateResult.currentVersionCode = plugin.getVersionCode();
          updateResult.currentVersionName = plugin.getVersionName();
          updateResult.targetVersionCode = String.valueOf(updateInfo.versionCode);
          updateResult = updateResult.withTargetVersionName(String.valueOf(updateInfo.versionName));
          listener.onFailure(updateResult);
        }
        return;
      }
      // With skipPrepare, the file is left in place and success type 1 is reported with the
      // server's version code and name, without upgrading or preparing the plugin.
      if (updateInfo.skipPrepare) {
        if (listener != null) {
          UpdateResult r = UpdateResult.createSuccess(plugin.getPluginName());
          r.resultType = 1;
          r.currentVersionCode = plugin.getVersionCode();
          r.currentVersionName = plugin.getVersionName();
          r.targetVersionCode = String.valueOf(updateInfo.versionCode);
          r = r.withTargetVersionName(String.valueOf(updateInfo.versionName));
          r.releaseNote = updateInfo.releaseNote;
          r = r.withForceUpdate(updateInfo.forceUpdate).withSkipPrepare(updateInfo.skipPrepare);
          listener.onSuccess(r);
        }
        return;
      }
      int code;
      // The upgrade and prepare steps act on the object returned by cloneOne, while the current
      // version fields in every result still come from plugin.
      AgilePlugin cloned = plugin.cloneOne();
      boolean result = cloned.upgradeVersion(targetVersion);
      if (result) {
        code = cloned.prepare();
        // Only a prepare code of 2 continues to appendVersionSuffix; any other code becomes the
        // reported error code unchanged, so prepare returning 3 yields errorCode 3.
        if (code == 2) {
          result = PluginVersions.appendVersionSuffix(context, cloned.getPluginName(), targetVersion);
          if (result) {
            Log.e(logTag, new StringBuilder()
                    .append("plugin update success, target version is ")
                    .append(targetVersion)
                    .toString());
            if (listener != null) {
              UpdateResult r = UpdateResult.createSuccess(plugin.getPluginName());
              r.resultType = 1;
              r.currentVersionCode = plugin.getVersionCode();
              r.currentVersionName = plugin.getVersionName();
              // Target fields here come from the clone after its upgrade, while failure results
              // use the server's updateInfo values.
              r.targetVersionCode = cloned.getVersionCode();
              r = r.withTargetVersionName(cloned.getVersionName());
              r.releaseNote = updateInfo.releaseNote;
              r = r.withForceUpdate(updateInfo.forceUpdate).withSkipPrepare(updateInfo.skipPrepare);
              listener.onSuccess(r);
            }
            return;
          }
          // appendVersionSuffix returned false after a successful prepare.
          code = 107;
        }
      } else {
        // upgradeVersion returned false for targetVersion.
        code = 106;
      }

      if (listener != null) {
        UpdateResult r = UpdateResult.createError(plugin.getPluginName());
        r.errorCode = code;
        r.currentVersionCode = plugin.getVersionCode();
        r.currentVersionName = plugin.getVersionName();
        r.targetVersionCode = String.valueOf(updateInfo.versionCode);
        r = r.withTargetVersionName(String.valueOf(updateInfo.versionName));
        listener.onFailure(r);
      }
    } catch (Exception e) {
      if (listener != null) {
        UpdateResult updateResult = UpdateResult.createError(plugin.getPluginName());
        updateResult.errorCode = 104;
        updateResult.exception = e;
        updateResult.currentVersionCode = plugin.getVersionCode();
        updateResult.currentVersionName = plugin.getVersionName();
        updateResult.targetVersionCode = String.valueOf(updateInfo.versionCode);
        updateResult = updateResult.withTargetVersionName(String.valueOf(updateInfo.versionName));
        listener.onFailure(updateResult);
      }
    }
  }

  @Override
  public void onError(Exception e) {
    if (listener != null) {
      UpdateResult updateResult = UpdateResult.createError(plugin.getPluginName());
      updateResult.errorCode = 104;
      updateResult.exception = e;
      updateResult.currentVersionCode = plugin.getVersionCode();
      updateResult.currentVersionName = plugin.getVersionName();
      updateResult.targetVersionCode = String.valueOf(updateInfo.versionCode);
      updateResult = updateResult.withTargetVersionName(String.valueOf(updateInfo.versionName));
      listener.onFailure(updateResult);
    }
  }

  /**
   * All of these are set once by the constructor; targetVersion feeds both upgradeVersion and
   * appendVersionSuffix.
   */
  final String savePath;
  final UpdateResponse.UpgradeInfo updateInfo;
  final UpdateCallback listener;
  final AgilePlugin plugin;
  final String targetVersion;
  final Context context;
  final String logTag;
}

/*
 * Starts a download through the current fetcher, wrapping the caller's callback in a
 * FileSaveCallback that writes the body to saveDir/fileName.
 */
package com.calbetra.agileplugin.download;

import android.text.TextUtils;

final class DefaultDownloader implements Downloader {
  @Override
  public void download(String url, String saveDir, String fileName, DownloadCallback callback) {
    // With an empty url, saveDir or fileName, or no fetcher set, it returns without calling the
    // callback at all.
    if (!TextUtils.isEmpty(url) && DownloadHelper.getFetcher() != null && !TextUtils.isEmpty(saveDir) && !TextUtils.isEmpty(fileName)) {
      try {
        DownloadHelper.getFetcher().fetch(url, null, new FileSaveCallback(saveDir, fileName, callback));
      } catch (Exception e) {
        callback.onError(e);
      }
    }
  }
}

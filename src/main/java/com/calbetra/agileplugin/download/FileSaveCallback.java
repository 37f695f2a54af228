/*
 * Saves a fetched body to saveDir/fileName, creating the directory when it is missing, and reports
 * the File or the failure to the DownloadCallback.
 */
package com.calbetra.agileplugin.download;

import android.util.Log;

import com.alibaba.cloudgame.cga.PluginUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class FileSaveCallback implements Fetcher.FetchCallback {

	final String saveDir;
	final String fileName;
	final Downloader.DownloadCallback callback;

	FileSaveCallback(String saveDir, String fileName, Downloader.DownloadCallback callback) {
		this.saveDir = saveDir;
		this.fileName = fileName;
		this.callback = callback;
	}

	@Override
	public void onResponse(ResponseData responseData) {
		if (responseData != null) {
			OutputStream outputStream = null;
			InputStream inputStream = null;
			int length = responseData.getLength();
			File saveDir = new File(this.saveDir);
			// The mkdirs result is not checked; if the directory is still missing, opening the
			// output stream throws and the failure path below runs.
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			File saveFile = new File(saveDir, fileName);
			int len;
			int total = 0;
			byte[] bytes = new byte[1024];
			try {
				inputStream = responseData.getInputStream();
				outputStream = new FileOutputStream(saveFile);
				while ((len = inputStream.read(bytes)) != -1) {
					outputStream.write(bytes, 0, len);
					total += len;
					long progress = (total * 100L / length);
				}
				outputStream.flush();
			} catch (Exception e) {
				Log.e(DownloadHelper.TAG, "onFinished error!", e);
				saveFile.delete();
				saveFile = null;
				callback.onError(e);
			} finally {
				// Both streams are closed on every path before the success callback runs.
				PluginUtils.close(inputStream);
				PluginUtils.close(outputStream);
			}
			if (saveFile != null) {
				callback.onDownloaded(saveFile);
			}
		} else {
			Log.e(DownloadHelper.TAG, "onFinished response null!");
			callback.onError(new Exception("onFinished response null!"));
		}
	}

	@Override
	public void onError(Exception e) {
		Log.e(DownloadHelper.TAG, "onError: ", e);
		callback.onError(e);
	}
}

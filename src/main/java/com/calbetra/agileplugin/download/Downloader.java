/*
 * Contract for saving a URL to a named file, reporting the File or the exception through
 * DownloadCallback.
 */
package com.calbetra.agileplugin.download;

import java.io.File;

public interface Downloader {

	void download(String url, String saveDir, String fileName, DownloadCallback callback);

	interface DownloadCallback {
		void onDownloaded(File file);
		void onError(Exception e);
	}
}

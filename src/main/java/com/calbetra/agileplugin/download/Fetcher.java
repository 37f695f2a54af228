/*
 * Contract for requesting a URL with optional parameters, delivering the response stream or an
 * exception to FetchCallback.
 */
package com.calbetra.agileplugin.download;

import java.util.Map;

public interface Fetcher {

	void fetch(String url, Map<String, String> params, FetchCallback callback);

	interface FetchCallback {
		void onResponse(ResponseData responseData);
		void onError(Exception e);
	}
}

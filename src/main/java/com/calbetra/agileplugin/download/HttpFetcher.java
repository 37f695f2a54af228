/*
 * Performs an HTTP or HTTPS request and hands the result to a FetchCallback on the calling thread.
 * HTTPS connections get the shared SSL socket factory and a HostChecker tied to the URL's host,
 * and a non-empty params map turns the request into a form POST. A 200 reply passes the still-open
 * body stream and the content length to onResponse; any other status or a thrown exception goes to
 * onError.
 */
package com.calbetra.agileplugin.download;

import android.text.TextUtils;

import com.calbetra.agileplugin.update.SslContextHelper;
import com.calbetra.agileplugin.update.UpdateChecker;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

final class HttpFetcher implements Fetcher {

    @Override
    public void fetch(String url, Map<String, String> params, FetchCallback callback) {
        // URI.create runs outside the try, so a malformed url throws to the caller instead of
        // reaching onError; DefaultDownloader catches it and reports it.
        URI uri = URI.create(url);
        DownloadHelper.HostChecker hostChecker = new DownloadHelper.HostChecker(uri.getHost());
        for (int i = 0; i <= 1; i++) {
            try {
                String originHost;
                if (i > 0 && !TextUtils.isEmpty(null) && !DownloadHelper.isIpAddress(originHost = uri.getHost())) {
                    uri = DownloadHelper.replaceHost(uri, null);
                } else {
                    originHost = null;
                }
                URLConnection urlConnection = uri.toURL().openConnection();
                HttpURLConnection connection;
                // The scheme test is on the original url string and is case-sensitive.
                if (url.startsWith("https://")) {
                    connection = (HttpsURLConnection) urlConnection;
                    ((HttpsURLConnection) connection).setSSLSocketFactory(SslContextHelper.getInstance().getSSLSocketFactory());
                    ((HttpsURLConnection) connection).setHostnameVerifier(hostChecker);
                } else {
                    connection = (HttpURLConnection) urlConnection;
                }
                // Connecting waits up to 15 seconds, and each read waits up to 10.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(10000);
                if (!TextUtils.isEmpty(originHost)) {
                    connection.setRequestProperty("Host", originHost);
                }
                if (params != null && !params.isEmpty()) {
                    connection.setRequestMethod("POST");
                    // The body is the buildQuery string encoded as UTF-8.
                    String query = DownloadHelper.buildQuery(params);
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(query.getBytes("utf-8"));
                    outputStream.flush();
                }
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // The stream is not closed here; the callback owns it and must close or
                    // release it. The length is -1 when the server sends none.
                    InputStream inputStream = urlConnection.getInputStream();
                    ResponseData data = new ResponseData(inputStream, urlConnection.getContentLength());
                    // onResponse runs inside the try, so an exception it throws lands in the catch
                    // below and also reaches callback.onError.
                    callback.onResponse(data);
                    break;
                } else {
                    connection.disconnect();
                    if (i == 0) {
                        UpdateChecker.init();
                        if (!TextUtils.isEmpty(null)) {
                            continue;
                        }
                    }
                    callback.onError(new Exception("access url: " + url + " fail, response code " + responseCode));
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (i == 0) {
                    UpdateChecker.init();
                    if (!TextUtils.isEmpty(null)) {
                        continue;
                    }
                }
                callback.onError(e);
                break;
            }
        }
    }
}

/*
 * Stand-in for the file downloader library that the cloud game PaaS downloads plugins with (not
 * served by Maven Central). Runs one request: connects, saves the body to cachePath/name, reports to the listener,
 * and tries again as the retry policy allows.
 */
package com.taobao.downloader.engine;

import com.taobao.downloader.api.QueueConfig;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.inner.IRetryPolicy;
import com.taobao.downloader.util.LoaderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoaderEngine {
    public static final int DEFAULT_BUFFER_SIZE = 8192;

    private final QueueConfig config;

    public LoaderEngine(QueueConfig config) {
        this.config = config;
    }

    public void load(Request request) {
        IRetryPolicy policy = config.retryPolicy;
        int attempts = 1 + (policy == null ? 0 : Math.max(0, policy.getRetryCount()));
        int connectTimeout = policy == null ? 15000 : policy.getConnectTimeout();
        int readTimeout = policy == null ? 15000 : policy.getReadTimeout();
        request.listener.onStart();
        int code = -1;
        String message = "";
        for (int i = 0; i < attempts; i++) {
            INetConnection connection = null;
            FileOutputStream out = null;
            try {
                connection = config.connectionClass.newInstance();
                connection.openConnection("GET", request.url, connectTimeout, readTimeout, true);
                connection.connect();
                code = connection.getResponseCode();
                if (code != 200) {
                    message = "http response code " + code;
                    continue;
                }
                long total = parseLength(connection.getHeaderField("Content-Length"));
                File dir = new File(request.cachePath);
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                File file = new File(dir, request.name);
                out = new FileOutputStream(file);
                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                long current = 0;
                int len;
                while ((len = connection.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    if (total > 0) {
                        request.listener.onProgress(current, total);
                    }
                }
                LoaderUtil.close(out);
                out = null;
                if (total > 0 && current != total) {
                    code = -2;
                    message = "incomplete body " + current + "/" + total;
                    continue;
                }
                request.listener.onCompleted(true, current, file.getAbsolutePath());
                return;
            } catch (Exception e) {
                code = -1;
                message = String.valueOf(e);
            } finally {
                LoaderUtil.close(out);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        request.listener.onError(code, message);
    }

    private static long parseLength(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

/*
 * Builds an HttpURLConnection from the request's URL, proxy, timeouts, user agent and headers,
 * then reads the whole body into memory. execute decodes download's bytes as UTF-8 and passes null
 * straight through, so an empty body becomes "" rather than null. A good call reports the host and
 * its duration in milliseconds, a non-200 status reports the URL and the code, and an exception
 * reports the URL and a code derived from it. The connection is disconnected on every path,
 * including the early returns.
 */
package com.evdavan.pay.net;

import android.content.Context;

import com.evdavan.pay.c.PayUtils;
import com.evdavan.pay.util.NetReporter;
import com.evdavan.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends an HttpRequest over HttpURLConnection. Method 0 is GET with the encoded params as query,
 * method 1 is POST with them as form body. Any failure or a non-200 status gives null. Each call
 * is reported to the analytics as a good or a failed request.
 */
public class NetworkClient {
    private static final String TAG = "NetworkClient";
    private final Context context;

    public NetworkClient(Context context) {
        this.context = context;
    }

    public String execute(HttpRequest request) {
        byte[] body = download(request);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    public byte[] download(HttpRequest request) {
        HttpURLConnection conn = null;
        long start = System.currentTimeMillis();
        try {
            String params = request.getEncodedParams();
            String url = request.getUrl();
            boolean post = request.getMethod() == 1;
            // GET appends the params with & when the URL already has a query; for example,
            // "…/p?a=1" plus "b=2" becomes "…/p?a=1&b=2".
            if (!post && params != null && params.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + params;
            }
            URL u = new URL(url);
            conn = (HttpURLConnection) (request.getProxy() != null ? u.openConnection(request.getProxy()) : u.openConnection());
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setRequestProperty("User-Agent", request.getUserAgent());
            if (request.getHeaders() != null) {
                // These headers are set after User-Agent, so a header of that name replaces it.
                for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                // Encoded params take precedence over the raw body, and when both are null an
                // empty body is still written.
                String form = params != null ? params : request.getBody();
                OutputStream out = conn.getOutputStream();
                out.write((form == null ? "" : form).getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Any status other than 200, such as 204 or 404, is treated as a failure and yields
            // null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.logDebug(TAG, "http " + conn.getResponseCode() + " " + request.getUrl());
                NetReporter.reportHttpError(context, request.getUrl(), conn.getResponseCode(), null);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // Reported only once the body has been read in full, so the duration includes the
            // download.
            NetReporter.reportCount(context, u.getHost(), (int) (System.currentTimeMillis() - start), start, null);
            return bytes.toByteArray();
        } catch (Exception e) {
            Logger.logDebug(TAG, "request failed " + e);
            // Timeouts, malformed URLs and I/O errors all end here and give null.
            NetReporter.reportHttpErrorMessage(context, request.getUrl(), PayUtils.getErrorCode(e), null);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

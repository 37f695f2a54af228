/*
 * Performs blocking HTTP requests over HttpURLConnection and returns the response body, or null on
 * an I/O error or a status outside 200–299. requestBytes sends the request as a GET with the
 * parameters in the URL or as a form POST, taking the proxy, timeouts and user agent from it via
 * open; requestString decodes that body as UTF-8. The uploadFile overloads read a file into memory
 * and hand it to postMultipart. postMultipart writes the text fields and one file part and reports
 * progress to the listener set on this instance. Every path disconnects the connection in finally.
 */
package com.evdavan.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.evdavan.sdk.util.IOUtils;
import com.evdavan.sdk.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Sends an HttpRequest (method 0 GET with the parameters in the query, 1 POST as a form) and
 * returns the body; uploads files as multipart forms. A failed request gives null.
 */
public class HttpDownloader {
    private static final String TAG = "HttpDownloader";
    private final Context context;
    /**
     * Only uploadFile on this instance reports progress here; the value is read when the upload
     * starts, so set it before calling.
     */
    private ImageLoader.SaveResultListener saveResultListener;

    public HttpDownloader(Context context) {
        this.context = context;
    }

    public void setSaveResultListener(ImageLoader.SaveResultListener listener) {
        this.saveResultListener = listener;
    }

    public String requestString(HttpRequest request) {
        byte[] body = requestBytes(request);
        // A failed request stays null instead of becoming an empty string.
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    public byte[] requestBytes(HttpRequest request) {
        HttpURLConnection connection = null;
        try {
            String params = request.encodeParams();
            String url = request.getUrl();
            // Any request type other than 1 is sent as a GET.
            boolean post = request.getRequestType() == 1;
            if (!post && !TextUtils.isEmpty(params)) {
                // Joins with & when the URL already has a query, e.g. a/b?x=1 plus y=2 gives
                // a/b?x=1&y=2.
                url = url + (url.contains("?") ? "&" : "?") + params;
            }
            connection = open(url, request);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    // A null parameter string still writes an empty body.
                    out.write((params == null ? "" : params).getBytes(StandardCharsets.UTF_8));
                }
            }
            return readBody(connection);
        } catch (IOException e) {
            Logger.logWarning(TAG, "request failed: " + request.getUrl() + " " + e);
            // The exception is only logged; the caller sees just the null.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String uploadFile(String url, Map<String, String> params, String fileField, String filePath) {
        return uploadFile(url, params, true, fileField, filePath);
    }

    public String uploadFile(String url, Map<String, String> params, boolean checkSsl, String fileField, String filePath) {
        byte[] data = null;
        String fileName = null;
        // A null or empty path sends the form with no file part, because data stays null.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            fileName = file.getName();
            try (InputStream in = new FileInputStream(file)) {
                data = IOUtils.readBytes(in);
            } catch (IOException e) {
                Logger.logWarning(TAG, "upload: cannot read " + filePath);
                // An unreadable file aborts before any connection is opened.
                return null;
            }
        }
        return postMultipart(url, params, fileField, fileName, data, saveResultListener);
    }

    /**
     * A multipart form of the text fields and one file part; the listener hears the percent sent.
     */
    static String postMultipart(String url, Map<String, String> params, String fileField, String fileName,
                                byte[] data, ImageLoader.SaveResultListener listener) {
        // A dashless random UUID makes a boundary unlikely to occur by chance inside the fields or
        // the file bytes.
        String boundary = "----evdavan" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                StringBuilder sb = new StringBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        // Fields with null values are left out entirely rather than sent as empty
                        // parts.
                        if (e.getValue() == null) {
                            continue;
                        }
                        sb.append("--").append(boundary).append("\r\n")
                                .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n")
                                .append(e.getValue()).append("\r\n");
                    }
                }
                out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                if (data != null) {
                    String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
                            + "\"; filename=\"" + (fileName == null ? fileField : fileName)
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
                    out.write(head.getBytes(StandardCharsets.UTF_8));
                    int chunk = 8192;
                    for (int off = 0; off < data.length; off += chunk) {
                        out.write(data, off, Math.min(chunk, data.length - off));
                        if (listener != null) {
                            // The percent is taken after each chunk, multiplied in long so large
                            // data cannot overflow int. For 20000 bytes the chunks end at 8192,
                            // 16384 and 20000, giving 40, 81 and 100. Empty data runs no
                            // iterations, so there is no division by zero.
                            listener.onResult((int) ((off + Math.min(chunk, data.length - off)) * 100L / data.length));
                        }
                    }
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                // The closing boundary ends the body and is written even when there are no fields
                // and no file.
                out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            byte[] body = readBody(connection);
            return body == null ? null : new String(body, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.logWarning(TAG, "upload failed: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url, HttpRequest request) throws IOException {
        URL target = new URL(url);
        // Uses the request's proxy when one is set, otherwise the default connection.
        HttpURLConnection connection = (HttpURLConnection) (request.getProxy() != null
                ? target.openConnection(request.getProxy()) : target.openConnection());
        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        if (request.getUserAgent() != null) {
            connection.setRequestProperty("User-Agent", request.getUserAgent());
        }
        return connection;
    }

    private static byte[] readBody(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // Non-2xx responses give null without reading the error stream.
        if (code < 200 || code >= 300) {
            Logger.logWarning(TAG, "http status " + code + " for " + connection.getURL());
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            return IOUtils.readBytes(in);
        }
    }
}

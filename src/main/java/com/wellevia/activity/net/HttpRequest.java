/*
 * Builds a GET or POST request from a url plus parameters and headers kept in insertion order. It
 * runs the request through one shared OkHttp client with a 15-second connect timeout and a
 * 30-second read timeout. enqueue and execute both hand call() to TaskExecutor, so the callback
 * runs on the thread TaskExecutor uses for that task, not the caller's. loadBitmap fetches and
 * decodes an image in the same way.
 */
package com.wellevia.activity.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellevia.activity.concurrent.TaskExecutor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One http call of the SDK: GET with query or POST form, answered on a background thread. A non-2xx answer is an error.
 */
public class HttpRequest {
    /**
     * Shared by every request, so OkHttp's connection pool and threads are reused instead of being
     * created for each call.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public enum HttpMethod {
        GET, POST
    }

    private final String url;
    private final HttpMethod method;
    /**
     * A later addParams or addHeaders call overwrites an earlier value for the same key.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public HttpRequest addParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public HttpRequest addHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public void enqueue(final HttpCallback<String> callback) {
        TaskExecutor.execute(() -> {
            String body;
            try {
                body = call();
            } catch (Exception e) {
                callback.onError(e);
                return;
            }
            callback.onResponse(body);
        });
    }

    /**
     * Does not block: it only delegates to enqueue.
     */
    public void execute(HttpCallback<String> callback) {
        enqueue(callback);
    }

    /** Runs the call on this thread. */
    public String call() throws IOException {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            // Headers with a null name or value are skipped; header() also replaces an earlier
            // value under the same name.
            if (h.getKey() != null && h.getValue() != null) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        if (method == HttpMethod.GET) {
            // HttpUrl.get throws IllegalArgumentException on a malformed url; through enqueue this
            // reaches onError, because the catch takes any Exception.
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                u.addQueryParameter(p.getKey(), p.getValue());
            }
            builder.url(u.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                // Form fields with a null value are sent as empty strings.
                form.add(p.getKey(), p.getValue() == null ? "" : p.getValue());
            }
            builder.url(url).post(form.build());
        }
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            // The body is read before the status check, and try-with-resources closes the response
            // on either path.
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code() + " " + url);
            }
            return text;
        }
    }

    public static void loadBitmap(final String url, final HttpCallback<Bitmap> callback) {
        TaskExecutor.execute(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                Bitmap bitmap = body == null ? null : BitmapFactory.decodeStream(body.byteStream());
                // A 2xx answer whose bytes don't decode to an image still counts as an error.
                if (!response.isSuccessful() || bitmap == null) {
                    throw new IOException("no image at " + url);
                }
                callback.onResponse(bitmap);
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }
}

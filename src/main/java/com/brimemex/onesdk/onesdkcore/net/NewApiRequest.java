/*
 * Volley request that sends a prepared string as a UTF-8 text/plain body and uses Gson to map the
 * JSON answer onto the response class. The parsed answer goes to the listener and failures go to
 * Volley's error listener. BaseRequest builds encoded and signed bodies on top of it, while its
 * own builder takes a ready string.
 */
package com.brimemex.onesdk.onesdkcore.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * Volley request with a prepared text body whose JSON answer Gson maps onto the response class.
 */
public class NewApiRequest<T> extends Request<T> {
    private final String body;
    private final Class<T> responseClass;
    private final Response.Listener<T> listener;

    NewApiRequest(int method, String url, String body, Class<T> responseClass, Response.Listener<T> listener,
                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.responseClass = responseClass;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "text/plain; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body sends no bytes.
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers, and UTF-8 is used when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // An empty answer makes Gson return null, which is still delivered as a success, so
            // listeners must handle a null response.
            return Response.success(new Gson().fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Without a listener, a good answer is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public static class Builder<T> {
        /**
         * POST unless setMethod says otherwise; the body is sent exactly as given, with no
         * encoding or signing.
         */
        private int method = Method.POST;
        private String url;
        private String body;
        private Class<T> responseClass;
        private Response.Listener<T> listener;
        private Response.ErrorListener errorListener;

        public Builder<T> setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder<T> setResponseClass(Class<T> responseClass) {
            this.responseClass = responseClass;
            return this;
        }

        public Builder<T> setListener(Response.Listener<T> listener) {
            this.listener = listener;
            return this;
        }

        public Builder<T> setErrorListener(Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public NewApiRequest<T> build() {
            return new NewApiRequest<T>(method, url, body, responseClass, listener, errorListener);
        }
    }
}

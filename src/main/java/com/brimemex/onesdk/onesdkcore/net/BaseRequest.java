/*
 * Builds requests for the older API. The builder turns a body object into JSON with the given
 * class and Base64-encodes it. It optionally appends a signature made with the manager's app key,
 * then hands the text to NewApiRequest, which sends it and parses the JSON answer.
 */
package com.brimemex.onesdk.onesdkcore.net;

import com.android.volley.Response;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKManager;
import com.brimemex.onesdk.onesdkcore.util.SignUtil;

/**
 * Request of the older API: the body object as JSON, Base64-encoded; a signed one carries the
 * signature of that text after a '.'.
 */
public class BaseRequest<T> extends NewApiRequest<T> {
    /**
     * Package-private, so code outside this package makes requests through the Builder.
     */
    BaseRequest(int method, String url, String body, Class<T> responseClass, Response.Listener<T> listener,
                Response.ErrorListener errorListener) {
        super(method, url, body, responseClass, listener, errorListener);
    }

    public static class Builder<T> {
        /**
         * POST unless setMethod says otherwise.
         */
        private int method = Method.POST;
        private String url;
        private boolean signed;
        private Object body;
        private Class<?> bodyClass;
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

        public Builder<T> setSigned(boolean signed) {
            this.signed = signed;
            return this;
        }

        public Builder<T> setBody(Object body) {
            this.body = body;
            return this;
        }

        public Builder<T> setBodyClass(Class<?> bodyClass) {
            this.bodyClass = bodyClass;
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

        public BaseRequest<T> build() {
            // For example, a body that serializes to {"a":1} becomes eyJhIjoxfQ==. When signed,
            // "." and SignUtil's signature of that encoded text, not of the JSON, follow it. The
            // app key is read from the manager at build time, so init must have set it.
            String text = RequestSerializer.encrypt(RequestSerializer.serialize(body, bodyClass));
            if (signed) {
                text = text + "." + SignUtil.sign(OneSDKManager.getInstance().getAppKey(), text);
            }
            return new BaseRequest<T>(method, url, text, responseClass, listener, errorListener);
        }
    }
}

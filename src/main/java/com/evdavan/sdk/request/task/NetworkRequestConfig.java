/*
 * Immutable description of one background request, assembled by Builder and read by NetworkTask.
 * The provider runs off the main thread to produce a StandardBaseResult, and the listener receives
 * that result. A non-empty loading message makes NetworkTask show a cancellable dialog. Builder
 * setters return the builder for chaining, and build copies the three values, so later builder
 * changes do not reach a built config. Any of the three may be left null.
 */
package com.evdavan.sdk.request.task;

import com.evdavan.sdk.bean.StandardBaseResult;

/**
 * One request for NetworkTask: what to call in the background, who hears the result, and the
 * loading text (none: no dialog).
 */
public class NetworkRequestConfig<T> {
    private final RequestProvider<T> provider;
    private final ResultListener<T> listener;
    private final String loadingMessage;

    private NetworkRequestConfig(Builder<T> builder) {
        this.provider = builder.provider;
        this.listener = builder.listener;
        this.loadingMessage = builder.loadingMessage;
    }

    public RequestProvider<T> getProvider() {
        return provider;
    }

    public ResultListener<T> getListener() {
        return listener;
    }

    public String getLoadingMessage() {
        return loadingMessage;
    }

    /**
     * Called on a background thread; a null return reaches onFailure as null.
     */
    public interface RequestProvider<T> {
        StandardBaseResult<T> request();
    }

    /**
     * Code 0 reaches onSuccess, any other code onFailure; offline, onNoNetwork.
     */
    public abstract static class ResultListener<T> {
        /**
         * Each callback is an empty default, so a listener overrides only the ones it needs.
         */
        public void onSuccess(StandardBaseResult<T> result) {
        }

        public void onFailure(StandardBaseResult<T> result) {
        }

        public void onNoNetwork() {
        }
    }

    public static class Builder<T> {
        private RequestProvider<T> provider;
        private ResultListener<T> listener;
        private String loadingMessage;

        public Builder<T> provider(RequestProvider<T> provider) {
            this.provider = provider;
            return this;
        }

        public Builder<T> listener(ResultListener<T> listener) {
            this.listener = listener;
            return this;
        }

        public Builder<T> setLoadingMessage(String loadingMessage) {
            this.loadingMessage = loadingMessage;
            return this;
        }

        public NetworkRequestConfig<T> build() {
            return new NetworkRequestConfig<>(this);
        }
    }
}

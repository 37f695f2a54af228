/*
 * Receives either a typed result or the exception that ended the request.
 */
package com.wellevia.activity.net;

public interface HttpCallback<T> {
    void onResponse(T result);

    void onError(Throwable throwable);
}

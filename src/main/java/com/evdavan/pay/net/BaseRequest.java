package com.evdavan.pay.net;

/**
 * What RequestRunner needs of a request. Request.Builder hands its fields in under the setter
 * names below: setUrl gives the loading message, setMode the result callback, setCallback the
 * provider that makes the call, setEnabled whether the result is delivered after the context is
 * gone.
 */
public abstract class BaseRequest {
    private String loadingMessage;
    private RequestRunner.ResultCallback callback;
    private RequestRunner.RequestProvider requestProvider;
    private boolean ignoreNullContext;

    public void setUrl(String loadingMessage) {
        this.loadingMessage = loadingMessage;
    }

    public void setMode(RequestRunner.ResultCallback callback) {
        this.callback = callback;
    }

    public void setCallback(RequestRunner.RequestProvider requestProvider) {
        this.requestProvider = requestProvider;
    }

    public void setEnabled(boolean ignoreNullContext) {
        this.ignoreNullContext = ignoreNullContext;
    }

    public String getLoadingMessage() {
        return loadingMessage;
    }

    public RequestRunner.ResultCallback getCallback() {
        return callback;
    }

    public RequestRunner.RequestProvider getRequestProvider() {
        return requestProvider;
    }

    public boolean isIgnoreNullContext() {
        return ignoreNullContext;
    }
}

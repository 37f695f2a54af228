/*
 * Base for one-shot network calls. A subclass supplies the request body through getRequest and
 * handles the parsed result in onSuccess or a failure in onError. start sends the body through
 * requestClient to url, with responseClass as the parse target. The error path logs the HTTP
 * status code and the mapped error code before calling onError. After either handler returns,
 * dismissProgress calls stop on the sender.
 */
package com.brimemex.fatigue.login;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.api.ErrorCodeMapper;
import com.brimemex.fatigue.api.RequestSender;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.util.FatigueLog;

public abstract class ApiTask<T> {
    private String url;
    private Class<T> responseClass;
    private String tag;

    /**
     * Protected so subclass constructors can replace the sender built here, and several do.
     */
    protected RequestSender requestClient;

    public abstract RequestCommon getRequest();

    protected abstract void onError(VolleyError error);

    protected abstract void onSuccess(T t);

    public ApiTask(Context context, String tag, String url, Class<T> responseClass) {
        this.tag = tag;
        this.url = url;
        this.responseClass = responseClass;

        requestClient = new RequestSender(context);
    }

    public void start() {
        sendRequest();
    }

    private void sendRequest() {
        // getRequest is read when start runs, not at construction, so subclass fields set after
        // the super constructor are already in place.
        requestClient.send(url, getRequest(), tag, responseClass,
                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        onSuccess(response);

                        // stop is reached only after the subclass handler returns.
                        dismissProgress();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The null check guards only the logging; onError still receives the error
                        // as given.
                        if (volleyError != null) {
                            if (volleyError.networkResponse != null) {
                                FatigueLog.logDebug("FatiguePlatform " + "BaseTask", "statusCode = " + volleyError.networkResponse.statusCode);
                            }
                            int volleyErrorCode = ErrorCodeMapper.toErrorCode(volleyError);
                            FatigueLog.logDebug("FatiguePlatform " + "BaseTask", "volleyErrorCode = " + volleyErrorCode + ", volleyError = " + volleyError.getMessage());
                        }
                        onError(volleyError);
                        dismissProgress();
                    }
                });
    }

    void dismissProgress() {
        if (requestClient != null){
            requestClient.stop();
        }
    }


    /**
     * Nothing in this class calls showProgress; it only calls start on the sender when one exists.
     */
    void showProgress() {

        if (requestClient != null){
            requestClient.start();
        }

    }
}

/*
 * Runs a session's NetworkCallback in doInBackground2 and delivers the resulting
 * StandardBaseResult to the session's ResultListener by its code. Code 0 goes to onSuccess. Code 1
 * and any unknown code go to onFail. Code -1 and a null result show a network error. If the
 * context has gone by completion, nothing is reported.
 */
package com.evdavan.sdk.request;

import android.content.Context;

import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.util.Logger;

public class NetworkAsyncTask extends NetworkDispatcher.BaseTask {
    
    public NetworkAsyncTask(Context c, BaseSession session) {
        super(c, session);
    }

    @Override
    protected Object doInBackground2(Object... params) {
        // Without a callback the result is null, which onPostExecute reports as a network error.
        if (listener.getCallback() != null) {
            return ((NetworkDispatcher.NetworkCallback) listener.getCallback()).onExecuteEvdavanNetworkInterface();
        }
        
        return null;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        
        // Once the context has been released, every callback is skipped, including onEnd.
        if (contextRef.get() == null) {
            return;
        }
        
        getHandler();
        
        // This return comes before the onEnd call below, so a null result never reaches onEnd.
        if (result == null) {
            showNetworkError();
            return;
        }
        
        StandardBaseResult response = (StandardBaseResult) result;
        switch (response.getCode()) {
        case -1:
            Logger.logDebug("OpenApiAsyncTask", "HttpResponseCode.NETWORK_ERROR");
            showNetworkError();
            break;
        case 0:
            Logger.logDebug("OpenApiAsyncTask", "HttpResponseCode.SUCCEED");
            if (listener.getErrorCallback() != null) {
                ((NetworkDispatcher.ResultListener) listener.getErrorCallback()).onSuccess(response);
            }
            break;
        case 1:
            Logger.logDebug("OpenApiAsyncTask", "HttpResponseCode.FAILED");
            if (listener.getErrorCallback() != null) {
                ((NetworkDispatcher.ResultListener) listener.getErrorCallback()).onFail(response);
            }
            break;
        default:
            if (listener.getErrorCallback() != null) {
                ((NetworkDispatcher.ResultListener) listener.getErrorCallback()).onFail(response);
            }
            break;
        }
        
        // Runs after the -1, 0, 1 and default branches, so every non-null result ends with onEnd.
        if (listener.getErrorCallback() != null) {
            listener.getErrorCallback().onEnd();
        }
    }
    
}

/*
 * Builds an ExecutableRequest session from a URL, a network callback that does the work, and a
 * result listener. The network callback is stored as the session's callback, which
 * NetworkAsyncTask invokes in doInBackground2. The listener is stored as its error callback, which
 * NetworkAsyncTask notifies with the outcome.
 */
package com.evdavan.sdk.request;

public class ExecutableRequest extends BaseSession {
    
    public static class Builder {
        
        private String url;
        
        private NetworkDispatcher.NetworkCallback networkCallback;
        
        private NetworkDispatcher.ResultListener resultCallback;
        
        public Builder setNetworkCallback(NetworkDispatcher.NetworkCallback networkCallback) {
            this.networkCallback = networkCallback;
            return this;
        }
        
        public Builder setResultCallback(NetworkDispatcher.ResultListener resultCallback) {
            this.resultCallback = resultCallback;
            return this;
        }
        
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
        
        
        /**
         * Each call creates a fresh request, and any setter that was never called passes null
         * through. The URL is handed to the inherited setAccessToken.
         */
        public ExecutableRequest build() {
            ExecutableRequest request = new ExecutableRequest();
            request.setAccessToken(url);
            request.setCallback(networkCallback);
            request.setErrorCallback(resultCallback);
            return request;
        }
    }
}

package com.evdavan.pay.net;

/**
 * Adds only a Builder that gathers url, mode, callback and enabled, and copies them onto a new
 * Request through the inherited setters.
 */
public class Request extends BaseRequest {

    public static class Builder {
        private String url;
        /**
         * mode holds a RequestRunner.ResultCallback and callback holds a
         * RequestRunner.RequestProvider; build passes each one to the setter of the same name.
         */
        private RequestRunner.ResultCallback mode;
        private RequestRunner.RequestProvider callback;
        private boolean enabled;

        public Builder setCallback(RequestRunner.RequestProvider callback) {
            this.callback = callback;
            return this;
        }

        public Builder setMode(RequestRunner.ResultCallback mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Alias for setMode; both set the same field, so the later call wins.
         */
        public Builder setResultCallback(RequestRunner.ResultCallback mode) {
            return setMode(mode);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Copies all four fields into a new Request. Anything not set stays null, and enabled
         * stays false.
         */
        public Request build() {
            Request r = new Request();
            r.setUrl(url);
            r.setMode(mode);
            r.setCallback(callback);
            r.setEnabled(enabled);
            return r;
        }
    }

}

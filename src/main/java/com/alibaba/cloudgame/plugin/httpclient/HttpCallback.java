/*
 * Base class for request callbacks. On HTTP 200 the request runner calls parseResponse and passes
 * its result to onSuccess. Otherwise it calls handleResponse, which reads whatever body is
 * available into a message for onFailure. Two ready subclasses fix parseResponse to return either
 * the raw HttpResponse or its body as UTF-8 text.
 */
package com.alibaba.cloudgame.plugin.httpclient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class HttpCallback<T> {
    public abstract void onFailure(int code, String msg);

    public abstract T parseResponse(HttpResponse response);

    public abstract void onSuccess(T result);

    /**
     * Reads the stream as UTF-8 line by line, appending a newline after every line, so a non-empty
     * result always ends in one. It closes the stream and returns null if reading fails.
     */
    private static String readStream(InputStream inputStream) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            inputStream.close();
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    void handleResponse(HttpResponse response) {
        // Prefer the response body, fall back to the error body, then to the exception message
        InputStream errorStream = response.inputStream;
        if (errorStream == null) {
            errorStream = response.errorStream;
        }
        String msg = "";
        if (errorStream != null) {
            // readStream closes the stream it reads, so the body cannot be read a second time
            // afterwards.
            msg = readStream(errorStream);
        } else {
            if (response.exception != null) {
                msg = response.exception.getMessage();
            }
        }
        // The code is the HTTP status, or 0 when the request threw before a status was read, since
        // handleError leaves code unset.
        onFailure(response.code, msg);
    }

    public static abstract class ResponseCallback extends HttpCallback<HttpResponse> {
        @Override
        public HttpResponse parseResponse(HttpResponse response) {
            return response;
        }
    }

    public static abstract class StringCallback extends HttpCallback<String> {
        @Override
        public String parseResponse(HttpResponse response) {
            try {
                return readStream(response.inputStream);
            } catch (Exception e) {
                throw new RuntimeException("failure");
            }
        }
    }
}

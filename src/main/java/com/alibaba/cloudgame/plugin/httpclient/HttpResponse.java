/*
 * Plain holder for one request's outcome, filled by HttpExecutor and read by the callbacks.
 */
package com.alibaba.cloudgame.plugin.httpclient;

import java.io.InputStream;

public class HttpResponse {
    public InputStream inputStream;

    public InputStream errorStream;

    public int code;

    public Exception exception;

    public long contentLength;
}

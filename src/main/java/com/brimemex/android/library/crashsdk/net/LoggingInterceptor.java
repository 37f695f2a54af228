/*
 * Network interceptor that logs the URL and connection of each outgoing request, then the
 * response, elapsed time and response headers. Request headers are left out of the log.
 */
package com.brimemex.android.library.crashsdk.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import crash.log.Logger;
import app.util.ResultUtils;

import java.io.IOException;

/**
 * ================================================
 * 该拦截器记录HTTP请求和响应信息到日志
 */
final class LoggingInterceptor implements Interceptor {

    private static Logger logger = Logger.create("NetCoreAPI");


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();
        // 请求头含鉴权信息，不写入日志
        logger.debug("NET-REQUEST:" + ResultUtils.format("Sending request %s on %s", request.url(), chain.connection()));

        // Registered as a network interceptor, it sits below RetryInterceptor, so each retry
        // attempt passes through here and is logged separately.
        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        // Elapsed nanoseconds are divided by 1e6 to give milliseconds, e.g. 12,500,000 ns is
        // logged as 12.5ms.
        logger.debug("NET-RESPONSE:" + response + "\n" + ResultUtils.format("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers()));

        return response;
    }
}

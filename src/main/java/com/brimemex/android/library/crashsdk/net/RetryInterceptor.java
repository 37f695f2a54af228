/*
 * Application interceptor that re-sends a request whose response is not 2xx, up to maxRetries
 * extra times, and returns the last response. With maxRetries 3 a request can go out at most 4
 * times; an IOException from proceed is not caught, so transport failures propagate without a
 * retry.
 */
package com.brimemex.android.library.crashsdk.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import crash.log.Logger;

import java.io.IOException;

/**
 * ================================================
 * 该拦截器主要是完成当请求响应错误的时候的重试机制
 */
final class RetryInterceptor implements Interceptor {

    private static Logger logger = Logger.create("NetCoreAPI");
    public int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.debug("APP-REQUEST:" + request);

        int retryCount = 0;
        Response response = chain.proceed(request);

        // Only non-2xx responses loop, e.g. the sequence 500, 500, 200 returns the 200 after two
        // retries, while four 500s with maxRetries 3 return the last 500.
        while (!response.isSuccessful() && retryCount < maxRetries) {
            logger.debug("APP-RETRY:" + request + "#" + response);

            retryCount++;
            // 重试过程中关闭掉上次client返回的数据连接，重新接洽做前期准备
            response.close();
            response = chain.proceed(request);
        }

        logger.debug("APP-RESPONSE:" + response);
        return response;
    }
}

/*
 * Declares the HTTP client contract. It is set up with a context, request address and app ID,
 * optionally a region, and can later update host, region and HTTP DNS settings. Requests are sent
 * either synchronously, returning a CGHttpResponse, or asynchronously through a CGHttpCallBack.
 */
package com.alibaba.cloudgame.service.protocol;

import android.content.Context;

import com.alibaba.cloudgame.service.model.CGHttpCallBack;
import com.alibaba.cloudgame.service.model.CGHttpRequest;
import com.alibaba.cloudgame.service.model.CGHttpResponse;

public interface CGHttpRequestProtocol {
    void initHttpRequest(final Context context, final String reqAddr, final String appId);
    void initHttpRequest(final Context context, final String reqAddr, final String appId, final String regionId);
    void updateHttpInfo(final Context context,final String host,final String appId,final String regionId);
    void updateHttpDnsAccount(Context context,String account);
    Context getHttpContext();
    void updateEnableHttpDns(boolean isEnable);
    CGHttpResponse syncRequest(CGHttpRequest request);
    void asyncRequest(CGHttpRequest request, CGHttpCallBack callBack);
    void setGloabalHttpDegrade(boolean isDegrade);
    long getCorrectionTimeMillis();
}

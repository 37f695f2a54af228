/*
 * Static entry points that start an asynchronous request and return at once; results arrive
 * through the callback on the executor thread.
 */
package com.alibaba.cloudgame.plugin.httpclient;

import java.util.Map;

public class HttpUtil {

    /**
     * No IP override, parameters or headers, so the URL is requested exactly as given.
     */
    public static void get(String url, HttpCallback callBack) {
        new HttpRequest("GET", url, null, null, null, callBack).execute();
    }

    public static void post(String url, String backupIp, Map<String, String> paramsMap, HttpCallback callBack) {
        new HttpRequest("POST", url, backupIp, paramsMap, null, callBack).execute();
    }

    public static void getWithHeaders(String url, String ip, Map<String, String> paramsMap,
                                      Map<String, String> headerMap, HttpCallback callBack) {
        new HttpRequest("GET", url, ip, paramsMap, headerMap, callBack).execute();
    }
}

/*
 * Builds a Runnable for a GET or POST at construction time and hands it to DetectExecutor's
 * asynchronous executor when execute is called. GET folds the parameters into the URL query, while
 * POST sends them as a URL-encoded form body. After the blocking HttpExecutor call, status 200
 * goes through parseResponse then onSuccess, and anything else through handleResponse, all on the
 * executor thread.
 */
package com.alibaba.cloudgame.plugin.httpclient;

import android.text.TextUtils;

import com.alibaba.cloudgame.service.utils.DetectExecutor;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

class HttpRequest {

    private Runnable task;

    HttpRequest(String requestMethod, final String url, final String ip,
                final Map<String, String> paramsMap, final Map<String, String> headerMap, final HttpCallback callBack) {
        // Any method other than "GET" or "POST" leaves task null, so execute does nothing and the
        // callback is never invoked.
        switch (requestMethod) {
            case "GET":
                task = new Runnable() {
                    @Override
                    public void run() {
                        // Parameters go into the query URL-encoded as UTF-8.
                        String finalUrl = buildUrl(url, paramsMap);
                        HttpExecutor httpExecutor = new HttpExecutor();
                        HttpResponse response = httpExecutor.get(finalUrl, ip, headerMap);
                        if (response.code == HttpURLConnection.HTTP_OK) {
                            // An exception thrown by parseResponse, such as StringCallback's
                            // RuntimeException, escapes run, and onSuccess is not called.
                            Object result = callBack.parseResponse(response);
                            callBack.onSuccess(result);
                        } else {
                            callBack.handleResponse(response);
                        }
                    }
                };
                break;
            case "POST":
                task = new Runnable() {
                    @Override
                    public void run() {
                        String body = buildBody(paramsMap, null);
                        String contentType = contentType(paramsMap, null);
                        HttpExecutor httpExecutor = new HttpExecutor();
                        HttpResponse response = httpExecutor.post(url, ip, body, contentType, headerMap);
                        if (response.code == HttpURLConnection.HTTP_OK) {
                            Object result = callBack.parseResponse(response);
                            callBack.onSuccess(result);
                        } else {
                            callBack.handleResponse(response);
                        }
                    }
                };
                break;
            default:
                break;
        }
    }

    private String buildUrl(String baseUrl, Map<String, String> paramsMap) {
        String url = baseUrl;
        if (paramsMap != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(url).append("?");
            Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
            Map.Entry<String, String> entry = null;
            while (iterator.hasNext()) {
                if ((entry = iterator.next()) != null) {
                    sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue())).append("&");
                }
            }
            // Drop the trailing "&" (or "?" when there are no parameters)
            url = sb.substring(0, sb.length() - 1);
        }
        return url;
    }

    /**
     * Joins key=value pairs with "&" and no leading separator; an empty map gives an empty string,
     * and postBody is used only when paramsMap is null.
     */
    private String buildBody(Map<String, String> paramsMap, String postBody) {
        String body = null;
        if (paramsMap != null) {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
            Map.Entry<String, String> entry = null;
            while (iterator.hasNext()) {
                if (first) {
                    first = false;
                } else {
                    sb.append("&");
                }
                entry = iterator.next();
                sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
            }
            body = sb.toString();
        } else {
            if (!TextUtils.isEmpty(postBody)) {
                body = postBody;
            }
        }
        return body;
    }

    /**
     * With paramsMap present this returns null, leaving the Content-Type header unset; the JSON
     * type applies only to a non-empty postBody without parameters. The POST task passes a null
     * postBody, so it gets null either way.
     */
    final String contentType(Map<String, String> paramsMap, String postBody) {
        if (paramsMap != null) {
            return null;
        }
        if (!TextUtils.isEmpty(postBody)) {
            return "application/json;charset=utf-8";
        }
        return null;
    }

    private static String encode(String value) {
        try {
            // String.valueOf turns a null key or value into "null" before encoding, and spaces
            // become "+".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    void execute() {
        if (task != null) {
            DetectExecutor.asynExecute(task);
        }
    }
}

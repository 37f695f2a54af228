/*
 * Describes one HTTP request: URL, request type, body parameters, timeouts, an extra header and an
 * optional proxy. The body is encoded on demand by a pluggable encoder. The constructor fills the
 * process-wide user agent once and decides the proxy from NetworkChecker, and the getters read
 * these values back.
 */
package com.evdavan.sdk.request;

import android.content.Context;
import android.os.Build;

import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.StringUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private String url;
    private String charset = "UTF-8";
    private short requestType;
    private Map<String, String> bodyParams;
    private HashMap<String, String> params;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private String contentType = "application/x-www-form-urlencoded;charset=UTF-8";
    private String responseBody;
    private String extraHeader = "";
    /**
     * Filled with the SDK version, the Android release, the manufacturer and the model, in that
     * order.
     */
    private static String userAgentFormat = "GameSDK/%s (android os %s;mobile  manufacturer %s; model %s) ";
    private Proxy proxy;

    /**
     * This instance initializer can use defaultEncoder even though it is declared later, because
     * static fields are set when the class initializes, before any instance exists.
     */
    private ParamEncoder paramEncoder = defaultEncoder;

    public interface ParamEncoder {
        public String encode(Map<String, String> params);
    }

    /**
     * Shared by all instances, and volatile so a value written by one thread is seen by the
     * others. Two threads may both find it null and build it, but both produce the same string.
     */
    private static volatile String userAgent;

    /**
     * Writes key=value pairs joined by '&', URL-encoding the values but not the keys, and skipping
     * null or empty values. Example: {a: "1 2", b: ""} gives "a=1+2&", and the trailing '&' is
     * then removed to give "a=1+2". A null map returns null. An empty map, or one with all-empty
     * values, gives an empty string. Pair order follows the map's key iteration.
     */
    private final static ParamEncoder defaultEncoder = new ParamEncoder() {
        @Override
        public String encode(Map<String, String> params) {
            if (params == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (!StringUtils.isEmptyOrNull(value)) {
                    sb.append(key).append("=").
                            append(URLEncoder.encode(value)).append("&");
                }
            }
            // Removes the '&' that the loop always leaves after the last pair.
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
    };

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setParamEncoder(ParamEncoder paramEncoder) {
        this.paramEncoder = paramEncoder;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setExtraHeader(String extraHeader) {
        this.extraHeader = extraHeader;
    }

    public String getUrl() {
        return url;
    }

    public short getRequestType() {
        return requestType;
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public HttpRequest(Context context, String url, short requestType, Map<String, String> bodyParams) {
        this.url = url;
        this.requestType = requestType;
        this.bodyParams = bodyParams;
        if (userAgent == null) {
            userAgent = String.format(userAgentFormat, "4.41.0",
                    android.os.Build.VERSION.RELEASE,
                    android.os.Build.MANUFACTURER,
                    android.os.Build.MODEL);
        }
        final NetworkChecker instance = NetworkChecker.getInstance(context);
        final int proxyType = instance.getProxyType();
        // only old Android versions need the HTTP proxy set up by hand
        if (proxyType == 0 && Build.VERSION.SDK_INT <= 16) {
            final InetSocketAddress proxyAddress = instance.getProxyAddress();
            // A null address leaves proxy at its default of null, so the request is sent without
            // one.
            if (proxyAddress != null) {
                proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
            }
        } else {
            proxy = null;
        }
    }

    public String getExtraHeader() {
        return extraHeader;
    }

    /**
     * Encodes bodyParams, not the params map set by setParams, with the current encoder.
     */
    public String encodeParams() {
        return paramEncoder.encode(bodyParams);
    }

    public String getResponseBody() {
        return responseBody;
    }
}

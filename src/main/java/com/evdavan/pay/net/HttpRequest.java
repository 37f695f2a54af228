/*
 * Holds the settings for one HTTP call: url, a short method code, query parameters, body, headers,
 * timeouts, content type, charset, user agent and an optional proxy. The constructor fills in the
 * shared user agent and picks a proxy from NetworkUtil. getEncodedParams turns the parameter map
 * into a query string through the settable QueryEncoder, and callers read everything else through
 * the getters.
 */
package com.evdavan.pay.net;

import android.content.Context;
import android.os.Build;

import com.evdavan.pay.util.NetworkUtil;
import com.evdavan.pay.util.StringUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    private static final String ENCODING = "UTF-8";
    private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded;charset=UTF-8";
    /**
     * Joins entries as key=value separated by '&', dropping entries whose value
     * StringUtils.isEmpty rejects; values are URL-encoded but keys are not. For {a:"1", b:""} it
     * builds "a=1&" and trims it to "a=1"; a null map gives null, and a map with only empty values
     * gives "".
     */
    private static QueryEncoder DEFAULT_ENCODER = new QueryEncoder() {
        @Override
        public String encode(Map<String, String> params) {
            if (params == null) {
                return null;
            }

            String value;
            StringBuilder stringBuilder = new StringBuilder();
            for (String key: params.keySet()) {
                value = params.get(key);
                if (StringUtils.isEmpty(value)) {
                    continue;
                }

                stringBuilder.append(key);
                stringBuilder.append("=");
                // The single-argument URLEncoder.encode uses the platform default encoding, not
                // the charset field.
                stringBuilder.append(URLEncoder.encode(value));
                stringBuilder.append("&");
            }
            // Removes the trailing '&' left by the last entry.
            if (stringBuilder.length() > 1) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            return stringBuilder.toString();
        }
    };
    /**
     * Built once by the first constructor and shared by all instances.
     */
    private static volatile String userAgent;
    private static String USER_AGENT_FORMAT = "EvdavanSDK/%s (android os %s;mobile  manufacturer %s; model %s) ";
    private String charset = ENCODING;
    /**
     * Both timeouts default to 10 000 ms.
     */
    private int connectTimeout = 10*1000;
    private int readTimeout = 10*1000;
    private String contentType = CONTENT_TYPE_FORM;
    private HashMap<String, String> headers;
    private String body = "";
    private String url;
    private short method;
    private Map<String, String> params;
    private Proxy proxy;
    private QueryEncoder encoder = DEFAULT_ENCODER;
    private String responseBody;
    private boolean followRedirects = true;

    public String getResponseBody() {
        return responseBody;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setEncoder(QueryEncoder encoder) {
        this.encoder = encoder;
    }

    public interface QueryEncoder {
        String encode(Map<String, String> params);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public HttpRequest(Context context, String url, short method, Map<String, String> params) {
        this.url = url;
        this.method = method;
        this.params = params;

        if (userAgent == null) {
            userAgent = String.format(USER_AGENT_FORMAT, "4.41.0", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL);
        }

        NetworkUtil networkUtil = NetworkUtil.getInstance(context);
        // A proxy is set only when NetworkUtil reports type 0, the SDK level is 16 or lower, and
        // an address is available; in every other case getProxy returns null.
        if (networkUtil.getProxyType() == 0 && Build.VERSION.SDK_INT <= 16) {
            InetSocketAddress inetSocketAddress = networkUtil.getProxyAddress();
            if (inetSocketAddress != null) {
                proxy = new Proxy(Proxy.Type.HTTP, inetSocketAddress);
            }
        } else {
            proxy = null;
        }
    }

    public String getUrl() {
        return url;
    }

    public short getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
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

    public String getBody() {
        return body;
    }

    /**
     * Runs the current encoder on each call, so a setEncoder call made after construction takes
     * effect.
     */
    public String getEncodedParams() {
        return encoder.encode(params);
    }
}

/*
 * Implements the downloader engine's connection interface over HttpURLConnection, and is handed to
 * the download queue as its connection class. openConnection must run first, because every other
 * method uses the connection it creates. It can swap the URL host for an address obtained from the
 * plugin manager while keeping the original name in the Host header, and it sets method, timeouts
 * and redirects. Callers then add headers or a body, connect, check the response and pull bytes
 * through read, which opens a buffered stream on first use. disconnect releases both the stream
 * and the connection.
 */
package com.alibaba.cloudgame.plugin.download;

import android.text.TextUtils;

import com.alibaba.cloudgame.ACGGamePaaSService;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.plugin.httpclient.HostnameBlacklistVerifier;
import com.taobao.downloader.engine.LoaderEngine;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.util.LoaderUtil;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class CGNetConnection implements INetConnection {
    private static final String TAG = "CGDownloaderHelper";

    private HttpURLConnection mHttpURLConnection;
    private InputStream mInputStream;
    private String targetUrl;
    private String requestURL;
    private String requestMethod;

    /**
     * Wraps a colon-bearing address in brackets so it can sit in a URL host; for example "::1"
     * becomes "[::1]". Already-bracketed values, plain names and null come back unchanged.
     */
    public static String encodeIp(String ip) {
        if (CGNetConnection.isIp(ip) && ip.contains(":") && !ip.contains("[")) {
            return String.format("[%s]", ip);
        }
        return ip;
    }

    //判断host是否为ip地址
    public static boolean isIp(String host) {
        if (!TextUtils.isEmpty(host)) {
            final char first = host.charAt(0);
            if (Character.isDigit(first)) {
                return true;
            }
            if (host.contains(":")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addRequestProperty(String key, String value) {
        mHttpURLConnection.addRequestProperty(key, value);
    }

    @Override
    public void connect() throws IOException {
        mHttpURLConnection.connect();
    }

    @Override
    public void disconnect() {
        // Errors while closing the stream are ignored so that the connection is still released.
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (Throwable e) {
            }
        }
        if (mHttpURLConnection != null) {
            mHttpURLConnection.disconnect();
        }
    }

    @Override
    public String getHeaderField(String name) {
        return mHttpURLConnection.getHeaderField(name);
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    @Override
    public int getResponseCode() throws IOException {
        return mHttpURLConnection.getResponseCode();
    }

    @Override
    public void openConnection(String method, String url, int connectTimeout, int readTimeout, boolean followRedirects) throws IOException {
        // The original URL is kept for the Host header and the protocol check; targetUrl is what
        // is actually opened.
        requestURL = url;
        URL u = new URL(url);
        String host = u.getHost();
        String ip = "";
        requestMethod = method;
        /**
         *  Ip 直连接入逻辑，IPv6 地址由 encodeIp 封装 [] 后用于请求
         */
        if (ACGGamePaaSService.getCGPluginManager() != null) {
            ip = encodeIp(ACGGamePaaSService.getCGPluginManager().getDnsIpIfEnabled(url));
        }
        // An empty or null result, including the case with no plugin manager, falls back to
        // connecting by the original URL.
        if (TextUtils.isEmpty(ip)) {
            targetUrl = url;
            mHttpURLConnection = (HttpURLConnection) u.openConnection();
        } else {
            targetUrl = url.replaceFirst(host, ip);
            URL ipURL = new URL(targetUrl);
            mHttpURLConnection = (HttpURLConnection) ipURL.openConnection();
        }
        LogUtil.e("openConnection", "targetUrl=" + targetUrl + ",url = " + url);
        // The scheme is unchanged by the host swap, so an https URL yields an HttpsURLConnection
        // here and the cast holds.
        if ("https".equals(u.getProtocol())) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) mHttpURLConnection;
            httpsURLConnection.setHostnameVerifier(new HostnameBlacklistVerifier());
        }
        // Sends the original host name even when the connection goes to an address.
        addRequestProperty("Host", u.getHost());

        mHttpURLConnection.setRequestMethod(method);
        mHttpURLConnection.setUseCaches(false);
        mHttpURLConnection.setDoInput(true);
        mHttpURLConnection.setConnectTimeout(connectTimeout);
        mHttpURLConnection.setReadTimeout(readTimeout);
        mHttpURLConnection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // The response stream is opened lazily on the first read and reused afterwards; read
        // returns -1 at the end of the body.
        if (mInputStream == null) {
            InputStream inputStream = mHttpURLConnection.getInputStream();
            if (inputStream == null) {
                throw new IOException("getInputStream is null");
            }
            mInputStream = new BufferedInputStream(inputStream, LoaderEngine.DEFAULT_BUFFER_SIZE);
        }
        return mInputStream.read(buffer);
    }

    @Override
    public void setBody(String contentType, byte[] buffer) throws IOException {
        if (!TextUtils.isEmpty(contentType)) {
            mHttpURLConnection.addRequestProperty("Content-Type", contentType);
        }
        // Nothing is written for a null or empty body. A body must be set before connect and
        // getResponseCode, since opening the output stream starts sending the request.
        if (buffer != null && buffer.length > 0) {
            mHttpURLConnection.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(mHttpURLConnection.getOutputStream());
            out.write(buffer);
            out.flush();
            LoaderUtil.close(out);
        }
    }
}

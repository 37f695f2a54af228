/*
 * Performs one blocking GET or POST over HttpURLConnection and packs the outcome into an
 * HttpResponse instead of throwing. Both methods can route the connection to a given IP while
 * keeping the URL's host for certificate checking and the Host header. They apply 20-second
 * connect and read timeouts, add caller headers, then hand the connection to readResponse. Any
 * exception disconnects and returns a response holding only the exception. Streams in a returned
 * response stay open for the caller to read.
 */
package com.alibaba.cloudgame.plugin.httpclient;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpExecutor {

    /**
     * Only status 200 exposes the body stream and content length; any other status exposes only
     * the error stream, which HttpURLConnection may return as null.
     */
    private HttpResponse readResponse(HttpURLConnection conn) throws IOException {
        HttpResponse response = new HttpResponse();
        response.code = conn.getResponseCode();
        if (response.code == HttpURLConnection.HTTP_OK) {
            response.contentLength = conn.getContentLength();
            response.inputStream = conn.getInputStream();
        } else {
            response.errorStream = conn.getErrorStream();
        }
        return response;
    }

    /**
     * Reached for any failure, including an unreachable host or a timeout; conn is still null if
     * the URL could not be parsed or opened.
     */
    private HttpResponse handleError(HttpURLConnection conn, Exception e) {
        if (conn != null) {
            conn.disconnect();
        }
        e.printStackTrace();
        HttpResponse response = new HttpResponse();
        response.exception = e;
        return response;
    }

    private void setHeaders(HttpURLConnection conn, Map<String, String> headerMap) {
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                if (entry != null) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    // Verifies the certificate against the original host, also when connecting via a direct IP
    private static HostnameVerifier verifierFor(final String host) {
        final HostnameVerifier verifier = new HostnameBlacklistVerifier();
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The hostname argument is ignored: when connecting via an IP it would be that IP,
                // so the certificate is matched against the host taken from the original URL
                // instead.
                return verifier.verify(host, session);
            }
        };
    }

    // Checks whether the string is a literal IPv4 or IPv6 address
    private static boolean isIpAddress(String ipaddr) {
        if (TextUtils.isEmpty(ipaddr)) {
            return false;
        }

        // Four groups of a 0-255 number, each followed by a dot, so a dot is appended to the
        // input: "192.168.1.10." matches, while "256.1.1.1." or "1.2.3." do not.
        String ipv4Regex = "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}";
        // A full IPv6 address is eight groups of one to four hex digits, each followed by a colon
        // once one is appended.
        String ipv6Regex = "(([\\da-fA-F]{1,4}):){8}";
        Pattern pattern = Pattern.matches(ipv4Regex, ipaddr + ".") ? Pattern.compile(ipv4Regex) : null;
        if (pattern == null) {
            if ("::".equals(ipaddr)) {
                return true;
            }
            if (Pattern.matches(ipv6Regex, ipaddr + ":")) {
                pattern = Pattern.compile(ipv6Regex);
            }
            if (pattern == null) {
                // Compressed forms such as "fe80::1" split into "fe80" and "1", which are rejoined
                // as "fe80:1:" and match one to seven groups; for "::1" the empty first part is
                // skipped.
                String[] subStrs = ipaddr.split("::");
                if (subStrs.length == 2) {
                    StringBuilder sb = new StringBuilder();
                    if (subStrs[0] != null && subStrs[0].length() > 0) {
                        sb.append(subStrs[0]).append(":");
                    }
                    sb.append(subStrs[1]);
                    if (Pattern.matches("(([\\da-fA-F]{1,4}):){1,7}", sb.toString() + ":")) {
                        pattern = Pattern.compile(ipv6Regex);
                    }
                }
            }
        }
        return pattern != null;
    }

    public HttpResponse post(String url, String backupIp, String body, String contentType, Map<String, String> headerMap) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            String host = u.getHost();
            // When an IP is given, connect to it directly and keep the original host in the Host header
            if (TextUtils.isEmpty(backupIp)) {
                conn = (HttpURLConnection) u.openConnection();
            } else {
                // replaceFirst reads the host as a regular expression, so dots match any
                // character; the first match, normally the authority's host, is swapped for the
                // IP.
                String backupUrl = url.replaceFirst(host, backupIp);
                conn = (HttpURLConnection) new URL(backupUrl).openConnection();
            }
            if ("https".equals(u.getProtocol())) {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) conn;
                httpsURLConnection.setHostnameVerifier(verifierFor(host));
            }
            // Only named hosts get an explicit Host header; a URL whose host is already an IP
            // literal keeps the connection's default.
            if (!TextUtils.isEmpty(host) && !isIpAddress(host)) {
                conn.addRequestProperty("Host", host);
            }
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            if (!TextUtils.isEmpty(contentType)) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (headerMap != null) {
                setHeaders(conn, headerMap);
            }
            conn.connect();
            // An empty body skips opening the output stream; closing the writer sends the body
            // before readResponse asks for the status.
            if (!TextUtils.isEmpty(body)) {
                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(body);
                writer.close();
            }
            HttpResponse response = readResponse(conn);
            return response;
        } catch (Exception e) {
            return handleError(conn, e);
        }
    }

    public HttpResponse get(String url, String backupIp, Map<String, String> headerMap) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            String host = u.getHost();
            // When an IP is given, connect to it directly and keep the original host in the Host header
            if (TextUtils.isEmpty(backupIp)) {
                conn = (HttpURLConnection) u.openConnection();
            } else {
                String backupUrl = url.replaceFirst(host, backupIp);
                conn = (HttpURLConnection) new URL(backupUrl).openConnection();
            }
            if ("https".equals(u.getProtocol())) {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) conn;
                httpsURLConnection.setHostnameVerifier(verifierFor(host));
            }
            if (!TextUtils.isEmpty(host) && !isIpAddress(host)) {
                conn.addRequestProperty("Host", host);
            }
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            if (headerMap != null) {
                setHeaders(conn, headerMap);
            }
            conn.connect();
            HttpResponse response = readResponse(conn);
            return response;
        } catch (Exception e) {
            return handleError(conn, e);
        }
    }
}

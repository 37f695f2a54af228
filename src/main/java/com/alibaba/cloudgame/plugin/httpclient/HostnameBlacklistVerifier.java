/*
 * Rejects TLS hostnames that are empty or in blockedHosts, and otherwise defers to the platform's
 * default HTTPS hostname verifier, so the list can only narrow what the default accepts.
 */
package com.alibaba.cloudgame.plugin.httpclient;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostnameBlacklistVerifier implements HostnameVerifier {
    /**
     * Matched by exact string equality, so a differently cased form of a listed host is not
     * caught.
     */
    List<String> blockedHosts = new ArrayList<>();

    @Override
    @SuppressLint("BadHostnameVerifier")
    public boolean verify(String hostname, SSLSession session) {
        if (TextUtils.isEmpty(hostname)) {
            return false;
        }
        if (blockedHosts.contains(hostname)) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

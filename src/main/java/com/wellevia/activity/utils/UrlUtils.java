package com.wellevia.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Url checks of the web pages: query parameters, http(s), allowed domains, network.
 */
public class UrlUtils {

    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        try {
            Uri uri = Uri.parse(url);
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception e) {
            Logger.e("parseParams error: " + e.getMessage());
        }
        return params;
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * The page's host must be one of the domains or under one of them. No list (or an empty one) allows every domain:
     * the callers set an empty list on purpose.
     */
    public static boolean isDomainAllowed(String url, String[] domains) {
        if (domains == null || domains.length == 0) {
            return true;
        }
        String host;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String domain : domains) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A url of the SDK's own pages (http or https), as opposed to resources and schemes. */
    public static boolean isTargetUrl(String url) {
        return isValidUrl(url) && !url.startsWith("https://__bridge_loaded__");
    }
}

/*
 * Holds the process-wide Fetcher and Downloader, which default to HttpFetcher and
 * DefaultDownloader and can be replaced through the setters. It also has helpers for the fetch
 * path: building form queries, swapping a URI's host for an IP, recognising IP literals, checking
 * connectivity and verifying HTTPS hostnames.
 */
package com.calbetra.agileplugin.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.cloudgame.cga.PluginUtils;
import com.calbetra.agileplugin.update.UpdateChecker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DownloadHelper {

	static final String TAG = PluginUtils.formatTag("Downloader");

	private static Fetcher fetcher = new HttpFetcher();

	private static Downloader downloader = new DefaultDownloader();

	/**
	 * Joins entries as key=value with &, in map iteration order, and appends keys and values
	 * as-is: {a=1, b=2} gives a=1&b=2, and an empty map gives an empty string.
	 */
	public static String buildQuery(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		boolean firstParam = true;
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (firstParam) {
				firstParam = false;
			} else {
				query.append("&");
			}
			query.append(param.getKey());
			query.append("=");
			query.append(param.getValue());
		}
		return query.toString();
	}

	public static URI replaceHost(URI originUri, String ip) {
		StringBuilder builder = new StringBuilder(originUri.toString().length());
		builder.append(originUri.getScheme() == null ? "http" : originUri.getScheme());
		builder.append("://");
		if (originUri.getRawUserInfo() != null) {
			builder.append(originUri.getRawUserInfo());
			builder.append('@');
		}
		builder.append(ip);
		if (originUri.getPort() >= 0) {
			builder.append(':');
			builder.append(originUri.getPort());
		}
		if (originUri.getRawPath() != null) {
			builder.append(originUri.getRawPath());
		}
		if (originUri.getRawQuery() != null) {
			builder.append('?');
			builder.append(originUri.getRawQuery());
		}
		if (originUri.getRawFragment() != null) {
			builder.append('#');
			builder.append(originUri.getRawFragment());
		}
		try {
			return new URI(builder.toString());
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException("Invalid host format " + ip);
		}
	}

	public static void setDownloader(Downloader newDownloader) {
		downloader = newDownloader;
	}

	public static void setFetcher(Fetcher newFetcher) {
		fetcher = newFetcher;
	}

	public static Downloader getDownloader() {
		return downloader;
	}

	public static Fetcher getFetcher() {
		return fetcher;
	}

	// true for IPv4 and IPv6 address literals
	static boolean isIpAddress(String host) {
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		if (Pattern.matches("((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}", host + ".") || "::".equals(host)
				|| Pattern.matches("(([\\da-fA-F]{1,4}):){8}", host + ":")) {
			return true;
		}
		// Compressed IPv6 is split at ::, rejoined with one colon and must then hold one to seven
		// groups: fe80::1 becomes fe80:1: and passes.
		String[] parts = host.split("::");
		return parts.length == 2 && Pattern.matches("(([\\da-fA-F]{1,4}):){1,7}",
				new StringBuilder()
						.append(parts[0] != null && parts[0].length() > 0 ? parts[0] + ":" : "")
						.append(parts[1]).toString() + ":");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without the connectivity service or an active network, the answer is false.
		if (null == connectivityManager) {
			return false;
		}
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
	}

	public static class HostChecker implements HostnameVerifier {
		private String host;
		private String fallbackHost;

		public HostChecker(String host) {
			this.host = host;
			if (host != null) {
				UpdateChecker.init();
			}
		}

		@Override
		public boolean verify(String hostname, SSLSession session) {
			if (TextUtils.isEmpty(hostname)) {
				return false;
			}
			// A hostname must equal the expected host and also pass the platform's default
			// verifier, so a matching name with a bad certificate is still rejected.
			return (hostname.equals(host) || hostname.equals(fallbackHost))
					&& HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}
}

/*
 * Volley request that posts a flat string map and parses the JSON reply into a given class with
 * Gson. Callers build it only through Builder, which checks that URL, signature, both listeners,
 * response class and body are present. It then merges the body's map with the signature under the
 * "sign" key. On the network thread, parseNetworkResponse decodes the body, logs it and the
 * send-to-receive delay, and turns an empty body or any parse failure into an error for the error
 * listener.
 */
package com.brimemex.fatigue.api;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.android.volley.plus.RequestPro;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.util.FatigueLog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends RequestPro<T> {

	/**
	 * Target type for Gson, set once in the constructor.
	 */
	private Class<T> responseClass;

	private GsonRequest(int method, String url, Map<String,String> requestParams,
						Response.Listener<T> listener, Response.ErrorListener errorListener, Class<T> responseClass) {
		super(method, url, requestParams,listener,errorListener);
		this.responseClass = responseClass;
	}

	/**
	 * Logs the delay taken from the Android HTTP stack's sent and received timestamp headers. It
	 * only logs, and any parsing error is caught here, so it never fails the response.
	 */
	private void recordNetworkDelay(NetworkResponse response) {
		try {
			long receiveTime = System.currentTimeMillis();
			long sentTime = 0L;
			// Both headers must be present and non-null before either is parsed.
			if (response.headers != null && response.headers.containsKey("X-Android-Sent-Millis") && response.headers.containsKey("X-Android-Received-Millis")) {
				String received = response.headers.get("X-Android-Received-Millis");
				String start = response.headers.get("X-Android-Sent-Millis");
				if (received != null && start != null) {
					receiveTime = Long.parseLong(received);
					sentTime = Long.parseLong(start);
				}
			}
			FatigueLog.logDebug("FatiguePlatform Request",
					"delay = "  + (int)(receiveTime - sentTime));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		// A network error whose message is exactly empty is replaced by a fresh VolleyError. Any
		// other error, including one with a null message, gets the default handling.
		if(volleyError.getMessage()!= null && "".equals(volleyError.getMessage()))
			return new VolleyError();
		return super.parseNetworkError(volleyError);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, with Volley's default when the
			// header names none.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			recordNetworkDelay(response);
			FatigueLog.logDebug("FatiguePlatform Request", "jsonString=" + jsonString);
			// An empty body becomes an error carrying an empty message instead of being handed to
			// Gson.
			if (TextUtils.isEmpty(jsonString)) {
				return Response.error(new VolleyError(""));
			}
			// A body that doesn't match responseClass throws inside Gson and is caught below as a
			// ParseError. Cache headers are parsed so Volley can cache a success.
			return Response.success(new Gson().fromJson(jsonString, responseClass),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	/**
	 * Mutable holder filled by the Builder setters. method defaults to POST and has no setter, so
	 * every built request is a POST.
	 */
	private static class RequestConfig<T> {
		private RequestCommon requestBody;
		private String url;
		private Response.Listener<T> successListener;
		private Response.ErrorListener errorListener;
		private Class<T> responseClass;

		private int method;
		private String sign;

		RequestConfig() {
			method = Method.POST;
		}
	}
	
	public static class Builder<T> {
		private RequestConfig<T> config;

		public Builder() {
			config = new RequestConfig<T>();
		}
		
		public Builder<T> setErrorListener(
				Response.ErrorListener errorListener) {
			config.errorListener = errorListener;
			return this;
		}
		public Builder<T> setListener(Response.Listener<T> successListener) {
			config.successListener = successListener;
			return this;
		}
		
		public Builder<T> setRequestBody(RequestCommon requestBody) {
			config.requestBody = requestBody;
			return this;
		}
		public Builder<T> setResponseClass(Class<T> responseClass) {
			config.responseClass = responseClass;
			return this;
		}
		public Builder<T> setUrl(String url) {
			config.url = url;
			return this;
		}
		/**
		 * Validates in a fixed order and throws IllegalArgumentException naming the first missing
		 * item. An empty URL or sign counts as missing.
		 */
		public GsonRequest<T> build() {
			if (TextUtils.isEmpty(config.url)) {
				throw new IllegalArgumentException("url not set");
			}
			if (TextUtils.isEmpty(config.sign)) {
				throw new IllegalArgumentException("sign not set");
			}
			if (null == config.successListener) {
				throw new IllegalArgumentException("successListener not set");
			}
			if (null == config.errorListener) {
				throw new IllegalArgumentException("errorListener not set");
			}
			if (null == config.responseClass) {
				throw new IllegalArgumentException("responseClass not set");
			}
			if (null == config.requestBody) {
				throw new IllegalArgumentException("requestBody not set");
			}
			Map<String,String> params=new HashMap<String,String>(11);
			params.putAll(config.requestBody.getMap());
			// Put after putAll, so a "sign" key already in the body map is overwritten by the
			// signature.
			params.put("sign",config.sign);
			GsonRequest<T> result = new GsonRequest<T>(config.method, config.url,params, config.successListener, config.errorListener, config.responseClass);
			return result;
		}

		/**
		 * Required: build rejects a missing or empty sign.
		 */
		public Builder<T> setSign(String sign) {
			config.sign = sign;
			return this;
		}
	}
}

/*
 * Owns a Volley request queue and sends signed POST requests whose replies are parsed into a
 * caller-chosen class. send sets the timestamp, lets fillCommonParams add platform and device
 * fields, signs the filled map and queues a GsonRequest. Subclasses override the fill and sign
 * steps to change what is sent. start and stop only pass through to the queue.
 */
package com.brimemex.fatigue.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.fatigue.util.SignUtil;

import javax.net.ssl.SSLSocketFactory;

public class RequestSender {
	
	protected RequestQueue requestQueue;
	
	protected Context appContext;

	/**
	 * Socket timeout per request, in milliseconds.
	 */
	private int timeoutMs = 10000;
	
	public RequestSender(Context context) {
		// Keeps the application context rather than the caller's, so the sender holds no reference
		// to an Activity.
		appContext = context.getApplicationContext();
		// No URL rewriter, and the platform's default SSL socket factory.
		HurlStack hurlStack = new HurlStack(null, (SSLSocketFactory) SSLSocketFactory.getDefault());
		// Volley.newRequestQueue starts the queue already, so start is needed only after stop.
		requestQueue = Volley.newRequestQueue(appContext, hurlStack);
	}
	
	protected String signBody(RequestCommon requestCommon, String pathAndParam) {
		return SignUtil.sign(pathAndParam, requestCommon.getMap());
	}

	public void stop() {
		if (null != requestQueue) {
			requestQueue.stop();
		}
	}
	
	protected void fillCommonParams(RequestCommon requestCommon) {
		requestCommon.setPlatformId(11);
		String deviceId = DeviceInfo.getDeviceUuid(appContext);
		requestCommon.setNdid(deviceId);
		requestCommon.setUdid(deviceId);
		// The device name falls back from brand to hardware to "unknown", so it is never empty.
		String device = Build.BRAND;
		if (TextUtils.isEmpty(device)) {
			device = Build.HARDWARE;
		}
		if (TextUtils.isEmpty(device)) {
			device = "unknown";
		}
		requestCommon.setDeviceName(device);
	}
	
	public <T> void send(final String path, RequestCommon requestCommon, final String paramString, 
			final Class<T> responseCls,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {

		requestCommon.setTimestamp(String.valueOf(System.currentTimeMillis()));

        fillCommonParams(requestCommon);
        // Signing after the fill means the signature is computed over the timestamp and common
        // fields.
        final String sign = signBody(requestCommon, paramString);

		GsonRequest.Builder<T> builder = new GsonRequest.Builder<T>();
		Request<T> request = builder.setUrl(path).setRequestBody(requestCommon).setSign(sign)
				.setListener(listener).setErrorListener(errorListener)
				.setResponseClass(responseCls).build();
		// Zero retries: a timeout or failure reaches errorListener after one attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(
				timeoutMs,
		        0,
		        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(request);
	}

	public void start() {
		if (null != requestQueue) {
			requestQueue.start();
		}
	}
}

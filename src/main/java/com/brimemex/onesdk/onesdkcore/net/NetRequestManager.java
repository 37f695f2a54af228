/*
 * Sends POST requests for the newer API through a private Volley queue. post first fills the
 * caller's request with app id, platform id, a device map, a millisecond timestamp and a
 * signature. It then serializes and encrypts the request again as the body. The timeout comes from
 * VolleyRequestManager's shared static value, and failed requests are not retried.
 */
package com.brimemex.onesdk.onesdkcore.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCommon;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKManager;
import com.brimemex.onesdk.onesdkcore.util.AppInfo;
import com.brimemex.onesdk.onesdkcore.util.DeviceInfo;
import com.brimemex.onesdk.onesdkcore.util.SignUtil;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

public class NetRequestManager {
	private final Context appContext;
	private final RequestQueue requestQueue;

	public NetRequestManager(Context context) {
		// The application context is kept rather than the caller's, so the queue does not hold on
		// to a short-lived Activity.
		this.appContext = context.getApplicationContext();
		// HurlStack gets no URL rewriter and the platform's default SSL socket factory.
		this.requestQueue = Volley.newRequestQueue(appContext,
				new HurlStack(null, (SSLSocketFactory) SSLSocketFactory.getDefault()));
	}

	/**
	 * 添加通用参数并签名
	 * 通用参数来自 {@link com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCommon}
	 */
	private void addCommonParams(NewApiRequestCommon request) {
		// The request is mutated in place, so the caller's object carries these common fields
		// after post returns.
		request.setAppId(OneSDKManager.getInstance().getAppId());
		request.setPlatformId(11);
		HashMap<String, String> device = new HashMap<>(12);
		device.put("deviceId", DeviceUtils.getDeviceUUID(appContext));
		device.put("deviceType", DeviceInfo.getDeviceType());
		device.put("deviceModel", DeviceInfo.getDeviceModel());
		device.put("deviceSys", DeviceInfo.getDeviceSystem());
		// deviceId and ndid carry the same UUID value.
		device.put("ndid", DeviceUtils.getDeviceUUID(appContext));
		device.put("udid", DeviceUtils.getDfgaUdid(appContext));
		device.put("adm", DeviceInfo.getAdm(appContext));
		device.put("idfa", DeviceUtils.getMiitOAID(appContext));

		// The version name and code are joined with a dash, for example name 2.1.0 and code 21
		// give 2.1.0-21.
		device.put("appVersion", AppInfo.getVersionName(appContext) + "-" + AppInfo.getVersionCode(appContext));
		device.put("sdkVersion", "4.6.5");
		device.put("packageName", appContext.getPackageName());
		device.put("imei", DeviceInfo.getImei(appContext));
		request.setDevice(device);

		// The timestamp must be set before signing, because the signature is computed over the
		// serialized and encrypted request as it stands at this point.
		request.setT(System.currentTimeMillis());
		request.setSign(SignUtil.sign(OneSDKManager.getInstance().getAppKey(),
				RequestSerializer.encrypt(RequestSerializer.serialize(request, request.getClass()))));
	}

	/**
	 * 停止所有未完成的请求
	 */
	public void stop() {
		// Nothing in this class restarts the queue, so requests posted after stop are queued but
		// not sent.
		requestQueue.stop();
	}

	/**
	 * 向服务器发送post请求<br>
	 *
	 * @param url 请求地址
	 * @param request 请求参数，参考 {@link com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCommon}
	 * @param responseClass 期望的返回参数类型
	 * @param listener 请求回调，请参考 {@link com.android.volley.Response.Listener}
	 * @param errorListener 请求回调，请参考 {@link com.android.volley.Response.ErrorListener}
	 * @param <T> 响应类型
	 */
	public <T> void post(String url, NewApiRequestCommon request,
						 Class<T> responseClass, Response.Listener<T> listener,
						 Response.ErrorListener errorListener) {

		// This must run before the body is built, so the body serialization sees the timestamp and
		// sign set here.
		addCommonParams(request);
		Request baseRequest = new NewApiRequest.Builder<T>()
				.setMethod(Request.Method.POST)
				.setUrl(url)
				.setBody(RequestSerializer.encrypt(RequestSerializer.serialize(request, request.getClass())))
				.setListener(listener)
				.setErrorListener(errorListener)
				.setResponseClass(responseClass)
				.build();
		// The timeout is read on each post, so a later setTimeoutMs call affects only later
		// requests. Zero retries make the 1.0 backoff multiplier have no effect.
		baseRequest.setRetryPolicy(new DefaultRetryPolicy(VolleyRequestManager.timeoutMs,
				0,
				1.0F));
		requestQueue.add(baseRequest);
	}
}

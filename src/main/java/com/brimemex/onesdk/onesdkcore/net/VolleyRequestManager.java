/*
 * Sends POST requests for the older API through its own Volley queue. It stamps each request with
 * app, channel and platform ids and a device map, and passes the request object to BaseRequest
 * with signing requested. It also owns the static timeout that both this class and
 * NetRequestManager read.
 */
package com.brimemex.onesdk.onesdkcore.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brimemex.onesdk.onesdkcore.bean.RequestCommon;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKManager;
import com.brimemex.onesdk.onesdkcore.util.AppInfo;
import com.brimemex.onesdk.onesdkcore.util.DeviceInfo;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

/**
 * 封装网络请求方法
 */

public class VolleyRequestManager {

	private RequestQueue requestQueue;
	/**
	 * The field is static and package-visible, so one value is shared by every instance here and
	 * by NetRequestManager. It starts at 10000 ms until setTimeoutMs changes it.
	 */
	static int timeoutMs = 10000;
	private Context appContext;

	public VolleyRequestManager(Context context) {
		this.appContext = context.getApplicationContext();
		requestQueue = Volley.newRequestQueue(appContext,
				new HurlStack(null, (SSLSocketFactory) SSLSocketFactory.getDefault()));
	}

	/**
	 * 网络请求超时时间
	 * @param ms 毫秒
	 */
	public static void setTimeoutMs(int ms) {
		// Clamps the input: zero or below becomes 10000, 3000 becomes 5000, 90000 becomes 60000,
		// and 20000 stays as is.
		if (ms <= 0) {
			ms = 10000;
		} else if (ms < 5000) {
			ms = 5000;
		} else if (ms > 60000) {
			ms = 60000;
		}
		timeoutMs = ms;
	}
	private void addCommonParams(RequestCommon request) {
		request.setAppId(OneSDKManager.getInstance().getAppId());
		// Unlike NetRequestManager, this variant sets the channel id. It adds no timestamp or sign
		// here, and leaves signing to BaseRequest through setSigned(true).
		request.setChannelId(OneSDKManager.getInstance().getChannelId());
		request.setPlatformId(11);
		HashMap<String, String> device = new HashMap<>(1);
		device.put("deviceId", DeviceUtils.getDeviceUUID(appContext));
		device.put("deviceModel", DeviceInfo.getDeviceModel());
		device.put("deviceType", DeviceInfo.getDeviceType());
		device.put("deviceSys", DeviceInfo.getDeviceSystem());
		device.put("appVersion", AppInfo.getVersionName(appContext) + "-" + AppInfo.getVersionCode(appContext));
		device.put("packageName", appContext.getPackageName());
		device.put("sdkVersion", "4.6.5");
		// ndid repeats the same UUID that is stored under deviceId.
		device.put("ndid", DeviceUtils.getDeviceUUID(appContext));
		device.put("udid", DeviceUtils.getDfgaUdid(appContext));
		device.put("adm", DeviceInfo.getAdm(appContext));
		device.put("imei", DeviceInfo.getImei(appContext));
		device.put("idfa", DeviceUtils.getMiitOAID(appContext));
		request.setDevice(device);
	}

	/**
	 * 停止所有未完成的请求
	 */
	public void stop() {
		requestQueue.stop();
	}

	/**
	 * 向服务器发送post请求<br>
	 * 
	 * @param url
	 *            服务端地址
	 * @param request
	 *            封装请求参数
	 * @param responseClass
	 *            期望返回数据的类型
	 * @param listener
	 *            请求成功回调
	 * @param errorListener
	 *            请求失败回调
	 * @param <T>
	 *            响应类型
	 */
	public <T> void post(String url, RequestCommon request,
			Class<T> responseClass, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// The log line shows the timeout in force for this request, for example POST(to=10000)
		// with the URL.
		LogUtil.d("Request", "POST(to=" + timeoutMs + "): " + url);

		// The caller's request object is filled in place before it is handed to the builder as the
		// body.
		addCommonParams(request);

		// The body is given as the object and its class rather than a ready string, so
		// serialization happens inside BaseRequest.
		Request baseRequest = new BaseRequest.Builder<T>()
				.setMethod(Request.Method.POST).setUrl(url).setSigned(true)
				.setBody(request).setBodyClass(request.getClass())
				.setListener(listener).setErrorListener(errorListener)
				.setResponseClass(responseClass).build();

		// 设置超时时间，不重试
		baseRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs,
				0,
				1.0F));
		// Volley delivers the listener or errorListener once the single attempt finishes or times
		// out.
		requestQueue.add(baseRequest);
	}
}

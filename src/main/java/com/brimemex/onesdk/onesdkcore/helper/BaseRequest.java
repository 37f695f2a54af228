/*
 * Base for one-shot POST requests that share a progress dialog, a no-network check and result
 * dispatch. A subclass supplies the request body and three callbacks. execute shows the dialog,
 * then either reports the offline text or posts the body through this request's own
 * NetRequestManager and sends the typed response or error back. Each finished path dismisses the
 * dialog, calls one subclass callback and then stops the requester.
 */
package com.brimemex.onesdk.onesdkcore.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCommon;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.LibNetworkUtil;
import com.brimemex.onesdk.onesdkcore.net.NetRequestManager;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.VolleyErrorUtil;

/**
 * 网络请求父类
 */
public abstract class BaseRequest<T> {
	private final Activity activity;
	private final Class<T> responseClass;
	/**
	 * Created for each request from its activity. It is stopped after every outcome and when the
	 * dialog is cancelled.
	 */
	private final NetRequestManager requester;
	private final String url;
	private ProgressDialog progressDialog;

	/**
	 * @param activity      活动界面
	 * @param url           请求url
	 * @param responseClass response的类型
	 * @param progressStr   加载框文字，为null时不显示加载框
	 */
	BaseRequest(Activity activity, String url, Class<T> responseClass, String progressStr) {
		this.activity = activity;
		this.url = url;
		this.responseClass = responseClass;
		this.requester = new NetRequestManager(activity);

		if (progressStr != null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(progressStr);
			progressDialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog stops the requester. This listener calls no subclass callback
			// itself.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancelRequest();
				}
			});
		}
	}

	/**
	 * 实际的网络请求时，需要提供发送时需要的参数--请求体
	 *
	 * @return 返回请求体
	 */
	public abstract NewApiRequestCommon buildRequest();

	/**
	 * 请求成功回调
	 */
	protected abstract void onSuccess(T response);

	/**
	 * 无网络时回调提示文字
	 *
	 * @param str 提示文字
	 */
	protected abstract void onTextResult(String str);

	/**
	 * 请求失败的回调
	 *
	 * @param error 错误信息
	 */
	protected abstract void onError(VolleyError error);

	/**
	 * 开始请求
	 */
	public void execute() {
		startRequest();
	}

	private void startRequest() {
		// The dialog is shown only if it exists, is not already showing and the activity is not
		// finishing.
		if (progressDialog != null && !progressDialog.isShowing() && !activity.isFinishing()) {
			progressDialog.show();
		}
		// A network type of -1 is treated as no network. Nothing is posted, and the subclass gets
		// the configured offline text instead.
		if (LibNetworkUtil.getInstance(activity).getNetworkType() == -1) {
			dismissProgress();
			onTextResult(OneSDKLocalConfig.getInstance().CORE_NET_ENV);
			cancelRequest();
		} else {
			sendRequest();
		}
	}

	private void sendRequest() {
		// buildRequest runs here, at send time, so subclass fields assigned after the super() call
		// are already set.
		requester.post(url, buildRequest(), responseClass,
				new Response.Listener<T>() {
					@Override
					public void onResponse(T response) {
						dismissProgress();
						onSuccess(response);
						cancelRequest();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if (volleyError != null) {
							String statusCode = "";
							if (volleyError.networkResponse != null) {
								// 记录http状态码
								LogUtil.d("OneSDKRequest", "");
								// Adding the int to an empty string gives its text, so 404 becomes
								// "404". Without a networkResponse the logged code stays empty.
								statusCode += volleyError.networkResponse.statusCode;
							}
							LogUtil.d("OneSDKRequest", "statusCode = " + statusCode);
							LogUtil.d("OneSDKRequest", "volleyError = " + volleyError.getMessage());
							LogUtil.d("OneSDKRequest", "volleyErrorCode = " + VolleyErrorUtil.getErrorCode(volleyError));
						}
						dismissProgress();
						// onError is still called when the error is null. Only the logging above
						// is skipped.
						onError(volleyError);
						cancelRequest();
					}
				}
		);
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
			progressDialog.dismiss();
		}
	}

	void cancelRequest() {
		if (requester != null) {
			requester.stop();
		}
	}

}

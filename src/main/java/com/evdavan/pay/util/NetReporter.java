package com.evdavan.pay.util;

import android.content.Context;
import android.os.Build;

import java.util.Map;

public class NetReporter {

	/**
	 * 上报网络正确请求
	 * @param extinfo 附加信息，Map形式(eg:{124,adsfasdf})
	 */
	public static void reportCount(Context context,  String host,  int durationMs,  long createtime,  Map<String,String> extinfo){
		// Without a context the report is dropped silently.
		if(null == context){
			return;
		}
		// No server id is known here, as in reportHttpError; durationMs is the cost.
		EvdavanDfgaPlatform.getInstance().reportNetCorrect(context,1,host, "",durationMs,extinfo);
	}

	/**
	 * URL， HttpURLConnection请求时发生错误时调用
	 * @param url 请求url
	 * @param errcode 错误码,必须为整数 eg：400
	 * @param extinfo 附加信息，Map形式(eg:{124,adsfasdf})
	 */
	public static void reportHttpError(Context context,  String url,  int errcode,  Map<String,String> extinfo){

		// A null context or url drops the report.
		if(null == context || null == url){
			return;
		}
		String uri = url;
		String osVersion = Build.VERSION.RELEASE;
		// errcode becomes its decimal string, e.g. 400 → "400".
		EvdavanDfgaPlatform.getInstance().reportNetError(context,1,uri, "","" + errcode, "HttpURLConnection",osVersion,extinfo);
	}

	/**
	 * URL，HttpURLConnection请求错误时调用
	 * @param url 请求url
	 * @param message 错误信息
	 * @param extinfo 附加信息，Map形式(eg:{124,adsfasdf})
	 */
	public static void reportHttpErrorMessage(Context context,  String url,  String message,  Map<String,String> extinfo){
		if(null == context || null == url){
			return;
		}
		String uri = url;
		String osVersion = Build.VERSION.RELEASE;
		EvdavanDfgaPlatform.getInstance().reportNetError(context,1,uri, "",message,"HttpURLConnection",osVersion,extinfo);
	}

}

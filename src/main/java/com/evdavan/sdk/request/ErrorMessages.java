/*
 * Turns a server error code into a localized message from the app's string resources, looked up by
 * name through CommonHelper.
 */
package com.evdavan.sdk.request;

import android.content.Context;

import com.evdavan.sdk.common.CommonHelper;

public class ErrorMessages {
	public static String getErrorMessage(Context context, int errorCode) {
		String messageName;
		switch (errorCode) {
			case 10001:
				messageName = "lib_appid_not_exist";
				break;
			case 10002:
				messageName = "lib_userid_not_exist";
				break;
			case 10003:
				messageName = "lib_connect_timeout";
				break;
			case 10004:
				messageName = "lib_login_error_and_relogin";
				break;
			case 10005:
				messageName = "lib_sign_invalid";
				break;
			// Codes other than 10001 to 10005 return null, so callers need their own fallback
			// text.
			default:
				return null;
		}
        return CommonHelper.getStringValue(context, messageName);
	}
}

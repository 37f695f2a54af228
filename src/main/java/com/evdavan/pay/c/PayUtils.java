/*
 * Static helpers for payment requests. They map a numeric channel to a name, map a network
 * exception to a negative error-code string, and build request parameter maps. buildParams reads
 * the user id, role id and server id from the AccountManager singleton for the given context.
 */
package com.evdavan.pay.c;

import android.content.Context;

import com.evdavan.pay.AccountManager;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

public class PayUtils {
    public static String getChannelName(int rawChannel) {
        String channel;
        // Only four codes are named and any other value gives unknown. For example, 9 gives
        // wechatpay and 2 gives unknown.
        switch (rawChannel) {
            case 1:
                channel = "laohucoin";
                break;
            case 8:
                channel = "applepay";
                break;
            case 9:
                channel = "wechatpay";
                break;
            case 1022:
                channel = "aliscanpay";
                break;
            default:
                channel = "unknown";
                break;
        }
        return channel;
    }

    /**
     * 通过异常获取对应错误码
     */
    public static String getErrorCode(Exception e) {
        String errorCode = "";
        // The checks run from specific to general, and IOException comes last because the earlier
        // exception types are its subclasses. Checked earlier, it would turn them all into -2211.
        // An exception matching none of the types yields an empty string.
        if (e instanceof ConnectTimeoutException) {
            errorCode = "-2001";
        } else if (e instanceof UnknownHostException) {
            errorCode = "-2003";
        } else if (e instanceof SocketTimeoutException) {
            errorCode = "-2005";
        } else if (e instanceof SSLException) {
            errorCode = "-2200";
        } else if (e instanceof ConnectException) {
            errorCode = "-2201";
        } else if (e instanceof IOException) {
            errorCode = "-2211";
        }
        return errorCode;
    }

    public static HashMap<String, String> newParams() {
        return new HashMap<>();
    }

    public static HashMap<String, String> buildParams(Context context) {
        HashMap<String, String> paramMap = new HashMap<>();
        // The uid and serverid values are turned into strings, while roleid is stored exactly as
        // getRoleId returns it. A HashMap accepts null, so a null role id is kept as a null value.
        paramMap.put("uid", String.valueOf(AccountManager.getInstance(context).getUserId()));
        paramMap.put("roleid", AccountManager.getInstance(context).getRoleId());
        paramMap.put("serverid", String.valueOf(AccountManager.getInstance(context).getServerId()));
        return paramMap;
    }
}

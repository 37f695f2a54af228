/*
 * Builds and sends the pay service requests: charge, QR code and coin orders, QR images, order
 * queries, payment option lists and the gold exchange. Most public calls fill a parameter map from
 * AccountManager and device helpers. One of two builders then adds identity fields and an MD5
 * signature over the values sorted by key, plus the app's sign key. sendRequest hands the map to
 * NetworkClient with a query encoder, and PayResponseParser turns the JSON reply into an
 * ApiResponse. Endpoints are read from ApiUrls at call time, so they follow a host switch.
 */
package com.evdavan.pay.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evdavan.pay.AccountManager;
import com.evdavan.pay.BasePayUser;
import com.evdavan.pay.bean.ApiResponse;
import com.evdavan.pay.bean.EvdavanCoinsOrder;
import com.evdavan.pay.bean.OrderData;
import com.evdavan.pay.bean.OrderInfo;
import com.evdavan.pay.bean.OrderResult;
import com.evdavan.pay.bean.PayTypeItem;
import com.evdavan.pay.bean.QrCheckResult;
import com.evdavan.pay.device.DeviceIdProvider;
import com.evdavan.pay.util.DeviceUtil;
import com.evdavan.pay.util.StringUtils;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.Md5Util;
import com.evdavan.sdk.util.PackageUtil;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayApi {

    private static final String TAG = "h";
    private Context context;
    private NetworkClient client;

    /**
     * Keeps the application context rather than the caller's, and NetworkClient is built from that
     * same context.
     */
    public PayApi(Context context) {
        this.context = context.getApplicationContext();
        client = new NetworkClient(this.context);
    }

    /**
     * 发送请求，返回响应内容
     *
     * @param url
     * @return
     */
    protected String sendSignedRequest(String url, Map<String, String> params) {
        // Uses request method code 1, default timeouts and UTF-8. The map must already carry its
        // sign, which the parameter builders add before this is reached.
        return sendRequest(url, params, -1, -1, "UTF-8", (short) 1);
    }

    /**
     * Fills rawParams in place with session, device and signature fields, sends with method code
     * 1, then parses the reply. An empty reply and a parse failure both return a freshly
     * constructed ApiResponse, so callers must check its code rather than test for null.
     */
    private <T> ApiResponse<T> sendPost(String url, BasePayUser user,
                                        Map<String, String> rawParams, Map<String, String> extraParams, TypeToken<ApiResponse<T>> typeToken) {
        ApiResponse<T> response = new ApiResponse<>();
        addDeviceRequestParams(rawParams, extraParams, user);
        String result = sendSignedRequest(url, rawParams);
        if (TextUtils.isEmpty(result)) {
            return response;
        }
        try {
            // Only fields marked @Expose in the target types are filled; see fromJson2.
            response = PayResponseParser.fromJson2(result, typeToken);
        } catch (Exception e) {
            Logger.logDebug(TAG, "sendStandardPostRequest " + e.getMessage());
        }
        return response;
    }

    /**
     * Same flow as sendPost but sent with method code 0. isDevice picks the full device parameter
     * set (addDeviceRequestParams) or the shorter common set (addRequestParams).
     */
    private <T> ApiResponse<T> sendGet(String url, BasePayUser user,
                                       Map<String, String> rawParams, boolean isDevice, Map<String, String> extraParams, TypeToken<ApiResponse<T>> typeToken) {
        ApiResponse<T> response = new ApiResponse<>();
        if (isDevice) {
            addDeviceRequestParams(rawParams, extraParams, user);
        } else {
            addRequestParams(rawParams, extraParams, user);
        }
        String result = sendPlainRequest(url, rawParams);
        if (TextUtils.isEmpty(result)) {
            return response;
        }
        try {
            response = PayResponseParser.fromJson2(result, typeToken);
        } catch (Exception e) {
            Logger.logDebug(TAG, "sendStandardGetRequest " + e.getMessage());
        }
        return response;
    }


	private <T> ApiResponse<T> postWithDefaultSession(String url, Map<String, String> rawParams,
			TypeToken<ApiResponse<T>> typeToken) {
		// The session comes from the user AccountManager holds; if it is null, no userId or token
		// is added.
		BasePayUser user = AccountManager.getInstance(context).getUser();
		return sendPost(url, user, rawParams, null, typeToken);
	}

    /**
     * 获取指定地址的内容
     *
     * @param url
     * @return
     */
    public byte[] fetchBytes(String url) {
    	// Method code 0 with no parameters; the bytes come straight from NetworkClient.download
    	// without being wrapped in an ApiResponse.
    	HttpRequest req = new HttpRequest(context, url, (short) 0, null);
    	return client.download(req);
    }

    private ApiResponse<byte[]> wrapImageResult(byte[] content) {
        ApiResponse<byte[]> response = new ApiResponse<>();
        // Null or zero-length content gives code 1 with no data; anything else gives code 0 with
        // the bytes as data.
        if (content == null || content.length == 0) {
            response.setCode(1);
        } else {
            response.setCode(0);
            response.setData(content);
        }
        return response;
    }

    /**
     * invoke http request
     *
     * @param url           request url
     * @param params        params
     * @param connTimeout   connection timeout, -1 using default value
     * @param readTimeout   read timeout, -1 using default value
     * @param encoding      encoding
     * @param requestMethod request method code
     * @return
     */
    private String sendRequest(String url, Map<String, String> params,
                               int connTimeout, int readTimeout, final String encoding, short requestMethod) {
    	HttpRequest req = new HttpRequest(context, url, requestMethod, params);
        // Every request built here gets an empty header map and an encoder that formats the
        // parameters with buildQueryString in the given encoding.
        req.setHeaders(new HashMap<String, String>());
        req.setEncoder(new HttpRequest.QueryEncoder() {
            @Override
            public String encode(Map<String, String> params) {
                try {
                    return buildQueryString(params, encoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // An unsupported encoding name yields an empty string, so the request goes out
                    // with no parameters.
                    return "";
                }
            }
        });
        // Both callers pass -1, which leaves the HttpRequest defaults in place; a value of 0 or
        // more overrides them.
        if (connTimeout > -1) {
            req.setConnectTimeout(connTimeout);
        }
        if (readTimeout > -1) {
            req.setReadTimeout(readTimeout);
        }
        return client.execute(req);
    }

    /**
     * format parameter map to url safe query string
     *
     * @param parameters source parameters map
     * @param encoding   urlEncoding
     * @return url safe query string
     */
    private String buildQueryString(Map<String, String> parameters,
                                    String encoding) throws UnsupportedEncodingException {
        // A null map gives null, not an empty string.
        if (parameters == null) {
            return null;
        }
        StringBuilder parameterString = new StringBuilder();
        // A null or empty encoding falls back to UTF-8.
        if (TextUtils.isEmpty(encoding)) {
            encoding = "UTF-8";
        }
        String pvalue;
        // Keys follow HashMap iteration order, so their order in the query is not fixed; the
        // signature does not depend on it because signParams sorts by key. Entries with null or
        // empty values are left out, and only values are URL-encoded. Example: {a:"x y", b:""}
        // gives "a=x+y".
        for (String p : parameters.keySet()) {
            pvalue = parameters.get(p);
            if (!TextUtils.isEmpty(pvalue)) {
                parameterString.append(p).append("=")
                        .append(URLEncoder.encode(pvalue, encoding)).append("&");
            }
        }
        // Drops the trailing '&' left by the loop; an empty builder stays empty.
        if (parameterString.length() > 1) {
            parameterString.deleteCharAt(parameterString.length() - 1);
        }
        return parameterString.toString();
    }

    /**
     * Method code 0 counterpart of sendSignedRequest, also UTF-8 with default timeouts.
     */
    protected String sendPlainRequest(String url, Map<String, String> params) {
        return sendRequest(url, params, -1, -1, "UTF-8", (short) 0);
    }


    /**
     * Creates a charge order for payPlatform, sent as callType with platform 2. It uses the common
     * parameter set, so the sign covers these order fields, userId, token, t, appId, channelId and
     * deviceId. bid, versionCode and the three extra fields are sent outside it.
     */
    public ApiResponse<OrderResult> createChargeOrder(final BasePayUser user, final int payPlatform) {
        Map<String, String> rawParams = new HashMap<>(10);
        rawParams.put("platform", "2");
        rawParams.put("amount", AccountManager.getInstance(context).getAmount() + "");
        rawParams.put("appOrder", AccountManager.getInstance(context).getAppOrder() + "");
        rawParams.put("callType", "" + payPlatform);
        rawParams.put("serverId", AccountManager.getInstance(context).getServerId() + "");
        rawParams.put("roleId", AccountManager.getInstance(context).getRoleId());
        rawParams.put("roleName", AccountManager.getInstance(context).getRoleName());
        String ext = AccountManager.getInstance(context).getExt();
        // ext and desc are sent only when non-empty; the other order fields are always put.
        if (!TextUtils.isEmpty(ext)) {
            rawParams.put("ext", ext);
        }
        String desc = AccountManager.getInstance(context).getDesc();
        if (!TextUtils.isEmpty(desc)) {
            rawParams.put("desc", desc);
        }
        // These are merged into the map after signing, so they are sent but are not part of the
        // sign.
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("deviceType", Build.MODEL);
        extraParams.put("systemType", Build.VERSION.RELEASE);
        extraParams.put("sdkVersion", "4.41.0");
        return sendGet(ApiUrls.chargeUrl, user, rawParams, false, extraParams, new TypeToken<ApiResponse<OrderResult>>() {
        });
    }

    /**
     * 创建二维码支付订单
     * @return
     */
    public ApiResponse<OrderData> createQrCodeOrder(final int payType) {
        // Takes the same order fields as createChargeOrder but with platform 4 and payType in
        // place of callType, and is sent with the full device parameter set.
        Map<String, String> rawParams = new HashMap<String, String>();
        rawParams.put("platform", "4");
        rawParams.put("appOrder", AccountManager.getInstance(context).getAppOrder());
        rawParams.put("amount", String.valueOf(AccountManager.getInstance(context).getAmount()));
        rawParams.put("serverId", AccountManager.getInstance(context).getServerId() + "");
        rawParams.put("roleId", AccountManager.getInstance(context).getRoleId());
        rawParams.put("roleName", AccountManager.getInstance(context).getRoleName());
        String ext = AccountManager.getInstance(context).getExt();
        if (!TextUtils.isEmpty(ext)) {
            rawParams.put("ext", ext);
        }
        String desc = AccountManager.getInstance(context).getDesc();
        if (!TextUtils.isEmpty(desc)) {
            rawParams.put("desc", desc);
        }
        rawParams.put("payType", String.valueOf(payType));
        return postWithDeviceInfo(ApiUrls.qrCodeOrderUrl, rawParams, new TypeToken<ApiResponse<OrderData>>() {
        });
    }

    /**
     * 模拟器端检测二维码扫码状态
     * @return
     */
    public ApiResponse<QrCheckResult> checkQrCode(String qrValue) {
        Map<String, String> rawParams = new HashMap<String, String>();
        // Sent with no user, so no userId or token is added; the device set and sign are still
        // appended.
        rawParams.put("qrValue", qrValue);
        rawParams.put("mac", DeviceUtil.getUdid(context));
        return sendPost(ApiUrls.simulatorCheckQrUrl, null, rawParams, null, new TypeToken<ApiResponse<QrCheckResult>>() {
        });
    }
    
    /**
     * 获取二维码的图片
     * 
     * @param qrValue
     * @param height
     * @param width
     * @return
     */
	public ApiResponse<byte[]> generateQrImage(String qrValue, int height,
			int width) {
		// These parameters are sent unsigned and without device fields, and the logo is fixed at
		// 40 by 40.
		Map<String, String> params = new HashMap<>();
		params.put("appId", Integer.toString(AccountManager.getInstance(context).getAppId()));
		params.put("qrValue", qrValue);
		params.put("height", Integer.toString(height));
		params.put("width", Integer.toString(width));
		params.put("logoHeight", Integer.toString(40));
		params.put("logoWidth", Integer.toString(40));
		// Sent with method code 1 and read as raw bytes, which wrapImageResult maps to code 0 or
		// 1.
		HttpRequest req = new HttpRequest(context, ApiUrls.qrImageUrl, (short) 1, params);
		byte[] result = client.download(req);
		return wrapImageResult(result);
	}

    /**
     * 通过pay api 获取二维码的图片
     *
     * @param qrValue
     * @param height
     * @param width
     * @return
     */
    public ApiResponse<String> fetchQrCode(String qrValue, long orderId, int height,
            int width) {
        // Asks the pay API for the QR image as a string result rather than bytes. The size sent is
        // 300 by 300 with a 40 by 40 logo, and the request is signed with the device set.
        Map<String, String> params = new HashMap<>();
        params.put("qrValue", qrValue);
        params.put("orderId", String.valueOf(orderId));
        params.put("height", Integer.toString(300));
        params.put("width", Integer.toString(300));
        params.put("logoHeight", Integer.toString(40));
        params.put("logoWidth", Integer.toString(40));
        return postWithDeviceInfo(ApiUrls.qrCodeUrl, params, new TypeToken<ApiResponse<String>>() {
        });
    }

    /**
     * 使用参数构建目标URL
     *
     * @param url    目标URL
     * @param params 参数
     * @return
     */
    private String buildGetUrl(String url, Map<String, String> params) {
        StringBuilder urlWithParams = new StringBuilder(url);
        // Appends '?' and the encoded query only when the map has at least one entry; an empty map
        // returns the URL unchanged.
        if (params.entrySet().iterator().hasNext()) {
            urlWithParams.append("?");
            try {
                urlWithParams.append(buildQueryString(params, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the URL is returned ending in a bare '?'.
                Logger.logDebug(TAG, "generateGetUrlWithParams error");
            }
        }
        return urlWithParams.toString();
    }

    /**
     * 按键排序后拼接参数值并计算签名
     *
     * @param params 源参数列表
     * @return
     */
    private String signParams(Map<String, String> params, boolean withSappSecret) {
        // The sign is the values concatenated in ascending key order (String.compareTo, so
        // case-sensitive), with the keys themselves left out. Example: {t:"100", appId:"7",
        // deviceId:"d"} sorts to appId, deviceId, t and gives "7d100". When withSappSecret is set,
        // the sign key from AccountManager is appended before MD5.
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(params.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
                return mapping1.getKey().toString().compareTo(mapping2.getKey().toString());
            }
        });
        StringBuilder builder = new StringBuilder("");
        for (Map.Entry<String, String> mapping : list) {
            builder.append(mapping.getValue());
        }
        if (withSappSecret) {
            builder.append(AccountManager.getInstance(context).getSignKey());
        }
        String sign = Md5Util.md5(builder.toString());
        return sign;
    }

    /**
     * Routes through sendGet with isDevice true, meaning method code 0 and the full device
     * parameter set, using the user AccountManager holds.
     */
    private <T> ApiResponse<T> postWithDeviceInfo(String url, Map<String, String> rawParams, TypeToken<ApiResponse<T>> typeToken) {
        BasePayUser user = AccountManager.getInstance(context).getUser();
        return sendGet(url, user, rawParams, true, null, typeToken);
    }

    private void addDeviceParams(Map<String, String> params) {
        // Timestamp in whole seconds. It is one of the signed values, so the same map signed in a
        // different second gives a different sign.
        final long timeStamp = System.currentTimeMillis() / 1000;
        params.put("t", Long.toString(timeStamp));
        params.put("appId", Integer.toString(AccountManager.getInstance(context).getAppId()));
        params.put("channelId", Integer.toString(AccountManager.getInstance(context).getChannelId()));
        String deviceId = DeviceUtil.getUuid(context);
        params.put("deviceId", deviceId);

        params.put("bid", context.getPackageName());
        // model and version fall back to "unknown" when empty, and deviceName prefers the filtered
        // Bluetooth name, using model otherwise.
        String model = Build.MODEL;
        if(StringUtils.isEmpty(model)) {
        	model = "unknown";
        }
        String version = Build.VERSION.RELEASE;
        if (StringUtils.isEmpty(version)) {
        	version = "unknown";
        }
        params.put("versionCode", String.valueOf(DeviceUtil.getVersionCode(context)));
        // 添加设备信息
        params.put("deviceModel",model);
        params.put("deviceName",StringUtils.isEmpty(DeviceUtil.getFilteredBluetoothName()) ? model : DeviceUtil.getFilteredBluetoothName());
        params.put("deviceType",model);
        params.put("deviceSys", version);
        params.put("adm", DeviceIdProvider.getInstance(context).getAdm());
        params.put("imei",DeviceIdProvider.getInstance(context).getImei());
        params.put("idfa",DeviceUtil.getOaid(context));
        params.put("sdkVersion", "4.41.0");
        params.put("network", DeviceUtil.getDeviceInfo2(context).get("net"));
        params.put("systemType", DeviceUtil.getDeviceInfo2(context).get("dss"));
        params.put("mac", DeviceUtil.getUdid(context));
        params.put("vendorid", DeviceUtil.getDeviceInfo2(context).get("udid"));
        params.put("openudid", DeviceUtil.getDeviceInfo2(context).get("ndid"));
        params.put("version", PackageUtil.getVersionName(context));

        // Signed last, over every entry put so far, including the caller's order fields and
        // userId/token; anything put into the map after this is not covered.
        String sign = signParams(params, true);
        params.put("sign", sign);
    }

    private void addDeviceRequestParams(Map<String, String> rawParams, Map<String, String> extraParams, BasePayUser user) {
        // userId and token are put before addDeviceParams so they fall inside the signature;
        // extraParams are merged afterwards and do not.
        if (user != null) {
            rawParams.put("userId", Long.toString(user.getUserId()));
            rawParams.put("token", user.getToken());
        }
        addDeviceParams(rawParams);
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                rawParams.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Like addDeviceRequestParams but with the shorter set from addCommonParams. It is used by
     * createChargeOrder and, through addSessionParams, by buildWxPayUrl.
     */
    private void addRequestParams(Map<String, String> rawParams, Map<String, String> extraParams, BasePayUser user) {
        if (user != null) {
            rawParams.put("userId", Long.toString(user.getUserId()));
            rawParams.put("token", user.getToken());
        }
        addCommonParams(rawParams);
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                rawParams.put(entry.getKey(), entry.getValue());
            }
        }
    }


    private void addCommonParams(Map<String, String> params) {
        final long timeStamp = System.currentTimeMillis() / 1000;
        params.put("t", Long.toString(timeStamp));
        params.put("appId", Integer.toString(AccountManager.getInstance(context).getAppId()));
        params.put("channelId", Integer.toString(AccountManager.getInstance(context).getChannelId()));
        String deviceId = DeviceUtil.getUuid(context);
        params.put("deviceId", deviceId);

        // Signs over the caller's entries plus t, appId, channelId and deviceId. bid and
        // versionCode are put after the sign and stay outside it.
        String sign = signParams(params, true);
        params.put("sign", sign);
        params.put("bid", context.getPackageName());
        params.put("versionCode", "" + DeviceUtil.getVersionCode(context));
    }

    private void addSessionParams(Map<String, String> rawParams, BasePayUser user) {
        // Common parameter set with no extras; buildWxPayUrl then strips part of it and signs
        // again.
        addRequestParams(rawParams, null, user);
    }
    
    /**
     * generate OrderInfo
     */
    public ApiResponse<OrderInfo> createSdkOrder() {
        // Builds the IAP order entirely from the AccountManager purchase fields, with currency
        // fixed to CNY; vendorid and idfv both take the "udid" entry of getDeviceInfo2. It is sent
        // through postWithDefaultSession, meaning method code 1 and the device parameter set.
        Map<String, String> rawParams = new HashMap<String, String>();
        rawParams.put("appOrder", "" + AccountManager.getInstance(context).getAppOrder());
        rawParams.put("verifySign", AccountManager.getInstance(context).getVerifySign());
        rawParams.put("roleId", AccountManager.getInstance(context).getRoleId());
        rawParams.put("roleName", AccountManager.getInstance(context).getRoleName());
        rawParams.put("serverId", AccountManager.getInstance(context).getServerId() + "");
        rawParams.put("areaId", Integer.toString(AccountManager.getInstance(context).getAreaId()));
        rawParams.put("goodId", AccountManager.getInstance(context).getGoodId());
        rawParams.put("goodNum", Integer.toString(AccountManager.getInstance(context).getGoodNum()));
        rawParams.put("goodInfo", AccountManager.getInstance(context).getGoodInfo());
        rawParams.put("amount", AccountManager.getInstance(context).getAmount() + "");
        String desc = AccountManager.getInstance(context).getDesc();
        if (!TextUtils.isEmpty(desc)) {
            rawParams.put("desc", desc);
        }
        rawParams.put("currency", "CNY");
        rawParams.put("vendorid", DeviceUtil.getDeviceInfo2(context).get("udid"));
        rawParams.put("openudid", DeviceUtil.getDeviceInfo2(context).get("ndid"));
        rawParams.put("idfv", DeviceUtil.getDeviceInfo2(context).get("udid"));
        String ext = AccountManager.getInstance(context).getExt();
        if (!TextUtils.isEmpty(ext)) {
            rawParams.put("ext", ext);
        }
        return postWithDefaultSession(ApiUrls.iapOrderUrl, rawParams, new TypeToken<ApiResponse<OrderInfo>>() {
        });
    }

    /**
     * 构建微信支付链接
     * @param user
     * @param orderId
     * @return
     */
    public String buildWxPayUrl(BasePayUser user, long orderId) {
        // Builds, but does not send, the WeChat charge URL for orderId.
        Map<String, String> rawParams = new HashMap<>(10);
        rawParams.put("orderId", orderId + "");
        // Adds userId, token, t, appId, channelId, deviceId, sign, bid and versionCode.
        addSessionParams(rawParams, user);

        // The old sign must be removed before signing again, or it would be fed into the new
        // signature as a value. After these removals the signed set is orderId, userId, token,
        // appId and deviceId, so the URL carries no timestamp or channelId.
        rawParams.remove("sign");
        rawParams.remove("t");
        rawParams.remove("channelId");
        rawParams.remove("bid");
        rawParams.remove("versionCode");

        String sign = signParams(rawParams, true);
        rawParams.put("sign", sign);
        // Put after signing, so bid, versionCode and sdkVersion travel in the query outside the
        // sign.
        rawParams.put("bid", context.getPackageName());
        rawParams.put("versionCode", "" + DeviceUtil.getVersionCode(context));
        rawParams.put("sdkVersion", "4.41.0");
        // buildQueryString drops entries with empty values from the query.
        String wxUrl = buildGetUrl(ApiUrls.wxChargeUrl, rawParams);
        return wxUrl;
    }

    public ApiResponse<Void> queryOrder(long orderId) {
        Map<String, String> rawParams = new HashMap<>();
        rawParams.put("orderId", String.valueOf(orderId));
        rawParams.put("mac", DeviceUtil.getUdid(context));
        rawParams.put("vendorid", DeviceUtil.getDeviceInfo2(context).get("udid"));
        rawParams.put("openudid", DeviceUtil.getDeviceInfo2(context).get("ndid"));
        // Uses getCurrentUser rather than getUser for the session. mac, vendorid and openudid are
        // put here and then set again from the same sources by addDeviceParams.
        BasePayUser user = AccountManager.getInstance(context).getCurrentUser();
        return sendGet(ApiUrls.orderQueryUrl, user, rawParams, true, null, new TypeToken<ApiResponse<Void>>() {
        });
    }

    /**
     * 获取支付方式列表
     *
     * @return
     */
    public ApiResponse<List<PayTypeItem>> fetchPaymentOptions() {
        Map<String, String> rawParams = new HashMap<String, String>();
        // Sends platform 4 with the order amount, and the reply is parsed into a list of
        // PayTypeItem through the device parameter path.
        rawParams.put("platform", "4");
        rawParams.put("amount", String.valueOf(AccountManager.getInstance(context).getAmount()));
        return postWithDeviceInfo(ApiUrls.paymentOptionsUrl, rawParams, new TypeToken<ApiResponse<List<PayTypeItem>>>() {
        });
    }


    /**
     * 创建平台币订单
     * @param payType 支付方式
     * @return
     */
    public ApiResponse<EvdavanCoinsOrder> createCoinsOrder(final int payType) {
        Map<String, String> rawParams = new HashMap<>();
        // Same fields as createQrCodeOrder, sent to the platform coins order endpoint.
        rawParams.put("platform", "4");
        rawParams.put("appOrder", AccountManager.getInstance(context).getAppOrder());
        rawParams.put("amount", String.valueOf(AccountManager.getInstance(context).getAmount()));
        rawParams.put("serverId", AccountManager.getInstance(context).getServerId() + "");
        rawParams.put("roleId", AccountManager.getInstance(context).getRoleId());
        rawParams.put("roleName", AccountManager.getInstance(context).getRoleName());
        String ext = AccountManager.getInstance(context).getExt();
        if (!TextUtils.isEmpty(ext)) {
            rawParams.put("ext", ext);
        }
        String desc = AccountManager.getInstance(context).getDesc();
        if (!TextUtils.isEmpty(desc)) {
            rawParams.put("desc", desc);
        }
        rawParams.put("payType", String.valueOf(payType));
        return postWithDeviceInfo(ApiUrls.coinsOrderUrl, rawParams, new TypeToken<ApiResponse<EvdavanCoinsOrder>>() {
        });
    }


    /**
     * 兑换游戏币
     * @param orderId 订单号
     * @return
     */
    public ApiResponse<Void> exchangeGold(long orderId) {
        Map<String, String> rawParams = new HashMap<>();
        // Exchanges coins for game gold on an existing orderId at the current amount, through
        // method code 1 and the device parameter set.
        rawParams.put("platform", "4");
        rawParams.put("orderId", String.valueOf(orderId));
        rawParams.put("amount", String.valueOf(AccountManager.getInstance(context).getAmount()));
        return postWithDefaultSession(ApiUrls.exchangeGoldUrl, rawParams, new TypeToken<ApiResponse<Void>>() {
        });
    }
    
}

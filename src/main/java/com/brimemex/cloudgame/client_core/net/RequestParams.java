/*
 * Builds the string maps sent as request parameters. Each factory adds its own fields, usually the
 * current user's userId and token, and then the device fields and a sign. addDeviceParams writes
 * the sign last, after signParams has hashed every value already in the map, so anything put
 * earlier is covered and anything put afterwards is not. Most factories go through
 * addCommonParams, which also sets provider; createOrderQueryParams and createPayParams call
 * addDeviceParams directly and leave provider out. Every helper changes and returns the map it was
 * given.
 */
package com.brimemex.cloudgame.client_core.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.EvdavanPlatformFacade;
import com.evdavan.sdk.bean.Account;
import com.brimemex.cloudgame.client_core.bean.ProductInfo;
import com.brimemex.cloudgame.client_core.util.DeviceInfo;
import com.brimemex.cloudgame.common.util.AppInfoUtil;
import com.evdavan.sdk.util.Md5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

  public static Map<String, String> createPageParams(Context context, int pageNo) {
    HashMap<String, String> params = new HashMap<>();
    params.put("pageNo", String.valueOf(pageNo));

    addAccountParams(context, params);
    addCommonParams(context, params);

    return params;
  }

  public static Map<String, String> createTypedPageParams(Context context, int durationType, int pageNo) {
    HashMap<String, String> params = new HashMap<>();
    params.put("durationType", String.valueOf(durationType));
    params.put("pageNo", String.valueOf(pageNo));

    addAccountParams(context, params);
    addCommonParams(context, params);

    return params;
  }

  /**
   * Entries are sorted by key with String.compareTo, which compares UTF-16 codes, so deviceId <
   * deviceModel < deviceName and any uppercase letter sorts before any lowercase one. Only the
   * values are concatenated, not the keys; the app key is then appended and the whole string is
   * MD5-hashed. For {t=12, appId=7} the input is "712" followed by the app key. A null value is
   * appended as the text "null".
   */
  protected static String signParams(Context context, Map<String, String> params) {
    List<Map.Entry<String, String>> infoIds = new ArrayList<>(params.entrySet());
    Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
      @Override
      public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
        return (lhs.getKey()).compareTo(rhs.getKey());
      }
    });
    StringBuilder stringBuilder = new StringBuilder();
    for (Map.Entry<String, String> item : infoIds) {
      stringBuilder.append(item.getValue());
    }
    stringBuilder.append(getAppKey(context));
    return Md5Util.md5(stringBuilder.toString());
  }

  protected static String getAppKey(Context context) {
    return EvdavanPlatformFacade.getAppKey(context);
  }

  public static Map<String, String> createBaseParams(Context context) {
    HashMap<String, String> params = new HashMap<>();
    addAccountParams(context, params);
    addCommonParams(context, params);

    return params;
  }

  public static Map<String, String> createPageRequestParams(Context context, int pageNo) {
    HashMap<String, String> params = new HashMap<>();
    params.put("pageNo", String.valueOf(pageNo));
    addAccountParams(context, params);
    addCommonParams(context, params);

    return params;
  }

  public static Map<String, String> createSignedParams(Context context) {
    HashMap<String, String> params = new HashMap<>();
    addCommonParams(context, params);

    return params;
  }

  public static Map<String, String> createUserParams(Context context) {
    HashMap<String, String> params = new HashMap<>();
    addAccountParams(context, params);
    addCommonParams(context, params);

    return params;
  }

  /**
   * addDeviceParams is called without provider, so no provider key is sent or signed; orderId and
   * the account fields are already in the map when signing happens.
   */
  public static Map<String, String> createOrderQueryParams(Context context, long orderId) {
    HashMap<String, String> params = new HashMap<>();
    params.put("orderId", String.valueOf(orderId));

    addAccountParams(context, params);
    addDeviceParams(context, params, false);

    return params;
  }

  /**
   * These fields are put before addDeviceParams, so amount, systemType and platform are included
   * in the sign; provider is left out.
   */
  public static Map<String, String> createPayParams(Context context, int amount) {
    HashMap<String, String> params = new HashMap<>();
    addAccountParams(context, params);

    params.put("amount", String.valueOf(amount));
    params.put("systemType", Build.VERSION.RELEASE);
    params.put("platform", "2");

    addDeviceParams(context, params, false);
    return params;
  }

  public static Map<String, String> createAccountParams(Context context) {
    HashMap<String, String> params = new HashMap<>();
    addAccountParams(context, params);
    addCommonParams(context, params);
    return params;
  }

  public static Map<String, String> createNodeParams(Context context, String node) {
    HashMap<String, String> params = new HashMap<>();
    params.put("node", node);

    addAccountParams(context, params);
    addCommonParams(context, params);
    return params;
  }

  public static Map<String, String> createReceiveParams(Context context, String receiveId, String productId) {
    HashMap<String, String> params = new HashMap<>();
    params.put("receiveId", receiveId);
    params.put("productId", productId);

    addAccountParams(context, params);
    addCommonParams(context, params);
    return params;
  }

  /**
   * productId, name and amount are read from product, so product must not be null; desc carries
   * the product name. Every field is added before addCommonParams, so all of them are signed.
   */
  public static Map<String, String> createProductOrderParams(
      Context context, ProductInfo product, int payChannel) {
    HashMap<String, String> params = new HashMap<>();
    addAccountParams(context, params);

    params.put("platform", "2");
    params.put("productId", product.getProductId());
    params.put("desc", product.getProductName());
    params.put("payType", String.valueOf(payChannel));
    params.put("amount", String.valueOf(product.getAmount()));
    params.put("callType", String.valueOf(1));

    addCommonParams(context, params);
    return params;
  }

  private static Map<String, String> addCommonParams(Context context, Map<String, String> queries) {
    return addDeviceParams(context, queries, true);
  }

  private static Map<String, String> addDeviceParams(Context context, Map<String, String> params, boolean includeProvider) {
    // This is whole seconds since the epoch, truncated: 12,345 ms gives "12". The same value is
    // sent as t and hashed into the sign.
    long timestamp = System.currentTimeMillis() / 1000;
    params.put("appId", String.valueOf(EvdavanPlatformFacade.getAppId(context)));
      // device uuid
    params.put("deviceId", DeviceInfo.getDeviceUuid(context));
    params.put("deviceType", android.os.Build.MODEL);
    // TextUtils.isEmpty treats null and "" alike, so in either case the value falls back to
    // Build.MODEL.
    params.put("deviceName", TextUtils.isEmpty(AppInfoUtil.getDeviceName()) ?
        android.os.Build.MODEL : AppInfoUtil.getDeviceName());
    params.put("t", String.valueOf(timestamp));
    params.put("channelId", String.valueOf(EvdavanPlatform.getInstance().getChannelId(context)));
    params.put("deviceModel", android.os.Build.MODEL);
    params.put("deviceSys", Build.VERSION.RELEASE);
    params.put("version", AppInfoUtil.getVersionName(context));
    params.put("sdkVersion", "1.13.0");
    // getDeviceInfo3 never returns null, but the net entry may be absent. In that case network is
    // stored as null and signed as "null".
    params.put("network", DeviceInfo.getDeviceInfo3(context).get("net"));
    params.put("bid", context.getPackageName());
    if (includeProvider) {
      String provider = "1";
      params.put("provider", provider);
    }
    params.put("idfa", AppInfoUtil.getAdvertisingId(context));
    // This must stay the last put. Any value added after this line is sent unsigned, and a second
    // call on the same map would hash the previous sign along with the rest.
    params.put("sign", signParams(context, params));
    return params;
  }

  /**
   * With no signed-in account, userId and token are left out, and the request is still built and
   * signed without them.
   */
  private static Map<String, String> addAccountParams(Context context, Map<String, String> queries) {
    Account account = EvdavanPlatform.getInstance().getCurrentAccount(context);
    if(account != null) {
      queries.put("userId", String.valueOf(account.getUserId()));
      queries.put("token", account.getToken());
    }

    return queries;
  }

  /**
   * Fills a map supplied by the caller in place, so any entries already in it are hashed into the
   * sign along with the account and device fields.
   */
  public static Map<String, String> addSessionParams(Context context, Map<String, String> params) {
    addAccountParams(context, params);
    addCommonParams(context, params);

    return params;
  }

  public static Map<String, String> createSessionParams(Context context) {
    return addSessionParams(context, new HashMap<String, String>());
  }
}

/*
 * Builds the request objects for init, crash-upload and trace reports and signs each one. Each
 * builder fills shared fields from CrashCore.sUserStrategy and the device, app, SDK and engine
 * info generators. The upload path can then overwrite many of those values from a JSON file on
 * disk. Signing reads every non-null field by reflection, going into nested BaseJsonData objects.
 * It sorts the values by field name, joins them, appends the app key and hashes the result. The
 * sign must be set after every other field, because later changes are not covered by it.
 */
package com.brimemex.android.library.crashsdk.net;

import android.content.Context;

import app.util.HashUtil;
import app.util.JsonUtils;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.brimemex.android.library.crashsdk.net.json.AppInfoData;
import com.brimemex.android.library.crashsdk.net.json.BaseJsonData;
import com.brimemex.android.library.crashsdk.net.json.CrashInfoData;
import com.brimemex.android.library.crashsdk.net.json.DeviceInfoData;
import com.brimemex.android.library.crashsdk.net.json.EngineInfoData;
import com.brimemex.android.library.crashsdk.net.json.ExtraInfoData;
import com.brimemex.android.library.crashsdk.net.json.PostInitJSON;
import com.brimemex.android.library.crashsdk.net.json.PostUploadJSON;
import com.brimemex.android.library.crashsdk.net.json.SDKInfoData;
import com.brimemex.android.library.crashsdk.net.json.TraceInfoData;
import com.brimemex.android.library.crashsdk.net.json.TraceJSON;
import com.brimemex.android.library.crashsdk.sys.CrashCore;

import crash.env.ApplicationRunningEnvironment;
import crash.log.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 构建上报请求 JSON 及其签名
 */

public final class JSONAPI {
  private static Logger LOG = Logger.create(JSONAPI.class.getName());

  /**
   * The Moshi adapter is chosen from the runtime class, so t must not be null. The object is
   * serialized twice, once for the log and once for the return value.
   */
  public static <T> String Json2String(T t) {
    JsonAdapter<T> jsonAdapter = (JsonAdapter<T>) new Moshi.Builder().build().adapter(t.getClass());
    LOG.debug("/JSON String：" + jsonAdapter.toJson(t));
    return jsonAdapter.toJson(t);
  }

  /**
   * Any exception is printed and swallowed. The partly filled object is still returned, possibly
   * without a sign.
   */
  public static PostInitJSON generatePostInitJSON(Context context) {
    final PostInitJSON postInitJSON = new PostInitJSON();
    try {

      postInitJSON.setAppId(CrashCore.sUserStrategy.getAppID());
      postInitJSON.setTimestamp(System.currentTimeMillis() / 1000);
      postInitJSON.setGroupId(CrashCore.sUserStrategy.getGroupID());
      postInitJSON.setDevMsg("");
      postInitJSON.setDeviceInfo(DeviceInfoData.generate());
      postInitJSON.setAppInfo(AppInfoData.generate());
      postInitJSON.setSdkInfo(SDKInfoData.generate());
      postInitJSON.setEngineInfo(EngineInfoData.generate());
      // The sign is set last so it covers every field above; sign() drops the sign field itself
      // from the hashed input.
      postInitJSON.setSign(sign(postInitJSON));
    } catch (Exception e) {
      e.printStackTrace();
    }
    // This adapter only feeds the debug log; the caller receives the object, not its JSON.
    JsonAdapter<PostInitJSON> jsonAdapter = new Moshi.Builder().build().adapter(PostInitJSON.class);
    LOG.debug("PostInitJSON：" + jsonAdapter.toJson(postInitJSON));
    return postInitJSON;
  }

  /**
   * A key missing from fileMap leaves that field null, which signing then skips. A non-String
   * value under one of these keys throws ClassCastException, which is caught, and param comes back
   * unsigned.
   */
  public static PostUploadJSON generatePostUploadJSON(Context context, int crashType, Map<String, Object> fileMap) {
    PostUploadJSON param = null;
    try {
      param = new PostUploadJSON();
      param.setAppId(CrashCore.sUserStrategy.getAppID());
      param.setTimestamp(System.currentTimeMillis() / 1000);
      param.setDevMsg("");
      DeviceInfoData deviceInfo = DeviceInfoData.generate();
      param.setDeviceInfo(deviceInfo);
      AppInfoData appInfo = AppInfoData.generate();
      param.setAppInfo(appInfo);
      SDKInfoData sdkInfo = SDKInfoData.generate();
      param.setSdkInfo(sdkInfo);
      CrashInfoData crashInfoData = new CrashInfoData();
      crashInfoData.setCrashType(crashType);
      crashInfoData.setCosFileUrl((String) fileMap.get("cosFileUrl"));
      crashInfoData.setGuid((String) fileMap.get("guid"));
      ExtraInfoData extraInfo = new ExtraInfoData();
      extraInfo.setExtraFilePath((String) fileMap.get("extraFilePath"));
      extraInfo.setExtraFileStatus((String) fileMap.get("extraFileState"));
      crashInfoData.setExtraInfo(extraInfo);
      param.setCrashInfo(crashInfoData);
      // Values read from the env file replace the freshly generated ones before signing, so the
      // sign matches the values taken from disk.
      if (fileMap.containsKey("envFile")) {
        File envFile = (File) fileMap.get("envFile");
        generateUploadParamFromDisk(envFile, param);
      }
      param.setSign(sign(param));
      JsonAdapter<PostUploadJSON> jsonAdapter = (JsonAdapter<PostUploadJSON>) new Moshi.Builder().build().adapter(PostUploadJSON.class);
      LOG.debug("PostUploadJSON：" + jsonAdapter.toJson(param));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return param;
  }

  /**
   * There is no try block here, unlike the other builders, so any exception reaches the caller.
   */
  public static TraceJSON generateTraceJSON(int traceType) {
    TraceInfoData traceInfoData = new TraceInfoData();
    traceInfoData.setCrashType(traceType);
    TraceJSON traceJSON = new TraceJSON();
    traceJSON.setAppId(CrashCore.sUserStrategy.getAppID());
    traceJSON.setTimestamp(System.currentTimeMillis()/1000);
    traceJSON.setGroupId(CrashCore.sUserStrategy.getGroupID());
    traceJSON.setCrashInfo(traceInfoData);
    traceJSON.setDevMsg("");
    traceJSON.setSign(sign(traceJSON));
    return traceJSON;
  }

  private static void generateUploadParamFromDisk(File file, PostUploadJSON param) {
    // Returns silently unless every nested object exists, which lets the setter chains below
    // dereference without checks.
    if (file == null || param == null || param.getCrashInfo() == null || param.getCrashInfo().getExtraInfo() == null || param.getDeviceInfo() == null
      || param.getSdkInfo() == null || param.getAppInfo() == null) return;
    try {
      JSONObject infoJson = JsonUtils.readJsonFile(file);
      // The org.json opt getters return "" or 0 for absent keys. A key missing from the file
      // therefore overwrites the generated value with empty or zero rather than keeping it.
      param.setGroupId(infoJson.optString("groupId"));
      param.getCrashInfo().setCrashTimestamp(infoJson.optLong("crashTimestamp"));
      param.getCrashInfo().setProcessUpTime(infoJson.optLong("processUpTime"));
      param.getCrashInfo().setLogcat(infoJson.optString("logcat"));
      param.getCrashInfo().getExtraInfo().setExtraInfo(infoJson.optString("extraInfo"));//设置额外信息
      param.getDeviceInfo().setDeviceIp(infoJson.optString("deviceIp"));
      param.getDeviceInfo().setNetType(infoJson.optString("netType"));
      param.getDeviceInfo().setCountry(infoJson.optString("country"));
      param.getDeviceInfo().setDiskTotal(infoJson.optString("diskTotal"));
      param.getDeviceInfo().setDiskFree(infoJson.optString("diskFree"));
      param.getDeviceInfo().setRamTotal(infoJson.optString("ramTotal"));
      param.getDeviceInfo().setRamFree(infoJson.optString("ramFree"));
      param.getDeviceInfo().setRamUsage(infoJson.optString("ramUsage"));
      param.getDeviceInfo().setBatteryFree(infoJson.optString("batteryFree"));
      param.getDeviceInfo().setOrientation(infoJson.optInt("orientation"));
      param.getDeviceInfo().setLanguage(infoJson.optString("language"));
      param.getDeviceInfo().setDeviceSys(infoJson.optString(ApplicationRunningEnvironment.JsonKeys.deviceSystemKey));
      param.getSdkInfo().setSdkVersion(infoJson.optString(ApplicationRunningEnvironment.JsonKeys.sdkVersionKey));
      param.getAppInfo().setAppVersion(infoJson.optString(ApplicationRunningEnvironment.JsonKeys.appVersionKey));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * collect the non-null fields used for signing, descending into nested json data
   *
   * @param baseObject
   * @param map
   */
  private static void getSignMap(Object baseObject, Map<String, String> map) {
    // Only fields declared on the runtime class itself are read, not inherited ones. Keys are bare
    // field names, so a name shared by an outer and a nested object keeps only the value written
    // last.
    try {
      Class cls = baseObject.getClass();
      Field fields[] = cls.getDeclaredFields();
      for (Field field : fields) {
        field.setAccessible(true); //强制访问
        if (field.get(baseObject) != null) {
          if (field.get(baseObject) instanceof BaseJsonData) {
            getSignMap(field.get(baseObject), map);
          } else {
            // String.valueOf turns numbers into decimal text; for example, timestamp 100 becomes
            // "100".
            map.put(field.getName(), String.valueOf(field.get(baseObject)));
          }
        }
      }
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }

  /**
   * TreeMap orders keys by natural String order, so the joined text does not depend on field
   * declaration order. For example, appId "a1" and timestamp 100 give "a1100" followed by the app
   * key, before hashing.
   */
  private static synchronized String sign(Object baseObject) {

    TreeMap<String, String> map = new TreeMap<>();
    StringBuilder signBuilder = new StringBuilder();

    getSignMap(baseObject, map);
    // Static members such as serialVersionUID also come back from getDeclaredFields, so they are
    // removed here along with the sign and logcat entries.
    map.remove("$change");
    map.remove("serialVersionUID");
    map.remove("sign");
    map.remove("logcat");

    Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
    Map.Entry<String, String> entry;
    while (iter.hasNext()) {
      entry = iter.next();
      // Only values are appended, with no keys or separators, so moving text between adjacent
      // values yields the same input string.
      signBuilder.append(entry.getValue());
      LOG.debug(entry.getKey() + " = " + entry.getValue());
    }

    LOG.debug("start sign = " + signBuilder.toString());
    // The app key is appended after the sorted values; a receiver can only reproduce the hash if
    // it joins the values the same way and holds the same key.
    String sign = HashUtil.hash(signBuilder.toString() + CrashCore.sUserStrategy.getAppKEY());
    LOG.debug("end sign = " + sign);
    return sign;
  }

}

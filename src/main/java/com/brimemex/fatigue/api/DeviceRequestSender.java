/*
 * Sends signed POST requests through the inherited Volley queue, attaching a JSON description of
 * the device in place of the separate id fields the base sender writes. send stamps the request
 * time, fills the shared fields, signs the resulting map with the given path-and-parameter string,
 * and queues a GsonRequest. The order matters because the signature is computed from the map only
 * after every field is in place.
 */
package com.brimemex.fatigue.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.brimemex.fatigue.bean.Device;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil;
import com.brimemex.fatigue.util.SignUtil;

public class DeviceRequestSender extends RequestSender {

    public DeviceRequestSender(Context context) {
        super(context);
    }

    @Override
    protected String signBody(RequestCommon requestCommon, String pathAndParam) {
        return SignUtil.sign(pathAndParam, requestCommon.getMap());
    }

    @Override
    protected void fillCommonParams(RequestCommon requestCommon) {
        // Same platform id the base sender writes.
        requestCommon.setPlatformId(11);

        final String deviceId = DeviceInfo.getDeviceUuid(appContext);

        Device device = new Device();
        // An exception while reading device info stops filling at that point. The Device still
        // holds the fields set before it, and it is serialized and sent anyway.
        try {
            device.setDeviceId(deviceId);
            device.setDeviceModel(DeviceInfo.getDeviceModel());
            device.setDeviceSys(DeviceInfo.getOsVersion());
            device.setNdid(deviceId);
            device.setUdid(DeviceInfo.getDfgaUdid(appContext));
            device.setIdfa(DeviceInfo.getDfgaUdidChecked(appContext));
            device.setDeviceType(DeviceInfo.getDeviceModelCompact());
            // Joins version name and code with a dash; for example, name 2.3.0 and code 45 give
            // "2.3.0-45".
            String appVersion = DeviceInfo.getAppVersionName(appContext) +"-"+ DeviceInfo.getAppVersionCode(appContext);
            device.setAppVersion(appVersion);
            device.setSdkVersion("1.14.1");
            device.setPackageName(appContext.getPackageName());
        } catch (Exception e) {
            FatigueLog.logDebug("FatiguePlatform", e.getMessage());
        }
        final String deviceJson = JsonUtil.toExposedJson(device, Device.class);
        FatigueLog.logDebug("FatiguePlatform", "deiceJson=" + deviceJson);
        requestCommon.setDevice(deviceJson);
    }

    @Override
    public <T> void send(String path, RequestCommon requestCommon, String paramString, Class<T> responseCls, Response.Listener<T> listener, Response.ErrorListener errorListener) {

        // Uses setT rather than the base class's setTimestamp; the value is the current epoch time
        // in milliseconds as a decimal string.
        requestCommon.setT(String.valueOf(System.currentTimeMillis()));

        fillCommonParams(requestCommon);
        String sign = signBody(requestCommon, paramString);

        GsonRequest.Builder<T> builder = new GsonRequest.Builder<T>();
        Request<T> request = builder.setUrl(path).setRequestBody(requestCommon).setSign(sign)
                .setListener(listener).setErrorListener(errorListener)
                .setResponseClass(responseCls).build();
        // Ten-second socket timeout and zero retries, so a timeout goes straight to errorListener
        // after one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}

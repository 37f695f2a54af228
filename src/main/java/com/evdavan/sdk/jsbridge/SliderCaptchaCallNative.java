package com.evdavan.sdk.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.evdavan.sdk.bean.CaptchaRequest;
import com.evdavan.sdk.bean.CaptchaResult;
import com.evdavan.sdk.request.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript object "sliderCaptcha" of the slider captcha page. The page asks for the captcha to
 * show (the answer goes to the callback id it passes), then reports the solved captcha or that
 * the user closed it. Calls arrive on the page's thread and are handed to the main thread.
 */
public class SliderCaptchaCallNative {
    private final CaptchaRequest request;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SliderCaptchaCallNative(Context context, CaptchaRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @JavascriptInterface
    public void getCaptchaRequest(final String callbackId) {
        JSONObject json = new JSONObject();
        try {
            json.put("captchaKey", request.getCaptchaKey());
            json.put("captchaToken", request.getCaptchaToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String result = json.toString();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onJsCallback(callbackId, result);
            }
        });
    }

    /**
     * The page passes {"sliderUUID":..., "checkCode":...}.
     */
    @JavascriptInterface
    public void onVerified(String resultJson) {
        final CaptchaResult result = JsonHelper.fromJson(resultJson, CaptchaResult.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onVerified(result);
            }
        });
    }

    @JavascriptInterface
    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onClose();
            }
        });
    }

    public interface Callback {
        void onVerified(CaptchaResult result);

        void onClose();

        void onJsCallback(String callbackId, String result);
    }
}

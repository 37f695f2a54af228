/*
 * Runs one liveness check on screen. onCreate takes the pending request by the index in its Intent
 * and registers a close handle with FaceDetectManager. It then checks the camera permission and
 * starts a background thread that signs and posts the ticket. The server's reply returns to the
 * main thread through a Handler and ends in succeed or fail, which both finish the activity before
 * calling the request's DetectCallback. The finished flag lets the first ending win, so a later
 * reply, back press or leave hint adds no second result.
 */
package com.wellevia.fas.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.wellevia.activity.player.widget.ResourceHelper;
import com.wellevia.fas.DetectCallback;
import com.wellevia.fas.core.ErrorCode;
import com.wellevia.fas.core.FaceDetectManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Scanner;

/**
 * The liveness check screen: needs the camera, then asks the face server ({host}/api/face/detect) about the ticket,
 * signed with the app's private key (SHA256withRSA over appId + ticket + time), and reports the answer to the
 * request's callbacks. Leaving the screen or closeDetect ends the check; the user leaving is told as a close.
 */
public class FaceActivity extends Activity {
    /**
     * Posts network results back to the main thread, where finished and request are read.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private FaceDetectManager.DetectRequest request;
    private FaceDetectManager.CloseHandle closeHandle;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name. When it is not found, the screen has no content view
        // and tip finds no view.
        int layout = ResourceHelper.getLayoutId(this, "fas_activity_layout");
        if (layout != 0) {
            setContentView(layout);
        }
        // The index is -1 when the Intent has none, and takeRequest decides what that returns. A
        // null request ends the screen with no callback.
        int index = getIntent().getIntExtra("key_detect_index", -1);
        request = FaceDetectManager.getInstance().takeRequest(index);
        closeHandle = new FaceDetectManager.CloseHandle(this);
        // Registered before any early return, so finishCheck can always clear it.
        FaceDetectManager.getInstance().setCloseCallback(closeHandle);
        if (request == null) {
            finishCheck();
            return;
        }
        // Only checks the permission and asks for none, so a missing grant fails at once with
        // PERMISSION_FAILED.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            fail(ErrorCode.PERMISSION_FAILED.getCode(), ErrorCode.PERMISSION_FAILED.getMessage());
            return;
        }
        tip("fas_tip_detecting");
        final String appId = getIntent().getStringExtra("key_app_id");
        final String ticket = getIntent().getStringExtra("key_ticket");
        final String priKey = getIntent().getStringExtra("key_pri_key");
        // Signing and network work run off the main thread.
        new Thread(() -> detect(appId, ticket, priKey), "fas-detect").start();
    }

    private void tip(String name) {
        TextView tip = (TextView) findViewById(ResourceHelper.getViewId(this, "fas_message_tip"));
        // Both ids must resolve, or the tip text stays as it was.
        int text = ResourceHelper.getResourceId(this, name, "string");
        if (tip != null && text != 0) {
            tip.setText(text);
        }
    }

    private void detect(String appId, String ticket, String priKey) {
        HttpURLConnection conn = null;
        try {
            // The same time string is both signed and sent as t, so the server can check the two
            // against each other.
            String time = String.valueOf(System.currentTimeMillis());
            Signature signer = Signature.getInstance("SHA256withRSA");
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(priKey, Base64.DEFAULT)));
            signer.initSign(key);
            // The signed text is a plain join, e.g. appId A1, ticket T9 and time 1700 sign
            // "A1T91700".
            signer.update((appId + ticket + time).getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the signature on one line before it is URL-encoded.
            String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
            String body = "appId=" + enc(appId) + "&ticket=" + enc(ticket) + "&t=" + time + "&sign=" + enc(sign)
                    + "&device=" + enc(FaceUiInitializer.deviceInfo == null ? "" : FaceUiInitializer.deviceInfo);
            conn = (HttpURLConnection) new URL(FaceUiInitializer.host + "/api/face/detect").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int http = conn.getResponseCode();
            String text;
            // An error reply is read from the error stream, so its JSON message still reaches
            // fail.
            try (InputStream in = http / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
                 Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                text = s.hasNext() ? s.next() : "";
            }
            JSONObject json = new JSONObject(text);
            // Only code 0 counts as success, and a reply with no code reads as -1.
            if (json.optInt("code", -1) == 0) {
                main.post(() -> succeed(text));
            } else {
                // Passes on the server's own code and message. A reply with no code fails with
                // ACTIVITY_OPEN_FAILED's code.
                main.post(() -> fail(json.optInt("code", ErrorCode.ACTIVITY_OPEN_FAILED.getCode()), json.optString("message")));
            }
        } catch (Exception e) {
            // Any thrown error, such as a bad key or an unreadable reply, reports
            // ACTIVITY_OPEN_FAILED's code with the exception message.
            main.post(() -> fail(ErrorCode.ACTIVITY_OPEN_FAILED.getCode(), String.valueOf(e.getMessage())));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A null value is sent as an empty one.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private void succeed(String result) {
        if (finished) {
            return;
        }
        // The callback is read before finishCheck, so the result is delivered while the activity
        // is already finishing.
        DetectCallback cb = request.getDetectCallback();
        finishCheck();
        if (cb != null) {
            cb.onSuccess(result);
        }
    }

    private void fail(int code, String message) {
        if (finished) {
            return;
        }
        // Allows a null request too, and no callback is made in that case.
        DetectCallback cb = request == null ? null : request.getDetectCallback();
        finishCheck();
        if (cb != null) {
            cb.onFailed(code, message);
        }
    }

    @Override
    public void onBackPressed() {
        // The close callback fires only while the check is open. finishCheck then makes any later
        // result a no-op.
        if (!finished && request != null && request.getCloseCallback() != null) {
            request.getCloseCallback().onUserClose();
        }
        finishCheck();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving for another app, e.g. by pressing Home, counts as a failure with
        // ACTIVITY_BACKGROUND.
        fail(ErrorCode.ACTIVITY_BACKGROUND.getCode(), ErrorCode.ACTIVITY_BACKGROUND.getMessage());
    }

    /** Ends the check from the app (FaceDetectManager.closeDetect): no result is given. */
    public void closeDetect() {
        finishCheck();
    }

    private void finishCheck() {
        // Set first, so every result path after this returns early.
        finished = true;
        // Clears only this screen's own handle.
        FaceDetectManager.getInstance().clearCloseCallback(closeHandle);
        finish();
    }

    public boolean isCheckFinished() {
        return finished;
    }
}

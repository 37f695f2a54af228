/*
 * Stand-in for the carrier one-click login SDK (China Mobile quick login 5.9.6, obfuscated build; not served by any
 * registry): the helper the app talks to. It reads the SIM and the network of this device: the operator from the
 * SIM's MCC/MNC, the phone number from the line number. The phone-info request (r) answers from them; the login
 * request (s) opens the auth page (GenLoginAuthActivity) and, once the user taps login there, answers with a login
 * token that stands for the SIM's number (the account stand-in exchanges it for that number). Without a SIM number
 * or without a network it answers with a failure code, as the SDK does on such a phone.
 */
package c.b.a.a.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.cmic.gen.sdk.view.c_2;
import com.cmic.gen.sdk.view.h;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class a {
    public static final String SUCCESS = "103000";
    public static final String CANCELLED = "200020";
    public static final String NO_SIM = "200010";
    public static final String NO_NETWORK = "200022";
    public static final String BAD_APP = "102203";

    private static a instance;

    private final Context context;
    private long timeout = 8000;
    private h pageListener;
    private c_2 config = new c_2.b().b0();
    private b pendingListener;
    private int pendingCode;
    private String pendingAppId;
    public Activity authActivity;

    private a(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized a p(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new a(context);
        }
        return instance;
    }

    /** Operator (1 China Mobile, 2 China Unicom, 3 China Telecom, 0 unknown) and network (0 none, 1 mobile data, 2 wifi). */
    public JSONObject i(Context context) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("operatortype", String.valueOf(operatorType()));
            obj.put("networktype", String.valueOf(networkType()));
        } catch (JSONException ignored) {
        }
        return obj;
    }

    public void k(long timeout) {
        this.timeout = timeout;
    }

    public void w(h listener) {
        pageListener = listener;
    }

    public void v(c_2 config) {
        this.config = config;
    }

    /** Phone info (pre-login): whether this SIM can take a one-click login, with its masked number. */
    public void r(String appId, String appKey, b listener, int requestCode) {
        JSONObject failure = check(appId);
        if (failure != null) {
            listener.onGetTokenComplete(requestCode, failure);
            return;
        }
        listener.onGetTokenComplete(requestCode, result(SUCCESS, "true", maskedNumber()));
    }

    /** Login: opens the auth page; the answer comes once the user logs in or leaves the page. */
    public void s(String appId, String appKey, b listener, int requestCode) {
        JSONObject failure = check(appId);
        if (failure != null) {
            listener.onGetTokenComplete(requestCode, failure);
            return;
        }
        pendingListener = listener;
        pendingCode = requestCode;
        pendingAppId = appId;
        Intent intent = new Intent(context, GenLoginAuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Closes the auth page. */
    public void u() {
        if (authActivity != null && !authActivity.isFinishing()) {
            authActivity.finish();
        }
        authActivity = null;
    }

    public c_2 config() {
        return config;
    }

    public String maskedNumber() {
        String number = lineNumber();
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    public void pageShown() {
        if (pageListener != null) {
            pageListener.onLoginPageInComplete(SUCCESS, new JSONObject());
        }
    }

    public void deliverToken() {
        b listener = pendingListener;
        pendingListener = null;
        if (listener == null) {
            return;
        }
        JSONObject failure = check(pendingAppId);
        if (failure != null) {
            listener.onGetTokenComplete(pendingCode, failure);
            return;
        }
        String token = "CM" + Base64.encodeToString((pendingAppId + ":" + lineNumber()).getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.URL_SAFE);
        JSONObject obj = result(SUCCESS, "true", maskedNumber());
        try {
            obj.put("token", token);
            obj.put("authType", "3");
            obj.put("authTypeDes", "one-click");
        } catch (JSONException ignored) {
        }
        listener.onGetTokenComplete(pendingCode, obj);
    }

    public void cancelled() {
        b listener = pendingListener;
        pendingListener = null;
        if (listener != null) {
            listener.onGetTokenComplete(pendingCode, result(CANCELLED, "user cancelled", ""));
        }
    }

    private JSONObject check(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return result(BAD_APP, "app id is empty", "");
        }
        if (operatorType() == 0 || TextUtils.isEmpty(lineNumber())) {
            return result(NO_SIM, "no SIM card", "");
        }
        if (networkType() == 0) {
            return result(NO_NETWORK, "no network", "");
        }
        return null;
    }

    private static JSONObject result(String code, String desc, String phone) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("resultCode", code);
            obj.put("desc", desc);
            obj.put("resultDesc", desc);
            obj.put("securityphone", phone);
        } catch (JSONException ignored) {
        }
        return obj;
    }

    private int operatorType() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }

    @SuppressWarnings("MissingPermission")
    private String lineNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number.replaceFirst("^\\+86", "");
        } catch (SecurityException e) {
            return "";
        }
    }

    private int networkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }
}

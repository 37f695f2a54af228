/*
 * Reports page and custom events of the activity SDK to DfgaPlatform under task 5. Each event
 * first goes to an optional caller hook as JSON text. It is then sent to the platform as a flat
 * string map, provided a context is known. The context comes from initAppInfo or reportPageStart,
 * and falls back to AppIdentityManager's. initAppInfo also configures the platform with the app id
 * and SDK version.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.manager.AppIdentityManager;
import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Page analytics of the activity SDK (task 5) through DfgaPlatform; a caller's DfgaInterface sees each event too.
 */
public class DfgaManager {
    /**
     * Every event is sent under this task id, which initAppInfo also registers.
     */
    private static final int TASK_ID = 5;

    /** A caller's own hook on the SDK's analytics events. */
    public interface DfgaInterface {
        void onEvent(String eventKey, String json);
    }

    private DfgaInterface dfgaInterface;
    private Context context;
    private String lastPage;

    private static final class InstanceHolder {
        private static final DfgaManager INSTANCE = new DfgaManager();
    }

    public static DfgaManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null hook is ignored, so an earlier hook stays in place.
     */
    public void init(DfgaInterface dfgaInterface) {
        if (dfgaInterface != null) {
            this.dfgaInterface = dfgaInterface;
        }
    }

    /**
     * Keeps the application context, not the caller's, so the singleton does not hold on to an
     * Activity.
     */
    public void initAppInfo(Context context, String sdkVersion) {
        this.context = context.getApplicationContext();
        DfgaPlatform.getInstance().initAppInfo(this.context, new DfgaConfig.Builder()
                .setTaskId(TASK_ID)
                .setTaskVersion(sdkVersion)
                .setAppId(String.valueOf(AppIdentityManager.getInstance().getAppId()))
                .setAccessType(AccessType.MAIN_LAND)
                .build());
    }

    public void trackPage(String url, String bridgeName) {
        // Remembered for getLastPage before the event is sent.
        lastPage = url;
        send("pageOpen", kv("url", url, "bridge", bridgeName));
    }

    /** Page finished loading. */
    public void report(String url, String bridgeName) {
        send("pageFinish", kv("url", url, "bridge", bridgeName));
    }

    public void report(String event, JSONObject data) {
        send(event, data);
    }

    public void customReport(String event, JSONObject data) {
        // Example: event "share" is sent as "custom_share".
        send("custom_" + event, data);
    }

    public void reportPageStart(Context context, String url, String bridgeName) {
        // Only fills a missing context, so an earlier initAppInfo context is kept.
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
        send("pageStart", kv("url", url, "bridge", bridgeName));
    }

    public void reportPageError(String url, String bridgeName, String error) {
        send("pageError", kv("url", url, "bridge", bridgeName, "error", error));
    }

    public String getLastPage() {
        return lastPage;
    }

    private void send(String event, JSONObject data) {
        if (dfgaInterface != null) {
            // The hook always hears the event, even when no context is known and nothing is sent
            // to the platform; null data reaches it as "{}".
            dfgaInterface.onEvent(event, data == null ? "{}" : data.toString());
        }
        // Without either context the event is sent to the hook only.
        Context c = context != null ? context : AppIdentityManager.getInstance().getContext();
        if (c == null) {
            return;
        }
        HashMap<String, String> hints = new HashMap<>();
        // Each top-level key becomes a string entry through optString, so nested objects arrive as
        // their JSON text.
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                hints.put(k, data.optString(k));
            }
        }
        DfgaPlatform.getInstance().uploadEvent(c, TASK_ID, event, hints);
    }

    private static JSONObject kv(String... pairs) {
        JSONObject o = new JSONObject();
        // Reads keys and values in pairs and drops a trailing odd key, so kv("a", "1", "b") gives
        // {"a":"1"}; null values become "".
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            try {
                o.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
            } catch (Exception ignored) {
            }
        }
        return o;
    }
}

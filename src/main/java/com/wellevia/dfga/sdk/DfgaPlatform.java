/*
 * Collects analytics events from several SDKs and posts them in batches. Each SDK registers a
 * DfgaConfig through initAppInfo. The upload methods build a data object, and enqueue stamps it
 * with kind, key, taskId, time, device id and the matching config's app fields. enqueue then adds
 * the event to a shared queue, paired with a host taken from the config's AccessType. Every
 * enqueue schedules flush on a single-thread executor, which posts all queued events for that host
 * and removes them only on a 2xx reply. The queue holds at most 500 events and drops the oldest
 * first.
 */
package com.wellevia.dfga.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.wellevia.framework.base.device.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Analytics of every SDK in the app: events are queued with the device's facts and posted, in order, to the
 * analytics server of the region ({host}/v1/events); what fails to go stays queued for the next send.
 */
public class DfgaPlatform {
    private static final String TAG = "DfgaPlatform";
    /**
     * Beyond this size the oldest event is dropped to make room, and a dropped event is never
     * sent.
     */
    private static final int MAX_QUEUE = 500;

    private final Map<Integer, DfgaConfig> configs = new HashMap<>();
    private final List<JSONObject> queue = new ArrayList<>();
    /**
     * The host each queued event goes to. Entries are removed together with their events, so the
     * two stay in step.
     */
    private final Map<JSONObject, String> hostOf = new HashMap<>();
    /**
     * One thread, so flushes never overlap, and a later flush sees the queue after an earlier one
     * has removed what it sent.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Used when an upload call passes a null context. It stays null until setApplication or
     * initAppInfo sets it, and events are dropped while it is null.
     */
    private Context appContext;
    /**
     * The device id, cached after the first getUuid call.
     */
    private String uuid;

    /**
     * The JVM creates the single instance once, on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final DfgaPlatform INSTANCE = new DfgaPlatform();
    }

    public static DfgaPlatform getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setApplication(Application app) {
        if (app != null) {
            appContext = app;
        }
    }

    public void initAppInfo(Context context, DfgaConfig config) {
        if (context == null || config == null) {
            return;
        }
        // Each call replaces the stored context as well.
        appContext = context.getApplicationContext();
        synchronized (configs) {
            configs.put(config.taskId, config);
        }
        // The callback is raw-typed and receives the String device id.
        if (config.onGetUUID != null) {
            config.onGetUUID.onCallback(getUuid(appContext));
        }
    }

    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, ?> hints) {
        JSONObject data = new JSONObject();
        if (hints != null) {
            for (Map.Entry<String, ?> e : hints.entrySet()) {
                try {
                    // Values are stored as text, and a null value becomes an empty string, so a
                    // hint of 3 is sent as "3".
                    data.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                } catch (Exception ignored) {
                }
            }
        }
        enqueue(context, taskId, "event", eventKey, data);
    }

    public void uploadNetCorrect(Context context, int taskId, String url, String method, int resultCode,
                                 Map<String, String> ext) {
        JSONObject data = fromMap(ext);
        put(data, "url", url);
        put(data, "method", method);
        put(data, "code", String.valueOf(resultCode));
        enqueue(context, taskId, "net", "netCorrect", data);
    }

    public void uploadNetError(Context context, int taskId, String url, String method, String message, String client,
                               String clientVersion, Map<String, String> ext) {
        JSONObject data = fromMap(ext);
        put(data, "url", url);
        put(data, "method", method);
        put(data, "message", message);
        put(data, "client", client);
        put(data, "clientVersion", clientVersion);
        enqueue(context, taskId, "net", "netError", data);
    }

    public void gameUpdateError(Context context, int taskId, String path, String code, String message) {
        JSONObject data = new JSONObject();
        put(data, "path", path);
        put(data, "code", code);
        put(data, "message", message);
        enqueue(context, taskId, "error", "gameUpdateError", data);
    }

    public void gameLoginError(Context context, int taskId, String userId, String code, String message) {
        JSONObject data = new JSONObject();
        put(data, "uid", userId);
        put(data, "code", code);
        put(data, "message", message);
        enqueue(context, taskId, "error", "gameLoginError", data);
    }

    public void onRestart(Context context) {
        // taskId 0 picks the config under 0 if there is one, else whichever registered config the
        // map yields first.
        enqueue(context, 0, "life", "restart", new JSONObject());
    }

    /** Facts of this device: udid, the device's own id (ndid), model (dmd), screen (dss), memory (mmr), os, network. */
    public HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> info = new HashMap<>();
        if (context == null) {
            return info;
        }
        Context c = context.getApplicationContext();
        // udid is the ANDROID_ID, or a stored random UUID when that is empty (see getUuid).
        info.put("udid", getUuid(c));
        info.put("ndid", DeviceUtils.getDeviceUUID(c));
        info.put("dmd", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("os", "android");
        info.put("osv", Build.VERSION.RELEASE);
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        // The screen size in pixels as width*height, e.g. 1080*2340.
        info.put("dss", dm.widthPixels + "*" + dm.heightPixels);
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Total memory in MiB, e.g. 8,000,000,000 bytes gives 7629.
            info.put("mmr", String.valueOf(mi.totalMem / (1024 * 1024)));
        }
        info.put("net", networkType(c));
        return info;
    }

    /** Events not sent yet. */
    public int pendingCount() {
        // Counts the events of every host.
        synchronized (queue) {
            return queue.size();
        }
    }

    private void enqueue(Context context, int taskId, String kind, String key, JSONObject data) {
        // Falls back to the stored app context. With neither, the event is not recorded.
        Context c = context != null ? context.getApplicationContext() : appContext;
        if (c == null) {
            return;
        }
        DfgaConfig config;
        synchronized (configs) {
            config = configs.get(taskId);
            // An unknown taskId borrows whichever registered config the map yields first. With
            // none registered, the event carries no app fields and goes to the mainland host.
            if (config == null && !configs.isEmpty()) {
                config = configs.values().iterator().next();
            }
        }
        JSONObject event = new JSONObject();
        put(event, "kind", kind);
        put(event, "key", key);
        put(event, "taskId", String.valueOf(taskId));
        // All event fields, the time included, are sent as strings.
        put(event, "time", String.valueOf(System.currentTimeMillis()));
        put(event, "udid", getUuid(c));
        if (config != null) {
            put(event, "appId", config.appId);
            put(event, "channelId", config.channelId);
            put(event, "taskVersion", config.taskVersion);
        }
        try {
            event.put("data", data);
        } catch (Exception ignored) {
        }
        final String host = config != null ? config.accessType.getHost() : AccessType.MAIN_LAND.getHost();
        synchronized (queue) {
            // When the queue is full, the oldest event and its host entry are dropped, so the
            // 501st event pushes out the first.
            if (queue.size() >= MAX_QUEUE) {
                hostOf.remove(queue.remove(0));
            }
            queue.add(event);
            hostOf.put(event, host);
        }
        // Each event triggers a flush that sends every event queued for that host, not just this
        // one.
        sender.execute(() -> flush(host));
    }

    private void flush(String host) {
        List<JSONObject> batch;
        synchronized (queue) {
            // The batch is a copy taken under the lock, so events added during the send wait for a
            // later flush.
            batch = new ArrayList<>();
            for (JSONObject e : queue) {
                if (host.equals(hostOf.get(e))) {
                    batch.add(e);
                }
            }
            if (batch.isEmpty()) {
                return;
            }
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(host + "/v1/events").openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body has the shape {"events":[...]}, with the events in queue order.
            byte[] body = new JSONObject().put("events", new JSONArray(batch)).toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            // Any 2xx removes the batch. Any other status or exception leaves it queued until
            // another event for the same host is enqueued and triggers the next flush.
            if (conn.getResponseCode() / 100 == 2) {
                synchronized (queue) {
                    // Removes only the sent objects, so events enqueued during the send stay.
                    queue.removeAll(batch);
                    for (JSONObject e : batch) {
                        hostOf.remove(e);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "send later: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * synchronized on this instance, so concurrent first calls compute the id only once.
     */
    private synchronized String getUuid(Context c) {
        if (uuid != null) {
            return uuid;
        }
        // ANDROID_ID is preferred, and the stored UUID is used only when ANDROID_ID is null or
        // empty.
        String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            SharedPreferences sp = c.getSharedPreferences("dfga_sdk", Context.MODE_PRIVATE);
            id = sp.getString("uuid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply writes in the background, and the in-memory cache covers later calls in
                // this process.
                sp.edit().putString("uuid", id).apply();
            }
        }
        uuid = id;
        return uuid;
    }

    private static String networkType(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            return "none";
        }
        // Only Wi-Fi is told apart, and every other connected type reports "mobile".
        return ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private static JSONObject fromMap(Map<String, String> map) {
        // Copies the map's entries, and a null map gives an empty object.
        return map == null ? new JSONObject() : new JSONObject(map);
    }

    private static void put(JSONObject o, String k, String v) {
        try {
            // A null value becomes "", so every listed field is present in the event.
            o.put(k, v == null ? "" : v);
        } catch (Exception ignored) {
        }
    }
}

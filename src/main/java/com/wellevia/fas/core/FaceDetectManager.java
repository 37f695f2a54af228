/*
 * Process-wide singleton that checks the SDK setup and launches FaceActivity for each detection
 * request. init and startDetect do their work on one background HandlerThread, so the tasks run
 * one after another in call order, and results are posted back to the main thread. A startDetect
 * that runs before a successful init reports NO_INIT. Each accepted startDetect stores its
 * callbacks in a map under an increasing index that is sent to the activity and can be claimed
 * with takeRequest. A registered CloseHandle lets closeDetect end the detection that is running.
 */
package com.wellevia.fas.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.fas.DetectCallback;
import com.wellevia.fas.InitCallback;
import com.wellevia.fas.OnUserCloseDetectCallback;
import com.wellevia.fas.ui.FaceActivity;
import com.wellevia.fas.ui.FaceUiInitializer;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.HashMap;

public class FaceDetectManager {

    /**
     * Holder class idiom: JVM class initialization creates exactly one instance, on the first call
     * to getInstance.
     */
    private static class SingletonHolder {
        private static final FaceDetectManager INSTANCE = new FaceDetectManager();
    }

    public static FaceDetectManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * All init and detect callbacks are delivered through this handler, so callers receive them on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler workHandler;
    private Context context;
    private String appId;
    private String priKey;
    private CloseHandle closeHandle;
    private boolean initialized = false;
    private boolean debug = false;

    /**
     * The worker thread is started here, so its looper exists before workHandler wraps it. Because
     * init and startDetect both post to it, a startDetect issued right after init runs after init
     * has finished.
     */
    private FaceDetectManager() {
        HandlerThread handlerThread = new HandlerThread("FasSDK");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Returns at once; the outcome arrives later through initCallback. Checks run in order and the
     * first failure wins: a null context reports INIT_FAILED_CONTEXT (1000104) even if appId is
     * also empty.
     */
    public void init(final Context context, final String appId, final String priKey, final String host,
                     final InitCallback initCallback) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Once init has succeeded, later init calls return without invoking any callback,
                // so the stored appId, key and host cannot be changed.
                if (initialized) {
                    return;
                }
                if (null == context) {
                    if (debug) {
                        Log.d("FAS_SDK", "init, context is null");
                    }
                    if (initCallback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initCallback.onInitFailed(ErrorCode.INIT_FAILED_CONTEXT.getCode(),
                                        ErrorCode.INIT_FAILED_CONTEXT.getMessage());
                            }
                        });
                    }
                    return;
                }
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(priKey)) {
                    if (debug) {
                        Log.d("FAS_SDK", "init, appId or priKey is empty");
                    }
                    if (initCallback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initCallback.onInitFailed(ErrorCode.INIT_FAILED.getCode(),
                                        ErrorCode.INIT_FAILED.getMessage());
                            }
                        });
                    }
                    return;
                }
                if (TextUtils.isEmpty(host) || !host.startsWith("https://")) {
                    if (debug) {
                        Log.d("FAS_SDK", "init, host 格式不对");
                    }
                    if (initCallback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initCallback.onInitFailed(ErrorCode.INIT_FAILED_HOST.getCode(),
                                        ErrorCode.INIT_FAILED_HOST.getMessage());
                            }
                        });
                    }
                    return;
                }
                // Keeping the application context avoids holding the caller's Activity in this
                // long-lived singleton.
                FaceDetectManager.this.context = context.getApplicationContext();
                FaceDetectManager.this.appId = appId;
                FaceDetectManager.this.priKey = priKey;
                // UI setup gets the same values plus device info before initialized turns true, so
                // any later startDetect finds it already configured.
                FaceUiInitializer.init(FaceDetectManager.this.context, FaceDetectManager.this.appId,
                        FaceDetectManager.this.priKey, host, DeviceUtils.getDeviceInfo(FaceDetectManager.this.context));
                initialized = true;
                if (debug) {
                    Log.d("FAS_SDK", "init success");
                }
                if (initCallback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initCallback.onInitSuccess();
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears only when the given handle is the current one (identity check), so an older activity
     * finishing late cannot remove a newer activity's handle.
     */
    public synchronized void clearCloseCallback(CloseHandle closeHandle) {
        if (debug) {
            Log.d("FAS_SDK", "clearCloseCallback, index:" + requestIndex);
        }
        if (closeHandle == this.closeHandle) {
            this.closeHandle = null;
        }
    }

    /**
     * Does nothing before init. Otherwise it closes the current detection and drops the handle, so
     * a second call does nothing until a new handle is registered.
     */
    public synchronized void closeDetect() {
        if (debug) {
            Log.d("FAS_SDK", "closeDetect, index:" + requestIndex);
        }
        if (!initialized) {
            return;
        }
        CloseHandle handle = closeHandle;
        if (handle != null) {
            handle.close();
        }
        closeHandle = null;
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Replaces any earlier handle without closing it.
     */
    public synchronized void setCloseCallback(CloseHandle closeHandle) {
        this.closeHandle = closeHandle;
    }

    public synchronized boolean isDebug() {
        return debug;
    }

    /**
     * Holds the activity weakly so the singleton does not keep it alive; close does nothing once
     * the activity has been collected.
     */
    public static class CloseHandle {
        WeakReference<FaceActivity> activityRef;

        public CloseHandle(FaceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void close() {
            FaceActivity activity = activityRef.get();
            if (activity != null) {
                activity.closeDetect();
            }
        }
    }

    /**
     * Starts at -1 so the first accepted request gets index 0. It is guarded by the instance
     * monitor.
     */
    private int requestIndex = -1;
    private final HashMap<Integer, DetectRequest> requests = new HashMap<>();

    /**
     * Removing the entry means each request's callbacks can be obtained at most once; an unknown
     * or already-taken index returns null.
     */
    public synchronized DetectRequest takeRequest(int index) {
        return requests.remove(index);
    }

    public static class DetectRequest {
        private final DetectCallback detectCallback;
        private final OnUserCloseDetectCallback closeCallback;

        DetectRequest(DetectCallback detectCallback, OnUserCloseDetectCallback closeCallback) {
            this.detectCallback = detectCallback;
            this.closeCallback = closeCallback;
        }

        public DetectCallback getDetectCallback() {
            return detectCallback;
        }

        public OnUserCloseDetectCallback getCloseCallback() {
            return closeCallback;
        }
    }

    /**
     * Order of checks: not initialized, then (debug only) null callbacks, then empty ticket. Only
     * a request that passes all of them gets an index and launches the activity.
     */
    public void startDetect(final String ticket, final DetectCallback detectCallback,
                            final OnUserCloseDetectCallback onUserCloseDetectCallback) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    if (debug) {
                        Log.d("FAS_SDK", "startDetect no init");
                    }
                    if (detectCallback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                detectCallback.onFailed(ErrorCode.NO_INIT.getCode(), ErrorCode.NO_INIT.getMessage());
                            }
                        });
                    }
                    return;
                }

                // The exception is raised on the worker thread, not in the caller. Outside debug,
                // null callbacks pass through and failures are simply not reported.
                if (debug && detectCallback == null) {
                    throw new InvalidParameterException("startDetect参数无效，detectCallback is null");
                }

                if (debug && onUserCloseDetectCallback == null) {
                    throw new InvalidParameterException("startDetect参数无效，onUserCloseDetectCallback is null");
                }

                if (TextUtils.isEmpty(ticket)) {
                    if (debug) {
                        Log.d("FAS_SDK", "startDetect, ticket is null or empty");
                    }
                    if (detectCallback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                detectCallback.onFailed(ErrorCode.TICKET_INVALID.getCode(),
                                        ErrorCode.TICKET_INVALID.getMessage());
                            }
                        });
                    }
                    return;
                }

                // This is the same monitor used by the synchronized methods, so the index
                // increment, map insert and activity launch cannot interleave with takeRequest or
                // closeDetect.
                synchronized (SingletonHolder.INSTANCE) {
                    DetectRequest detectRequest = new DetectRequest(detectCallback, onUserCloseDetectCallback);
                    ++requestIndex;
                    requests.put(requestIndex, detectRequest);
                    if (debug) {
                        Log.d("FAS_SDK", "startDetect, index:" + requestIndex);
                    }
                    Intent intent = new Intent(context, FaceActivity.class);
                    // The stored context is the application context rather than an Activity, which
                    // is why the activity is started in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_app_id", appId);
                    intent.putExtra("key_ticket", ticket);
                    intent.putExtra("key_pri_key", priKey);
                    // The activity receives its index so it can claim its callbacks from the
                    // requests map.
                    intent.putExtra("key_detect_index", requestIndex);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        // Drops the entry so failed launches do not pile up. requestIndex is not
                        // rewound: if index 3 fails, the next request gets 4.
                        requests.remove(requestIndex);
                        if (debug) {
                            Log.d("FAS_SDK", "startDetect, ActivityNotFoundException");
                        }
                        if (detectCallback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    detectCallback.onFailed(ErrorCode.ACTIVITY_NO_REGISTER.getCode(),
                                            ErrorCode.ACTIVITY_NO_REGISTER.getMessage());
                                }
                            });
                        }
                    }
                }
            }
        });
    }
}

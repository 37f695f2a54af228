/*
 * Single-instance entry point of the SDK. initCrashSDK checks its arguments and hands the
 * application context, network layer and a strategy carrying the given appId and appKey to
 * CrashCore; the report methods store an extra file and extra text in CrashCore; the test methods
 * forward to TestAnrAPI, TestJavaAPI and TestNativeAPI.
 */
package com.brimemex.android.library.crashsdk.open;

import android.content.Context;
import android.text.TextUtils;

import app.util.ResultUtils;
import crash.log.Logger;

import com.brimemex.android.library.crashsdk.javacrash.test.JavaCrashExample;
import com.brimemex.android.library.crashsdk.nativecrash.NativeCrashExample;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.sys.CrashCore;

public enum CrashSDKAPI {
    INSTANCE;

    private void setDebug(boolean debug) {
        Logger.setDebugEnabled(debug);
    }

    /**
     * Builds a default strategy, engine type 16 with other options unset, and routes it through
     * the full overload.
     */
    public void initCrashSDK(Context context, String appId, String appKey, NetCoreAPI.Net net) {
        UserStrategy.Builder builder = new UserStrategy.Builder();
        builder.appid(appId)
                .appkey(appKey)
                .build();
        initCrashSDK(context, appId, appKey, net, builder.build());
    }

    /**
     * 初始化
     */
    public void initCrashSDK(Context context, String appId, String appKey, NetCoreAPI.Net net, UserStrategy strategy) {
        // strategy itself is not checked here; a null strategy throws a NullPointerException on
        // the next line.
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || net == null) {
            throw new IllegalArgumentException("Context or appId or appKey or net is null");
        }

        // Rebuilds the strategy so appId and appKey always come from the arguments, whatever the
        // given strategy held; the new instance also gets a newly generated group ID.
        UserStrategy userStrategy = strategy.newBuilder(appId, appKey).build();
        CrashCore.INSTANCE.init(context.getApplicationContext(), net, userStrategy);
    }

    public boolean isDebug() {
        return Logger.isDebugEnabled();
    }


    /**
     * 上报附加文件接口
     */
    public void reportExtraFile(String path) {
        // path is not checked; each call replaces the previous path and state.
        CrashCore.INSTANCE.extraFileState = ResultUtils.buildResult(1);
        CrashCore.INSTANCE.extraFilePath = path;
    }

    /**
     * 上报附加信息
     */
    public void reportExtraInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        // Keeps the first 500 characters, so a 750-character string is cut to 500; null or empty
        // input was already dropped above.
        if (info.length() > 500) {
            info = info.substring(0, 500);
        }
        CrashCore.INSTANCE.reportExtraInfo(info);
    }

    public void testANRCrash() {
        TestAnrAPI.crash();
    }

    /**
     * 测试JavaCrash
     */
    public void testJavaCrash() {
        TestJavaAPI.crash();
    }

    /**
     * 测试JavaCrash
     */
    public void testJavaCrash(JavaCrashExample.JavaCrashType methodId) {
        TestJavaAPI.crash(methodId);
    }

    /**
     * 测试NativeCrash
     */
    public void testNativeCrash() {
        TestNativeAPI.crash();
    }

    /**
     * 测试NativeCrash
     */
    public void testNativeCrash(NativeCrashExample.NativeCrashType methodId) {
        TestNativeAPI.crash(methodId);
    }
}

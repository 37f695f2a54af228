/*
 * Process-wide, eagerly created holder of SDK switches and of the selected service cluster and JS
 * runtime type. The log and input-log switches are seeded from system properties when the instance
 * is built. The other fields are plain public or settable state, read by SwitchConfigImpl and by
 * callers such as the SLS config callback.
 */
package com.alibaba.cloudgame.base.global;

import android.text.TextUtils;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.service.JSRuntime.CGJSRuntimeType;
import com.alibaba.cloudgame.service.model.CGServiceClusterType;

public final class CGConfig {

    private volatile static CGConfig mInstance = new CGConfig();

    private CGServiceClusterType mServiceClusterType;

    private CGJSRuntimeType mJSRuntimeType;

    public boolean enableGloabalLog = false;

    public boolean enableGloabalHttpDegrade = false;

    public boolean isConnectPolicyHttp = false;

    /**
     * Fixed at construction from debug.ac.game.paas.input.log; it is true only when that property
     * reads exactly "1", and no setter can change it.
     */
    public final boolean enableInputLog;

    private Boolean sysSwitchOpenLog ;

    public String sdkVersion;

    private CGConfig() {
        if (sysSwitchOpenLog == null) {
            String sysSwitchOpenLogStr = LogUtil.getSystemProperty("debug.ac.game.paas.log", "0");
            this.sysSwitchOpenLog = TextUtils.equals(sysSwitchOpenLogStr, "1");
        }
        // Global logging starts on only when debug.ac.game.paas.log is "1"; later setters can
        // still change it.
        this.enableGloabalLog = enableGloabalLog | sysSwitchOpenLog;

        //是否开启输入回传事件日志
        String openInputLog =
            LogUtil.getSystemProperty("debug.ac.game.paas.input.log", "0");
        this.enableInputLog = TextUtils.equals(openInputLog, "1");
    }

    public static CGConfig getInstance() {
        return mInstance;
    }

    public CGJSRuntimeType getJSRuntimeType() {
        return mJSRuntimeType;
    }

    /**
     * Returns null until setServiceClusterType is called.
     */
    public CGServiceClusterType getServiceClusterType() {
        return mServiceClusterType;
    }

    public void setJSRuntimeType(CGJSRuntimeType JSRuntimeType) {
        mJSRuntimeType = JSRuntimeType;
    }

    public void setServiceClusterType(CGServiceClusterType serviceClusterType) {
        mServiceClusterType = serviceClusterType;
    }
}

/*
 * Singleton implementation of the switch-config protocol that reads and writes the shared CGConfig
 * instance. Values set here are therefore the same ones CGConfig exposes directly. Setters that
 * return this can be chained.
 */
package com.alibaba.cloudgame.base.global;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGHttpRequestProtocol;
import com.alibaba.cloudgame.service.protocol.CGSwitchConfigProtocol;

public class SwitchConfigImpl implements CGSwitchConfigProtocol {

    private static final CGConfig CONFIG = CGConfig.getInstance();

    /**
     * The instance is created lazily on the first call through the holder class, and class
     * initialization guarantees a single instance.
     */
    public static SwitchConfigImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    SwitchConfigImpl(SingletonToken token) {
        // no-op
    }

    @Override
    public boolean isConnectPolicyHttp() {
        return CONFIG.isConnectPolicyHttp;
    }

    @Override
    public boolean isGloabalHttpDegrade() {
        return CONFIG.enableGloabalHttpDegrade;
    }

    @Override
    public boolean isGloabalSwitchOpenLog() {
        return CONFIG.enableGloabalLog;
    }


    /**
     * Read-only: the input-log switch is final in CGConfig and is set from a system property.
     */
    public boolean isOpenInputLog() {
        return CONFIG.enableInputLog;
    }


    @Override
    public SwitchConfigImpl setGloabalHttpDegrade(boolean gloabalHttpDegrade) {
        // The value is also pushed to the HTTP request service if one is registered; a service
        // registered later does not receive this value from here.
        CONFIG.enableGloabalHttpDegrade = gloabalHttpDegrade;
        // sync with http
        CGHttpRequestProtocol requestProtocol = CloudGameService.getService(CGHttpRequestProtocol.class);
        if (requestProtocol != null) {
            requestProtocol.setGloabalHttpDegrade(gloabalHttpDegrade);
        }
        return this;
    }

    @Override
    public SwitchConfigImpl setGloabalSwitchOpenLog(boolean gloabalSwitchOpenLog) {
        CONFIG.enableGloabalLog = gloabalSwitchOpenLog;
        return this;
    }

    @Override
    public void updateConnectPolicyHttp(boolean isConnectPolicyHttp) {
        CONFIG.isConnectPolicyHttp = isConnectPolicyHttp;
    }

    private static class SingletonHolder {
        static final SwitchConfigImpl INSTANCE = new SwitchConfigImpl(null);
    }
}

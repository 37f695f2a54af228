/*
 * Declares global switches for HTTP degrade and log output, whose setters return a
 * SwitchConfigImpl, plus an HTTP connect-policy flag.
 */
package com.alibaba.cloudgame.service.protocol;

import com.alibaba.cloudgame.base.global.SwitchConfigImpl;

public interface CGSwitchConfigProtocol {
    SwitchConfigImpl setGloabalHttpDegrade(boolean isDegrade);
    SwitchConfigImpl setGloabalSwitchOpenLog(boolean isSwitchOnLog);
    boolean isGloabalHttpDegrade();
    boolean isGloabalSwitchOpenLog();
    void updateConnectPolicyHttp(boolean isConnectHttp);
    boolean isConnectPolicyHttp();
}

/*
 * Receives the JS core init result and stores the returned message as the service's config string.
 * It marks the config as received, then passes the type to innerInit; both fields are set before
 * innerInit runs.
 */
package com.alibaba.cloudgame;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSInitCallBack;

class ConfigInitCallback implements CGJSInitCallBack {
    final ACGGamePaaSService paaSService;

    ConfigInitCallback(ACGGamePaaSService aCGGamePaaSService) {
        this.paaSService = aCGGamePaaSService;
    }

    public void callBack(String type, String msg) {
        LogUtil.e("ACGGamePaaSService", "cgJSCoreProtocol.init:" + msg);
        this.paaSService.mConfigDataStr = msg;
        this.paaSService.mHasGetConfig = true;
        this.paaSService.innerInit(type);
    }
}

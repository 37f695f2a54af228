/*
 * Handles the JS core init result for ACGCoreManager. It saves the returned config, passes it with
 * the access key and secret to the API config service, calls initHttpAndAccs and then reports
 * progress. When an init object list exists, each callback marks its type and then either finishes
 * or starts the next object; with no list it finishes at once.
 */
package com.alibaba.cloudgame;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGApiConfigProtocol;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSInitCallBack;

class CoreInitCallback implements CGJSInitCallBack {
    final ACGGamePaaSService.ACGCoreManager coreManager;

    CoreInitCallback(ACGGamePaaSService.ACGCoreManager aCGCoreManager) {
        this.coreManager = aCGCoreManager;
    }

    public void callBack(String type, String msg) {
        LogUtil.e("ACGGamePaaSService", "cgJSCoreProtocol.init:" + msg);
        this.coreManager.paaSService.mConfigDataStr = msg;
        // The config service receives the message stored just above, so the field must be assigned
        // before this call.
        CloudGameService.getService(CGApiConfigProtocol.class).setConfigData(this.coreManager.paaSService.mContext, this.coreManager.paaSService.mAccessKey, this.coreManager.paaSService.mAccessSecret, this.coreManager.paaSService.mConfigDataStr);
        this.coreManager.paaSService.initHttpAndAccs();
        if (this.coreManager.paaSService.mCGInitObjList != null) {
            this.coreManager.paaSService.markInited(type);
            // If this returns false, reportInit runs and initNextObj starts the next object, whose
            // callback repeats this check; once it returns true, success is sent first and
            // reported after.
            if (this.coreManager.paaSService.isAllInitObjInited()) {
                this.coreManager.paaSService.sendInitSuccess(type);
                this.coreManager.paaSService.reportInit(type);
                return;
            }
            this.coreManager.paaSService.reportInit(type);
            this.coreManager.paaSService.initNextObj();
            return;
        }
        this.coreManager.paaSService.sendInitSuccess(type);
        this.coreManager.paaSService.reportInit(type);
    }
}

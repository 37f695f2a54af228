/*
 * Drives the step after plugin install. Each successful plugin logs and updates the install
 * duration. Once all plugins are ready, it cancels the init timeout, prepares the JS runtime
 * environment and starts the game core with a QuickJsLoadListener.
 */
package com.alibaba.cloudgame;

import android.util.Log;

import com.alibaba.cloudgame.plugin.CGPluginManager;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.JSRuntime.CGJSRuntimeType;
import com.alibaba.cloudgame.service.event.CGGameEventUtil;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSRuntimeEnvProtocol;

/**
 * Plugin install callbacks. onPluginFailure only submits the network-access action and logs.
 */
class PluginInstallCallback implements CGPluginManager.PluginCallback {
    final ACGGamePaaSService.ACGCoreManager coreManager;

    PluginInstallCallback(ACGGamePaaSService.ACGCoreManager aCGCoreManager) {
        this.coreManager = aCGCoreManager;
    }

    @Override
    public void onPluginSuccess(String msg) {
        this.coreManager.paaSService.printPluginsInstallLog(msg, true);
        // This is measured from mInitStartTime on every success, so the stored value ends as the
        // time up to the last plugin that reported success.
        this.coreManager.mPluginInstallDuration = System.currentTimeMillis() - this.coreManager.mInitStartTime;
        // Until isAllPluginReady returns true, a success only logs and updates the duration.
        if (this.coreManager.paaSService.isAllPluginReady()) {
            if (this.coreManager.paaSService.validPluginManager()) {
                ACGGamePaaSService.getCGPluginManager().cancelInitTimeout();
            }
            CGJSRuntimeEnvProtocol cGJSRuntimeEnvProtocol = CloudGameService.getService(CGJSRuntimeEnvProtocol.class);
            if (cGJSRuntimeEnvProtocol != null) {
                cGJSRuntimeEnvProtocol.initContext(this.coreManager.paaSService.mContext);
                // The refresh is skipped when mExtendParams carries the JS runtime key; a null map
                // does not stop it.
                if (this.coreManager.paaSService.mExtendParams == null || !this.coreManager.paaSService.mExtendParams.containsKey(CGJSRuntimeType.getJSRuntimeKey())) {
                    cGJSRuntimeEnvProtocol.refreshJSRuntimeEnv();
                }
            }
            Log.e("ACGGamePaaSService", "initGameCore init excuted!!!");
            // The listener wraps this callback so it can reach the core manager and the service.
            this.coreManager.paaSService.initGameCore(new QuickJsLoadListener(this));
        }
    }

    @Override
    public void onPluginFailure(String msg) {
        CGGameEventUtil.submitNetworkAccessAction();
        this.coreManager.paaSService.printPluginsInstallLog(msg, false);
    }
}

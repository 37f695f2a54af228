/*
 * Handles the hot-fix JS load timeout on the looper it was given. It reports the timeout, records
 * the preloaded hot-fix version as invalid, clears cached JS and falls back to the default JS.
 */
package com.alibaba.cloudgame;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.cga.PluginUtils;

class HotFixTimeoutHandler extends Handler {
    final ACGGamePaaSService paaSService;

    HotFixTimeoutHandler(ACGGamePaaSService aCGGamePaaSService, Looper looper) {
        super(looper);
        this.paaSService = aCGGamePaaSService;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other what value are ignored.
        if (msg.what == 200) {
            String preference = PluginUtils.getPreference(this.paaSService.mContext, "preload_hotfix_js_ver");
            this.paaSService.reportHotFixJs(this.paaSService.mAccessKey, "load", "0", preference, "timeout");
            LogUtil.e("ACGGamePaaSService", "hotFixJs load hotFixJs timeout");
            preference = PluginUtils.getPreference(this.paaSService.mContext, "preload_hotfix_js_ver");
            // The version is read again and saved under invalid_hotfix_js_ver before clearCacheJs
            // runs.
            PluginUtils.savePreference(this.paaSService.mContext, "invalid_hotfix_js_ver", preference);
            this.paaSService.clearCacheJs(this.paaSService.mContext);
            // The flag is cleared before loadDefaultJs, so handlers that check mIsHotFixJsLoading,
            // such as InitWebViewClient and QuickJsLoadListener, no longer treat the default load
            // as a hot-fix load.
            this.paaSService.mIsHotFixJsLoading = false;
            this.paaSService.loadDefaultJs();
        }
    }
}

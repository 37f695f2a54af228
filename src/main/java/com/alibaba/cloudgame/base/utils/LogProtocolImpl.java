/*
 * Log protocol implementation that LogUtil falls back to when no Tlog service exists. Errors go to
 * the Android log under a tag that joins module and tag with an underscore. The switch queries
 * delegate to the SwitchConfigImpl singleton.
 */
package com.alibaba.cloudgame.base.utils;

import android.util.Log;

import com.alibaba.cloudgame.base.global.SwitchConfigImpl;
import com.alibaba.cloudgame.service.protocol.CGLogProtocol;

public class LogProtocolImpl implements CGLogProtocol {

    @Override
    public void d(String module, String tag, String msg) {
        String result = module + "_" + tag;
    }

    @Override
    public void e(String module, String tag, String msg) {
        // For example, module ACGGamePaaS_Log and tag SLS give the Android tag
        // ACGGamePaaS_Log_SLS.
        Log.e(module + "_" + tag, msg);
    }

    @Override
    public void e(String module, String tag, String msg,
        Throwable throwable) {
        Log.e(module + "_" + tag, msg, throwable);
    }

    @Override
    public void i(String module, String tag, String msg) {
        String result = module + "_" + tag;
    }

    @Override
    public boolean isGloabalSwitchOpenLog() {
        // LogUtil checks this before each fallback call, so turning it off silences this
        // implementation.
        return SwitchConfigImpl.getInstance().isGloabalSwitchOpenLog();
    }

    @Override
    public boolean isOpenInputLog() {
        return SwitchConfigImpl.getInstance().isOpenInputLog();
    }

    @Override
    public void v(String module, String tag, String msg) {
        String result = module + "_" + tag;
    }

    @Override
    public void w(String module, String tag, String msg) {
        String result = module + "_" + tag;
    }

    @Override
    public void w(String module, String tag, Throwable throwable) {
        String result = module + "_" + tag;
    }

}

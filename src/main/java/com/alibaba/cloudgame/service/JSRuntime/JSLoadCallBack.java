/*
 * Signals a JS load's outcome through separate success and failure callbacks.
 */
package com.alibaba.cloudgame.service.JSRuntime;

public interface JSLoadCallBack {
    void onLoadSuccess();
    void onLoadFail();
}

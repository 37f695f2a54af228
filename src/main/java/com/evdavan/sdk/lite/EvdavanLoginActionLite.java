package com.evdavan.sdk.lite;

import com.evdavan.sdk.lite.params.LoginParams;

/**
 * One login asked for through the lite API: how to log in, whether to show progress, and who hears
 * the login states.
 */
public class EvdavanLoginActionLite {
    private final LoginParams loginParams;
    private final boolean showLoading;
    private final OnLiteLoginStateListener onLiteLoginStateListener;

    public EvdavanLoginActionLite(LoginParams loginParams, boolean showLoading, OnLiteLoginStateListener listener) {
        this.loginParams = loginParams;
        this.showLoading = showLoading;
        this.onLiteLoginStateListener = listener;
    }

    public LoginParams getLoginParams() {
        return loginParams;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public OnLiteLoginStateListener getOnLiteLoginStateListener() {
        return onLiteLoginStateListener;
    }
}

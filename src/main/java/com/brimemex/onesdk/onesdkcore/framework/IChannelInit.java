/*
 * Callback that a channel's init step answers with: a failure message or success.
 */
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelInit {
    void onChannelInitFail(String message);

    void onChannelInitSucceed();
}

/*
 * Callback that a channel's logout step answers: a failure with a message, or success.
 */
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelLogout {
    void onChannelLogoutFail(String msg);

    void onChannelLogoutSucceed();
}

/*
 * Single callback through which an integer code and a data string are handed back.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

public interface IOneSDKListener {
    void onOneSDKListenerCallBack(int code, String data);
}

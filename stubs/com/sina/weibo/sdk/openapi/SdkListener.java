/* Stand-in for the Weibo SDK (not served by any registry): the listener of the app's registration. */
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}

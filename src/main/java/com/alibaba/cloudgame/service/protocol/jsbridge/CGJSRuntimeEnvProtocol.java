/*
 * Sets up the JS runtime from a context and lets it be refreshed later.
 */
package com.alibaba.cloudgame.service.protocol.jsbridge;

import android.content.Context;

public interface CGJSRuntimeEnvProtocol {
    void initContext(Context context);
    void refreshJSRuntimeEnv();
}

/*
 * Starts the Accs config setup from a context and an access key pair.
 */
package com.alibaba.cloudgame.service.protocol;

import android.content.Context;

public interface CGKeepAliveProtocol {
    void initAccsConfig(Context context, String accessKey, String accessSecret);
}

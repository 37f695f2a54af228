/*
 * Receives a keep-alive downlink result as a response object plus an error message string.
 */
package com.alibaba.cloudgame.service.protocol;

import com.alibaba.cloudgame.service.model.CGKeepAliveResponseObj;

public interface CGKeepAliveDownlinkResponseProtocol {
    void onResponse(CGKeepAliveResponseObj keepAliveResponse, String errorMsg);
}

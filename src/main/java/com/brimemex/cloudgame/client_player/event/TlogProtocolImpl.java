/*
 * Forwards each of the cloud game SDK's five log levels to the LogUtil method of the same level.
 * The SDK's module and tag are joined into a single tag.
 */
package com.brimemex.cloudgame.client_player.event;

import com.alibaba.cloudgame.service.protocol.CGTlogProtocol;
import com.brimemex.cloudgame.common.util.LogUtil;

/**
 * The cloud game SDK's log output, written through the app's log.
 */
public class TlogProtocolImpl implements CGTlogProtocol {
    @Override
    public void logi(String MODULE, String TAG, String MSG) {
        // Example: module "net" and tag "conn" give the tag "net-conn". The message is passed on
        // unchanged.
        LogUtil.info(MODULE + "-" + TAG, MSG);
    }

    @Override
    public void logv(String MODULE, String TAG, String MSG) {
        LogUtil.verbose(MODULE + "-" + TAG, MSG);
    }

    @Override
    public void logd(String MODULE, String TAG, String MSG) {
        LogUtil.debug(MODULE + "-" + TAG, MSG);
    }

    @Override
    public void logw(String MODULE, String TAG, String MSG) {
        LogUtil.warn(MODULE + "-" + TAG, MSG);
    }

    @Override
    public void loge(String MODULE, String TAG, String MSG) {
        LogUtil.error(MODULE + "-" + TAG, MSG);
    }
}

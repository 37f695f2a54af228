/*
 * Exposes a single boolean query for whether the biz helper is open.
 */
package com.alibaba.cloudgame.service.plugin_protocol;

public interface CGBizHelperProtocol {
    boolean isBizHelperOpen();
}

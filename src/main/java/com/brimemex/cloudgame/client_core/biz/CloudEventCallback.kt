/*
 * Declares the events that StartUpPaasListener translates from SDK codes and that
 * CloudEventHandler implements: init success or retry, region lists, game start, queue state
 * changes and game errors.
 */
package com.brimemex.cloudgame.client_core.biz

import com.alibaba.cloudgame.service.model.CGRegionObj
import com.alibaba.cloudgame.service.model.CGSlotObj

interface CloudEventCallback {
    /**
     * SDK初始化成功。
     */
    fun onInitSuccess()

    /**
     * 用户region list回调。
     */
    fun onRegionList(regionList: List<CGRegionObj>)

    /**
     * 是否重试初始化。
     */
    fun retryInit(retry: Boolean)

    /**
     * 开始游戏成功。
     */
    fun onStartSuccess()

    /**
     * 排队状态变化。
     */
    fun onQueueStateChanged(cgSlotObj: CGSlotObj)

    /**
     * 游戏错误回调。
     */
    fun onGameError(eventCode: String, message: String)

}

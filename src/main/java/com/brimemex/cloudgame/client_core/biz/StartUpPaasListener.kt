/*
 * Turns raw SDK game events into CloudEventCallback calls. onGameEvent logs every event except
 * type 280 and moves the work to the main thread. There, dispatchGameEvent picks a handler by
 * level, and any level other than the four listed is dropped. Each handler acts only on specific
 * codes and parses JSON payloads with fastjson for region lists and slot states. Unmatched info
 * and state codes are ignored, while errors and warnings are also uploaded as analytics events.
 */
package com.brimemex.cloudgame.client_core.biz

import android.content.Context
import com.alibaba.cloudgame.service.model.CGRegionObj
import com.alibaba.cloudgame.service.model.CGSlotObj
import com.alibaba.cloudgame.service.protocol.CGPaaSListener
import com.alibaba.fastjson.JSON
import com.brimemex.cloudgame.client_player.common.CommonHints
import com.brimemex.cloudgame.common.analytics.EventReporter
import com.brimemex.cloudgame.common.util.LogUtil

class StartUpPaasListener(
    private val appContext: Context, private val callback: CloudEventCallback
) : CGPaaSListener {

    private val tag: String = "StartUpPaasListener"

    override fun onGameEvent(
        handlerId: String?, type: String, code: String, msg: Any?, level: String
    ) {
        if (type != "280") {
            LogUtil.debug(tag, "onGameEvent: $type-$code-$msg-$level")
        }
        // Handlers and the callbacks they reach run on the main thread, inline when the event is
        // already there and posted otherwise.
        ThreadDispatcher.runOnMainThread {
            dispatchGameEvent(level, this, code, msg)
        }
    }

    companion object {
        @JvmStatic
        private fun dispatchGameEvent(
            level: String, listener: StartUpPaasListener, code: String, msg: Any?
        ) {
            when (level) {
                "onInfo" -> {
                    listener.handleInfo(code, msg)
                }

                "onError" -> {
                    // A null msg becomes the text "null" through Kotlin's nullable toString.
                    listener.handleError(code, msg.toString())
                }

                "onWarning" -> {
                    listener.handleWarning(code, msg.toString())
                }

                "onStateChange" -> {
                    listener.handleStateChange(code, msg.toString())
                }
            }
        }
    }

    private fun handleInfo(code: String, msg: Any?) {
        if (code == "401010") {
            handleRegionList(msg.toString())
        } else if (code == "401020") {
            val cgSlotObj = JSON.parseObject(msg.toString(), CGSlotObj::class.java)
            callback.onQueueStateChanged(cgSlotObj)
        }
    }

    private fun handleStateChange(code: String, msg: String) {
        if (code == "103010") {
            LogUtil.info(tag, "初始化完成")
            callback.onInitSuccess()
        } else if (code == "201010") {
            callback.onStartSuccess()
        }
    }

    private fun handleError(code: String, msg: String) {
        // This code triggers at most one re-init through retryInit, and it is neither reported nor
        // passed to onGameError.
        if (code == "103030") {
            LogUtil.error(tag, "初始化失败")
            callback.retryInit(true)
        } else {
            reportEvent("cloudGamingError", code, msg)
            callback.onGameError(code, msg)
        }
    }

    private fun handleWarning(code: String, msg: String) {
        reportWarning(code, msg)
    }

    private fun handleRegionList(msg: String) {
        var regionList = JSON.parseArray(msg, CGRegionObj::class.java)
        // Substitutes an empty list so that onRegionList never receives null.
        if (regionList == null) {
            regionList = ArrayList<CGRegionObj>()
        }
        callback.onRegionList(regionList)
    }

    private fun reportEvent(eventName: String, code: String, msg: String) {
        // Adds errorcode and message to the common hint map before upload, overwriting any keys of
        // the same name.
        val eventParam: MutableMap<String?, String?> = CommonHints.getHints()
        eventParam["errorcode"] = code
        eventParam["message"] = msg
        EventReporter.uploadEvent(appContext, eventName, eventParam)
    }

    private fun reportWarning(code: String, msg: String) {
        reportEvent("cloudGamingWarning", code, msg)
    }
}

/*
 * Wraps the cloud game SDK for the app. initSdk saves the keys and starts core init, and
 * registerListener attaches a StartUpPaasListener that calls back into this class through
 * CloudEventCallback. Those callbacks update the init and queue flags and forward results to
 * whichever InitCallback, RegionCallback or GameCallback is currently stored. Each setter replaces
 * the previous callback rather than adding one. registerListener must run before
 * unregisterListener, because paasListener is lateinit and is only assigned there.
 */
package com.brimemex.cloudgame.client_core.biz

import android.content.Context
import android.util.Log
import com.alibaba.cloudgame.ACGGamePaaSService
import com.alibaba.cloudgame.service.CloudGameService
import com.alibaba.cloudgame.service.model.CGRegionObj
import com.alibaba.cloudgame.service.model.CGSlotObj
import com.alibaba.cloudgame.service.protocol.CGTlogProtocol
import com.brimemex.cloudgame.client_core.CloudGameManager
import com.brimemex.cloudgame.client_player.PlayerConfig
import com.brimemex.cloudgame.client_player.event.TlogProtocolImpl
import com.brimemex.cloudgame.common.util.LogUtil
import com.evdavan.sdk.util.ResourceUtil
import com.brimemex.cloudgame.common.util.ToastUtil

class CloudEventHandler(private val appContext: Context) : CloudEventCallback {

    private val tag: String = "CloudEventHandler"
    private var initSucceeded = false
    /**
     * Guards retryInit so the saved keys are used for a re-init only once, since nothing here
     * resets the flag.
     */
    private var coreInitStarted = false
    private var queued = false

    // 回调管理
    private var initCallback: InitCallback? = null
    private var regionCallback: RegionCallback? = null
    private var gameCallback: GameCallback? = null

    // SDK 初始化参数（重试时需要）
    private var accessKey: String = ""
    private var accessSecret: String = ""

    private lateinit var paasListener: StartUpPaasListener

    fun interface InitCallback {
        fun onInit()
    }

    fun interface RegionCallback {
        fun onRegionList(regionList: List<CGRegionObj>)
    }

    interface GameCallback {
        fun onSuccess()
        fun onFail(code: Int, msg: String)
        fun onComplete()
    }

    override fun onInitSuccess() {
        initSucceeded = true
        initCallback?.onInit()
    }

    override fun onRegionList(regionList: List<CGRegionObj>) {
        regionCallback?.onRegionList(regionList)
    }

    /**
     * 初始化失败时用保存的参数重试一次
     */
    override fun retryInit(retry: Boolean) {
        // The retry uses appContext, not the context that was passed to initSdk.
        if (retry && !coreInitStarted) {
            coreInitStarted = true
            ACGGamePaaSService.getCoreManager().init(appContext, accessKey, accessSecret)
        }
    }

    override fun onStartSuccess() {
        // onSuccess always comes before onComplete, so onComplete marks the end of either outcome,
        // as it also does after onFail.
        gameCallback?.onSuccess()
        gameCallback?.onComplete()
    }

    override fun onQueueStateChanged(cgSlotObj: CGSlotObj) {
        Log.i(tag, "onQueueStateChanged: ${cgSlotObj.slotstate}")
        when (cgSlotObj.slotstate) {
            1 -> {
                if (!queued) queued = true
            }
            else -> {
                queued = false
            }
        }
    }

    override fun onGameError(eventCode: String, message: String) {
        LogUtil.info(tag, "onGameError: $message")

        // 显示给用户
        val format = ResourceUtil.getString(appContext, "player_tips_start_game_high_error")
        // The resource format gets the message as its first argument and the code parsed as an
        // integer as its second, so code "501" is passed as 501.
        val msg = String.format(format, message, eventCode.toInt())
        ToastUtil.showToast(appContext, msg)
        gameCallback?.onFail(eventCode.toInt(), message)
        gameCallback?.onComplete()
    }

    fun requestRegionList(callback: RegionCallback?) {
        this.regionCallback = callback
        // mixGameId is null when there is no player config, and it is then passed to the region
        // manager as null; the list arrives later through onRegionList.
        val playerConfig: PlayerConfig? = CloudGameManager.getInstance().getPlayerConfig()
        val mixGameId: String? = playerConfig?.mixGameId
        val regionManager = ACGGamePaaSService.getRegionManager()
        regionManager.requestRegionList(mixGameId)
    }

    fun initSdk(context: Context?, accessKey: String, accessSecret: String) {
        this.accessKey = accessKey
        this.accessSecret = accessSecret

        // Registers the log protocol implementation with the service registry before core init
        // starts.
        CloudGameService.registerService(
            CGTlogProtocol::class.java, TlogProtocolImpl()
        )

        ACGGamePaaSService.getCoreManager().init(context, accessKey, accessSecret)
    }

    fun isInitSucceeded(): Boolean = initSucceeded

    fun unregisterListener() {
        ACGGamePaaSService.removeListener(paasListener)
    }

    fun setInitCallback(callback: InitCallback?) {
        initCallback = callback
    }

    fun registerListener(context: Context) {
        paasListener = StartUpPaasListener(context, this)
        ACGGamePaaSService.addListener(paasListener)
    }
}

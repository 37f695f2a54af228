/*
 * Builds WeChat payment requests from an '&'-separated order string and turns a pay-result
 * broadcast into listener callbacks. The constructor creates the API client and registers it with
 * the platform's app ID. Callers register a listener through registerOnPayStatusListener, whose
 * receiver waits for the package-specific action built by getResultAction. They then call startPay
 * to send the parsed request.
 */
package com.brimemex.cloudgame.client_core.biz.pay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.evdavan.sdk.EvdavanPlatformFacade
import com.brimemex.cloudgame.common.util.LogUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WeChatPaySecurePayer(context: Context) {

    private val logTag = "WeChatPaySecurePayer"

    private var api: IWXAPI

    init {
        val wxAppID = EvdavanPlatformFacade.getWeChatAppID()
        api = WXAPIFactory.createWXAPI(context, wxAppID, true)
        api.registerApp(wxAppID)
    }

    /**
     * Splits each segment at its first '=', so "sign=" sets an empty sign. Segments without '='
     * and unknown keys are skipped, and a repeated key keeps its last value.
     */
    private fun parsePayReq(orderInfo: String): PayReq = PayReq().also { req ->
        orderInfo.split("&").dropLastWhile { it.isEmpty() }.forEach {
            val index = it.indexOf("=")
            if (index >= 0) {
                val key = it.substring(0, index)
                val value = if (index + 1 < it.length) {
                    it.substring(index + 1, it.length)
                } else {
                    ""
                }
                when (key) {
                    "appid" -> req.appId = value
                    "partnerId" -> req.partnerId = value
                    "prepayId" -> req.prepayId = value
                    "nonceStr" -> req.nonceStr = value
                    "timeStamp" -> req.timeStamp = value
                    "sign" -> req.sign = value
                    "package" -> req.packageValue = value
                }
            }
        }
        req.extData = "app data"
    }

    private fun getResultAction(context: Context) = context.applicationInfo.packageName + ".action.pay.result"

    fun isPaySupported(): Boolean =
        api.wxAppSupportAPI >= 0x22000001

    fun registerOnPayStatusListener(activity: Activity, onPayStatusListener: PayStatusListener) {
        val filter = IntentFilter(getResultAction(activity))
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Unregisters on the first broadcast, so each registration handles one result and
                // each new payment needs a new registration.
                activity.unregisterReceiver(this)
                // 9 is the pay type reported for WeChat
                when (intent.getIntExtra("pay_result_param", -1)) {
                    0 -> onPayStatusListener.onSuccess(9)
                    -1 -> {
                        val resultCode = intent.getIntExtra("pay_result_code", -1)
                        val resultMsg = intent.getStringExtra("pay_result_msg")
                        onPayStatusListener.onFailure(9, resultCode, resultMsg)
                    }
                    1 -> onPayStatusListener.onCancel(9)
                }
            }
        }
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(receiver, filter)
        }
    }

    fun startPay(paramsStr: String) {
        try {
            val req = parsePayReq(paramsStr)
            LogUtil.debug(logTag, "startWeChatPay: $req")
            api.sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

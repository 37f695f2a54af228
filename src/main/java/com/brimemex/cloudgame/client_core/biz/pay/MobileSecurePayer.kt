/*
 * Runs an Alipay payment off the main thread and turns its semicolon-separated result string into
 * success, cancel or failure callbacks. pay stores the listener and hands the blocking PayTask
 * call to a shared executor. payInBackground posts the returned string to handler, tagged with
 * payMessageWhat. The handler parses it through toJsonObject and buildResult and reports to
 * whichever listener the field holds at that moment.
 */
package com.brimemex.cloudgame.client_core.biz.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.brimemex.cloudgame.client_core.biz.ThreadDispatcher
import com.brimemex.cloudgame.common.util.LogUtil
import org.json.JSONException
import org.json.JSONObject

class MobileSecurePayer {

    private var logTag = "MobileSecurePayer"
    /**
     * Marks pay-result messages; the handler ignores any message with another what value.
     */
    private val payMessageWhat = 1000
    /**
     * Only the listener from the latest pay call is kept, so earlier pending payments report to
     * it.
     */
    private var payStatusListener: PayStatusListener? = null;

    /**
     * Bound to the main looper, so every listener callback runs on the main thread even though the
     * payment itself ran on a worker.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == payMessageWhat) {
                // 回调信息会在多个渠道成功、失败、取消都有回调
                val payResult = buildResult(msg.obj.toString())
                // A null result, caused by a missing key, drops the message without calling the
                // listener.
                if (payResult != null) {
                    LogUtil.debug(logTag, "handleMessage: $payResult")
                    // 6 is the pay type reported for Alipay
                    if (payResult.isSuccess()) {
                        payStatusListener?.onSuccess(6)
                    } else if (payResult.isCancel()) {
                        payStatusListener?.onCancel(6)
                    } else {
                        payStatusListener?.onFailure(
                            6,
                            payResult.getResultStatus(),
                            payResult.getMemo()
                        )
                    }
                }
            }
        }
    }

    /**
     * Each field is stored with its first and last characters removed, so "resultStatus={123}"
     * yields status 123. If any of the three keys is missing, getString throws and the method
     * returns null.
     */
    private fun buildResult(resultJson: String): PayResult?{
        try {
            val payResult = PayResult()
            val obj: JSONObject = toJsonObject(resultJson, ";")
            val resultStatus = obj.getString("resultStatus")
            when {
                !TextUtils.isEmpty(resultStatus) -> payResult.setResultStatus(resultStatus.substring(1, resultStatus.length - 1).toInt())
            }
            val memo = obj.getString("memo")
            when {
                !TextUtils.isEmpty(resultStatus) -> payResult.setMemo(memo.substring(1, memo.length - 1))
            }
            val result = obj.getString("result")
            when {
                !TextUtils.isEmpty(resultStatus) -> payResult.setResult(result.substring(1, result.length - 1))
            }
            return payResult
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    private fun payInBackground(activity: Activity, strOrderInfo: String, payer: MobileSecurePayer) {
        // Blocks this worker thread until the Alipay flow finishes, which is why it runs from the
        // executor.
        val result = PayTask(activity).pay(strOrderInfo, true)
        val msg = Message()
        msg.what = payer.payMessageWhat
        msg.obj = result
        payer.handler.sendMessage(msg)
    }

    /**
     * The key is the text before the first '=' and the value is everything after it, so
     * "result=a=b" stores "a=b". A segment with no '=' throws inside substring; the catch then
     * ends the loop and returns the pairs read so far.
     */
    private fun toJsonObject(jsonStr: String, delimiter: String): JSONObject {
        val obj = JSONObject()
        try {
            val array1: Array<String> = jsonStr.split(delimiter.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (str: String in array1) {
                val pairArr: Array<String> = str.split("=").dropLastWhile{it.isEmpty()}.toTypedArray()
                obj.put(pairArr[0], str.substring(pairArr[0].length+1))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * Replaces any previous listener before the work starts.
     */
    fun pay(activity: Activity, strOrderInfo: String, onPayStatusListener: PayStatusListener) {
        payStatusListener = onPayStatusListener
        val worker = Runnable { payInBackground(activity, strOrderInfo, this) }
        ThreadDispatcher.getExecutor().execute(worker)
    }


}

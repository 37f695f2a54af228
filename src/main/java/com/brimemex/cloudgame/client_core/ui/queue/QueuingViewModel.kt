/*
 * Sends the queue screen's three server requests: leaving a node's queue, refreshing node status,
 * and starting a cloud game. Every request goes asynchronously through the one apiService, and
 * results reach the screen only as LiveData posts. Node lists go to nodeListLiveData, start
 * results go to startGameInfoLiveData, raw non-success start responses go to responseLiveData, and
 * state changes go to gameStatusLiveData. fetchNodeList also shows and hides the base class's
 * loading indicator around its request.
 */
package com.brimemex.cloudgame.client_core.ui.queue

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.DisplayCutout
import android.view.WindowInsets
import androidx.lifecycle.MutableLiveData
import com.alibaba.cloudgame.ACGGamePaaSService
import com.one.networksdk.ApiServiceManager
import com.brimemex.cloudgame.client_core.bean.NodeBean
import com.brimemex.cloudgame.client_core.bean.NodeItem
import com.brimemex.cloudgame.client_core.bean.ResponseCommon
import com.brimemex.cloudgame.client_core.bean.StartGameInfo
import com.brimemex.cloudgame.client_core.constant.ApiUrls
import com.brimemex.cloudgame.client_core.net.ApiService
import com.brimemex.cloudgame.client_core.net.CGHttpCallback
import com.brimemex.cloudgame.client_core.net.RequestParams
import com.brimemex.cloudgame.common.state.UiState
import com.brimemex.cloudgame.common.base.BaseViewModel
import com.brimemex.cloudgame.common.util.JsonUtils
import com.brimemex.cloudgame.common.util.LogUtil
import com.brimemex.cloudgame.common.util.WindowUtil
import org.json.JSONException
import org.json.JSONObject

class QueuingViewModel : BaseViewModel() {
    private val tag = "QueuingViewModel"
    /**
     * Obtained once when the ViewModel is created and shared by all three requests below.
     */
    private val apiService = ApiServiceManager.getInstance().obtainService(ApiService::class.java)
    val startGameInfoLiveData = MutableLiveData<StartGameInfo>()
    val responseLiveData = MutableLiveData<ResponseCommon<*>>()
    val nodeListLiveData = MutableLiveData<List<NodeBean>>()
    val gameStatusLiveData = MutableLiveData<UiState>()


    /**
     * Does nothing when context is null. A successful call is only logged, and this callback
     * defines no error override, so failures are left to CGHttpCallback's own handling.
     */
    fun exitQueue(context: Context?, queueNodeBean: NodeBean) {
        context?.let {
            val params = RequestParams.createNodeParams(it, queueNodeBean.nodeId)
            apiService.quitQueue(ApiUrls.quitQueueUrl(), params)
                .enqueue(object : CGHttpCallback<Void>() {
                    override fun onSuccess(responseCommon: ResponseCommon<Void>) {
                        LogUtil.debug(tag, "exitQueue: success")

                    }

                })
        }
    }


    /**
     * 获取节点列表
     */
    fun fetchNodeList(context: Context?, nodeBeanList: List<NodeBean>) {
        // The three callbacks below each call hideLoading, so the indicator is cleared on success,
        // on a non-success response and on error.
        showLoading()
        context?.let {
            apiService.nodeList(ApiUrls.nodeListUrl(), RequestParams.createUserParams(context))
                .enqueue(object : CGHttpCallback<List<NodeItem>>() {
                    override fun onOtherResponse(common: ResponseCommon<List<NodeItem>>?) {
                        super.onOtherResponse(common)
                        hideLoading()
                    }

                    override fun onError(s: String?, e: java.lang.Exception?) {
                        super.onError(s, e)
                        hideLoading()
                    }

                    override fun onSuccess(responseCommon: ResponseCommon<List<NodeItem>>) {
                        hideLoading()
                        // Keeps only the local beans whose nodeId matches a returned node, in the
                        // server's order, and copies the server's status onto those beans in
                        // place. For example, server [B, A] with local [A, B, C] yields [B, A]
                        // with updated statuses, and C is dropped. A node the server returns twice
                        // is added twice.
                        val list: MutableList<NodeBean> = ArrayList()
                        // When result is null nothing is posted, so observers keep the previous
                        // list.
                        responseCommon.result?.let { data ->
                            for (item in data) {
                                for (bean in nodeBeanList) {
                                    if (item.node == bean.nodeId) {
                                        bean.nodeStatus = item.nodeStatus
                                        list.add(bean)
                                        break
                                    }
                                }
                            }
                            nodeListLiveData.postValue(list)
                        }
                    }
                })
        }
    }


    /**
     * Builds the start request from the node id, a clientSubmit JSON (PaaS business data, an empty
     * game command and the screen resolution) and a clientExt JSON carrying cutout padding as a
     * command line. It then adds session params and sends the request.
     */
    fun startCloudGame(context: Context, nodeBean: NodeBean, insets: WindowInsets?) {
        val param = HashMap<String, String>()
        param["node"] = nodeBean.nodeId
        val clientSubmit = JSONObject()

        // A JSONException skips the remaining puts, but clientSubmit is still sent with whatever
        // keys were added before the failure.
        try {
            clientSubmit.put("bizParam", ACGGamePaaSService.getCoreManager().bizDataForServer)
            clientSubmit.put("gameCmdParam", "")
            val startParam = JSONObject()
            // The cast throws ClassCastException if a non-Activity context is passed.
            val windowSize = WindowUtil.getRealScreenSize(context as Activity?)
            // The long side is written first, so longSide 2400 and shortSide 1080 give
            // "2400x1080".
            startParam.put(
                "resolution",
                windowSize.longSide.toString() + "x" + windowSize.shortSide
            )
            clientSubmit.put("startParam", startParam)

        } catch (e: JSONException) {
            LogUtil.errorWithThrowable(tag, "startCloudGame: JSONException ", e)
        }
        param["clientSubmit"] = clientSubmit.toString()
        val jsonObject = HashMap<String, String>()
        // Safe-area insets of the display cutout, handed to the game as command-line arguments
        var paddingLeft = 0
        var paddingRight = 0
        var paddingTop = 0
        var paddingBottom = 0
        var displayCutout: DisplayCutout? = null
        // DisplayCutout is read only on API 28 (P) and up. On older devices or with null insets,
        // all four paddings stay 0.
        if (insets != null && if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) true else false) {
            displayCutout = insets.displayCutout
        }
        displayCutout?.run {
            paddingLeft = this.safeInsetLeft
            paddingRight = this.safeInsetRight
            paddingTop = this.safeInsetTop
            paddingBottom = this.safeInsetBottom
        }

        val cmdLine = StringBuilder()

        // For example, a top cutout inset of 80 with the rest 0 gives "-SafeZonePaddingLeft=0
        // -SafeZonePaddingRight=0 -SafeZonePaddingTop=80 -SafeZonePaddingBottom=0".
        cmdLine
            .append("-SafeZonePaddingLeft=" + paddingLeft)
            .append(" -SafeZonePaddingRight=" + paddingRight)
            .append(" -SafeZonePaddingTop=" + paddingTop)
            .append(" -SafeZonePaddingBottom=" + paddingBottom)
        jsonObject.put("cmdLine", cmdLine.toString())

        // clientExt is a JSON object with the single key cmdLine.
        param["clientExt"] = JsonUtils.toJson(jsonObject)

        RequestParams.addSessionParams(context, param)
        apiService.start(ApiUrls.startUrl(), param)
            .enqueue(object : CGHttpCallback<StartGameInfo>() {
                // The unsuccessful response is forwarded unchanged so the screen can inspect what
                // the server returned.
                override fun onOtherResponse(common: ResponseCommon<StartGameInfo>?) {
                    super.onOtherResponse(common)
                    responseLiveData.postValue(common)
                    gameStatusLiveData.postValue(UiState.Loading())
                    gameStatusLiveData.postValue(UiState.Error())
                }

                override fun onError(s: String?, e: java.lang.Exception?) {
                    super.onError(s, e)
                    gameStatusLiveData.postValue(UiState.ErrorState())
                    gameStatusLiveData.postValue(UiState.Error())
                }

                override fun onSuccess(responseCommon: ResponseCommon<StartGameInfo>) {
                    // result is posted as-is, so observers may receive null.
                    startGameInfoLiveData.postValue(responseCommon.result)
                    gameStatusLiveData.postValue(UiState.Error())

                }
            })

    }
}

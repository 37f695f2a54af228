/*
 * Drives the home screen's network work: each fetch method sends one request through the shared
 * ApiService and hands the decoded result to a MutableLiveData field that the screen observes.
 * Config, user info and the untreated count are posted with no loading indicator. The node list
 * and game start call showLoading and release it through onRequestFinished on each callback path
 * they override. The node list path writes server status into the caller's NodeBean objects and
 * sorts them before posting. Starting a game packs into one form map the node id, a JSON client
 * payload with the screen resolution, and a command line of cutout safe-area paddings.
 */
package com.brimemex.cloudgame.client_core.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.WindowInsets
import androidx.lifecycle.MutableLiveData
import com.alibaba.cloudgame.ACGGamePaaSService
import com.one.networksdk.ApiServiceManager
import com.brimemex.cloudgame.client_core.CloudGameManager
import com.brimemex.cloudgame.client_core.bean.InitConfig
import com.brimemex.cloudgame.client_core.bean.NodeBean
import com.brimemex.cloudgame.client_core.bean.NodeItem
import com.brimemex.cloudgame.client_core.bean.ResponseCommon
import com.brimemex.cloudgame.client_core.bean.StartGameInfo
import com.brimemex.cloudgame.client_core.bean.UntreatedCountInfo
import com.brimemex.cloudgame.client_core.bean.UserInfo
import com.brimemex.cloudgame.client_core.constant.ApiUrls
import com.brimemex.cloudgame.client_core.net.ApiService
import com.brimemex.cloudgame.client_core.net.CGHttpCallback
import com.brimemex.cloudgame.client_core.net.RequestParams
import com.brimemex.cloudgame.common.base.BaseViewModel
import com.brimemex.cloudgame.common.state.UiState
import com.brimemex.cloudgame.common.util.JsonUtils
import com.brimemex.cloudgame.common.util.LogUtil
import com.brimemex.cloudgame.common.util.WindowUtil
import org.json.JSONException
import org.json.JSONObject

class HomeViewModel : BaseViewModel() {

    private val tag = "HomeViewModel"
    /**
     * Obtained once per view model from the ApiServiceManager singleton; every request in this
     * class goes through it.
     */
    private val apiService = ApiServiceManager.getInstance().obtainService(ApiService::class.java)

    val initConfigLiveData = MutableLiveData<InitConfig>()
    val userInfoLoaded = MutableLiveData<Boolean>()
    val startGameLiveData = MutableLiveData<StartGameInfo>()
    val untreatedCountLiveData = MutableLiveData<UntreatedCountInfo>()
    val nodeListLiveData = MutableLiveData<List<NodeBean>>()
    /**
     * Receives the raw response of a start request that reached onOtherResponse, so the screen can
     * read it; the value may be null because that callback's parameter is nullable.
     */
    val responseLiveData = MutableLiveData<ResponseCommon<*>>()


    /**
     * Only place in this class that hides the loading indicator; fetchNodeList and startGame call
     * showLoading, and each callback they override ends up here.
     */
    private fun onRequestFinished() {
        hideLoading()
    }

    fun fetchInitConfig(context: Context) {
        // Uses signed parameters, unlike the other fetches, and only onSuccess is overridden, so
        // only a successful result reaches initConfigLiveData.
        apiService.initConfig(
            ApiUrls.initConfigUrl(),
            RequestParams.createSignedParams(context)
        )
            .enqueue(object : CGHttpCallback<InitConfig>() {
                override fun onSuccess(responseInitConfig: ResponseCommon<InitConfig>) {
                    initConfigLiveData.postValue(responseInitConfig.result)
                }
            })
    }

    fun fetchUserInfo(context: Context, withTips: Boolean) {
        val params = RequestParams.createBaseParams(context)
        apiService.getUserInfo(ApiUrls.userInfoUrl(), params)
            .enqueue(object : CGHttpCallback<UserInfo>() {
                override fun onSuccess(responseUserInfo: ResponseCommon<UserInfo>) {
                    // The user info goes to CloudGameManager before the flag is posted, so the
                    // manager already holds it when observers react; the posted value is withTips,
                    // not the info itself.
                    CloudGameManager.getInstance().postUserInfo(responseUserInfo.result)
                    userInfoLoaded.postValue(withTips)
                }
            })
    }

    fun fetchUntreatedCount(context: Context) {
        apiService.untreatedCount(
            ApiUrls.untreatedCountUrl(),
            RequestParams.createSessionParams(context)
        ).enqueue(object : CGHttpCallback<UntreatedCountInfo>() {
            override fun onSuccess(responseUntreatedCount: ResponseCommon<UntreatedCountInfo>) {
                untreatedCountLiveData.postValue(responseUntreatedCount.result)
            }
        })
    }

    fun fetchNodeList(context: Context, nodeBeanList: List<NodeBean>) {
        // Paired with hideLoading in every NodeStatusCallback branch; the passed list supplies the
        // nodes whose status will be replaced.
        showLoading()
        apiService.nodeList(ApiUrls.nodeListUrl(), RequestParams.createUserParams(context))
            .enqueue(NodeStatusCallback(nodeBeanList, this))
    }

    /**
     * Nested rather than inner, so it takes the view model explicitly; Kotlin still lets it call
     * the private onRequestFinished of the enclosing class.
     */
    class NodeStatusCallback(
        private val nodeBeans: List<NodeBean>,
        private val model: HomeViewModel
    ) : CGHttpCallback<List<NodeItem>>() {

        override fun onSuccess(networkStatusList: ResponseCommon<List<NodeItem>>) {
            val nodeItems = networkStatusList.result

            // 创建一个新的列表来存储更新后的节点
            val updatedNodes = mutableListOf<NodeBean>()

            // 更新返回的节点状态
            for (item in nodeItems) {
                // Linear search per returned item: a node is kept only if the response names its
                // nodeId, and it is the caller's own NodeBean whose nodeStatus is overwritten, so
                // the change is visible through nodeBeanList too. Local nodes missing from the
                // response are left out of the posted list.
                for (existingNode in nodeBeans) {
                    if (item.node == existingNode.nodeId) {
                        existingNode.nodeStatus = item.nodeStatus
                        updatedNodes.add(existingNode)
                        break
                    }
                }
            }

            // 对列表进行排序
            updatedNodes.sortWith(Comparator { o1: NodeBean, o2: NodeBean ->
                compareNodes(o1, o2)
            })

            // 更新 ViewModel 中的 LiveData
            model.nodeListLiveData.postValue(updatedNodes)

            // 通知请求完成
            model.onRequestFinished()
        }

        override fun onError(code: String?, s: Exception?) {
            super.onError(code, s)
            // A failed node request switches the shared uiState to ErrorState before the loader is
            // hidden.
            model.uiState.setValue(UiState.ErrorState())
            model.onRequestFinished()
        }

        override fun onOtherResponse(common: ResponseCommon<List<NodeItem>>?) {
            super.onOtherResponse(common)
            // Any other response sets uiState to Loading, not an error state, and then hides the
            // loader.
            model.uiState.setValue(UiState.Loading())
            model.onRequestFinished()
        }

        companion object {

            /**
             * Sort order for the posted node list: nodeStatus ascending, then ping converted with
             * toInt ascending. Example: statuses 1 and 2 put the status-1 node first whatever the
             * ping; two status-1 nodes with pings 40 and 25 come out as 25 then 40.
             */
            private fun compareNodes(n1: NodeBean, n2: NodeBean): Int {
                return if (n1.nodeStatus == n2.nodeStatus) {
                    val p1 = n1.pingResult.toInt()
                    val p2 = n2.pingResult.toInt()
                    p1.compareTo(p2)
                } else {
                    n1.nodeStatus.compareTo(n2.nodeStatus)
                }
            }
        }
    }


    fun startGame(context: Context, nodeBean: NodeBean, rootWindowInsets: WindowInsets?) {
        showLoading()
        val map = HashMap<String, String>()
        // Form map sent as the start request body; its values are Strings, so nested objects are
        // serialized to text before being stored.
        map["node"] = nodeBean.nodeId
        val clientSubmit = JSONObject()
        try {
            // bizParam comes from the PaaS core manager; if any put throws JSONException it is
            // logged and clientSubmit is still sent with whatever fields were added before the
            // failure.
            clientSubmit.put(
                "bizParam",
                ACGGamePaaSService.getCoreManager().getBizDataForServer()
            )
            clientSubmit.put("gameCmdParam", "")
            // 窗口的大小参数
            val startParamJson = JSONObject()
            // The cast requires an Activity context; any other Context throws ClassCastException,
            // which the JSONException catch does not handle.
            val windowCsize = WindowUtil.getRealScreenSize(context as Activity)
            // Long side comes first regardless of orientation, e.g. a 1080 by 2400 screen gives
            // "2400x1080".
            startParamJson.put("resolution", "" + windowCsize.longSide + "x" + windowCsize.shortSide)
            clientSubmit.put("startParam", startParamJson)
        } catch (e: JSONException) {
            LogUtil.errorWithThrowable(tag, "startGame: JSONException ", e)
        }
        map["clientSubmit"] = clientSubmit.toString()
        val clientExt = HashMap<String, String>()
        var left = 0
        var right = 0
        var top = 0
        var bottom = 0
        // 刘海屏安全区域的内边距
        if (rootWindowInsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // displayCutout exists only from API 28, hence the version check; with no insets, an
            // older version or no cutout, all four paddings stay 0.
            val displayCutout = rootWindowInsets.displayCutout
            if (displayCutout != null) {
                left = displayCutout.safeInsetLeft
                right = displayCutout.safeInsetRight
                top = displayCutout.safeInsetTop
                bottom = displayCutout.safeInsetBottom
            }
        }
        // Example: a 90 px top cutout alone yields "-SafeZonePaddingLeft=0 -SafeZonePaddingRight=0
        // -SafeZonePaddingTop=90 -SafeZonePaddingBottom=0".
        val cmdLine = StringBuilder()
            .append("-SafeZonePaddingLeft=$left")
            .append(" -SafeZonePaddingRight=$right")
            .append(" -SafeZonePaddingTop=$top")
            .append(" -SafeZonePaddingBottom=$bottom")
            .toString()
        clientExt["cmdLine"] = cmdLine
        map["clientExt"] = JsonUtils.toJson(clientExt)
        // Session parameters are added using the same map just before sending, after all
        // game-specific fields are in place.
        RequestParams.addSessionParams(context, map)
        apiService.start(ApiUrls.startUrl(), map).enqueue(object : CGHttpCallback<StartGameInfo>() {
            override fun onSuccess(responseStartGame: ResponseCommon<StartGameInfo>) {
                startGameLiveData.postValue(responseStartGame.result)
                onRequestFinished()
            }

            override fun onError(code: String?, t: Exception?) {
                super.onError(code, t)
                onRequestFinished()
            }

            override fun onOtherResponse(common: ResponseCommon<StartGameInfo>?) {
                // Here the loader is hidden before the raw response is posted to responseLiveData,
                // whereas onSuccess posts first and hides after.
                super.onOtherResponse(common)
                onRequestFinished()
                responseLiveData.postValue(common)
            }
        })
    }

}

/*
 * Loads one page of the give-duration list for MessageActivity and reports through two channels:
 * the page result goes to giveDurationLiveData via postValue, and request state goes to the
 * inherited uiState by direct assignment.
 */
package com.brimemex.cloudgame.client_core.ui

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.one.networksdk.ApiServiceManager
import com.brimemex.cloudgame.client_core.bean.GiveDurationResult
import com.brimemex.cloudgame.client_core.bean.ResponseCommon
import com.brimemex.cloudgame.client_core.constant.ApiUrls
import com.brimemex.cloudgame.client_core.net.ApiService
import com.brimemex.cloudgame.client_core.net.CGHttpCallback
import com.brimemex.cloudgame.client_core.net.RequestParams
import com.brimemex.cloudgame.common.base.BaseViewModel
import com.brimemex.cloudgame.common.state.UiState

class MessageViewModel : BaseViewModel() {

    private val apiService = ApiServiceManager.getInstance().obtainService(ApiService::class.java)
    val giveDurationLiveData = MutableLiveData<GiveDurationResult>()

    /**
     * 获取赠送时长列表
     */
    fun fetchGiveDurations(context: Context, pageIndex: Int) {
        // createPageRequestParams builds the request parameters from the context and the given
        // page number, which the caller tracks and may roll back.
        apiService.giveDurationList(ApiUrls.giveDurationListUrl(), RequestParams.createPageRequestParams(context, pageIndex))
            .enqueue(object : CGHttpCallback<GiveDurationResult>() {

                override fun onSuccess(common: ResponseCommon<GiveDurationResult>) {
                    giveDurationLiveData.postValue(common.result)
                    // Each outcome, including success, ends with UiState.Error; on failure that
                    // follows ErrorState, and on other responses it follows Loading.
                    uiState.value = UiState.Error()
                }

                override fun onError(code: String?, e: Exception?) {
                    super.onError(code, e)
                    uiState.value = UiState.ErrorState()
                    uiState.value = UiState.Error()
                }

                override fun onOtherResponse(common: ResponseCommon<GiveDurationResult>?) {
                    super.onOtherResponse(common)
                    uiState.value = UiState.Loading()
                    uiState.value = UiState.Error()
                }
            })
    }
}

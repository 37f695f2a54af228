/*
 * Fetches one page of consumption billing records and reports the outcome through two LiveData
 * channels: the page result in billingLiveData and the request status in uiState. Every outcome
 * ends by setting UiState.Error. Failures first set a distinct state (Loading for a non-success
 * response, ErrorState for a request error), so observers can tell a failure apart before Error
 * arrives.
 */
package com.brimemex.cloudgame.client_core.ui.expenses

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.one.networksdk.ApiServiceManager
import com.brimemex.cloudgame.client_core.bean.ConsumeBillingInfo
import com.brimemex.cloudgame.client_core.bean.ResponseCommon
import com.brimemex.cloudgame.client_core.constant.ApiUrls
import com.brimemex.cloudgame.client_core.net.ApiService
import com.brimemex.cloudgame.client_core.net.CGHttpCallback
import com.brimemex.cloudgame.client_core.net.RequestParams
import com.brimemex.cloudgame.common.state.UiState
import com.brimemex.cloudgame.common.base.BaseViewModel

class ConsumeBillingViewModel : BaseViewModel() {
    private val apiService: ApiService = ApiServiceManager.getInstance().obtainService(ApiService::class.java)
    /**
     * Holds the latest page only; the fragment uses its own page counter to decide whether to
     * replace or append.
     */
    private val billingLiveData = MutableLiveData<ConsumeBillingInfo>()

    fun getBillingLiveData() = billingLiveData

    fun loadBillingPage(context: Context, page: Int) {
        apiService.consumeBilling(
            ApiUrls.consumeBillingUrl(),
            RequestParams.createPageParams(context, page)
        ).enqueue(object : CGHttpCallback<ConsumeBillingInfo>() {
            override fun onSuccess(responseCommon: ResponseCommon<ConsumeBillingInfo>) {
                // postValue delivers the data on a later main-thread pass, while setting uiState
                // is immediate, so observers see Error before the page result.
                getBillingLiveData().postValue(responseCommon.result)
                uiState.value = UiState.Error()
            }

            override fun onOtherResponse(responseCommon: ResponseCommon<ConsumeBillingInfo>?) {
                super.onOtherResponse(responseCommon)
                // Each of two setValue calls in a row reaches an active observer at once, so the
                // failure marker is seen before Error.
                uiState.value = UiState.Loading()
                uiState.value = UiState.Error()
            }

            override fun onError(msg: String?, e: Exception?) {
                super.onError(msg, e)
                uiState.value = UiState.ErrorState()
                uiState.value = UiState.Error()
            }
        })
    }
}

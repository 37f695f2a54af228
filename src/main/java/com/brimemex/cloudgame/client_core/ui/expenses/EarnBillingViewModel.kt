/*
 * Fetches one page of earned billing records for a given type code, reporting the same way as the
 * consumption view model. The page result goes to earnLiveData and the request status to uiState,
 * and every outcome ends with UiState.Error after any failure marker.
 */
package com.brimemex.cloudgame.client_core.ui.expenses

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.one.networksdk.ApiServiceManager
import com.brimemex.cloudgame.client_core.bean.EarnBillingInfo
import com.brimemex.cloudgame.client_core.bean.ResponseCommon
import com.brimemex.cloudgame.client_core.constant.ApiUrls
import com.brimemex.cloudgame.client_core.net.ApiService
import com.brimemex.cloudgame.client_core.net.CGHttpCallback
import com.brimemex.cloudgame.client_core.net.RequestParams
import com.brimemex.cloudgame.common.state.UiState
import com.brimemex.cloudgame.common.base.BaseViewModel

class EarnBillingViewModel: BaseViewModel() {
    private val apiService: ApiService = ApiServiceManager.getInstance().obtainService(ApiService::class.java)
    private val earnLiveData = MutableLiveData<EarnBillingInfo>()

    fun getEarnLiveData() = earnLiveData

    /**
     * Keeps no paging state; it requests exactly the page and type the caller passes.
     */
    fun loadEarnPage(context: Context, type: Int, page: Int) {
        apiService.earnBilling(
            ApiUrls.earnBillingUrl(),
            RequestParams.createTypedPageParams(context, type, page)
        ).enqueue(object : CGHttpCallback<EarnBillingInfo>() {
            override fun onSuccess(responseCommon: ResponseCommon<EarnBillingInfo>) {
                // Posted asynchronously, so the Error state set next reaches observers first.
                getEarnLiveData().postValue(responseCommon.result)
                uiState.value = UiState.Error()
            }

            override fun onOtherResponse(responseCommon: ResponseCommon<EarnBillingInfo>?) {
                super.onOtherResponse(responseCommon)
                // A non-success response is marked with Loading before the closing Error; both
                // reach an active observer because setValue dispatches at once.
                uiState.value = UiState.Loading()
                uiState.value = UiState.Error()
            }

            override fun onError(msg: String?, e: Exception?) {
                super.onError(msg, e)
                // A failed request is marked with ErrorState before the closing Error.
                uiState.value = UiState.ErrorState()
                uiState.value = UiState.Error()
            }
        })
    }
}

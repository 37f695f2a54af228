/*
 * Fetches the purchasable products and the user's account info over the network and exposes each
 * through its own LiveData for the pay screens. Each load method builds a call from an ApiUrls
 * endpoint and RequestParams, enqueues it, and lets the callback either post the result or move
 * the inherited uiState. Only the product load writes uiState. Callers observe the returned
 * holders rather than getting results back from the load methods.
 */
package com.brimemex.cloudgame.client_core.ui.pay

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.one.networksdk.ApiServiceManager
import com.brimemex.cloudgame.client_core.bean.ProductInfo
import com.brimemex.cloudgame.client_core.bean.ResponseCommon
import com.brimemex.cloudgame.client_core.bean.UserInfo
import com.brimemex.cloudgame.client_core.constant.ApiUrls
import com.brimemex.cloudgame.client_core.net.ApiService
import com.brimemex.cloudgame.client_core.net.CGHttpCallback
import com.brimemex.cloudgame.client_core.net.RequestParams
import com.brimemex.cloudgame.common.state.UiState
import com.brimemex.cloudgame.common.base.BaseViewModel

class CloudPayViewModel : BaseViewModel() {
    /**
     * Created once per ViewModel by ApiServiceManager, and both loads issue their calls through
     * it.
     */
    private val apiService: ApiService = ApiServiceManager.getInstance().obtainService(ApiService::class.java)

    private val productsLiveData: MutableLiveData<List<ProductInfo>> =
        MutableLiveData<List<ProductInfo>>()

    /**
     * 拉取商品信息
     */
    fun loadProducts(context: Context) {
        // Products are requested with the account parameter set, while the user info load uses the
        // base set.
        val call = apiService.productInfo(
            ApiUrls.productInfoUrl(),
            RequestParams.createAccountParams(context)
        )
        call.enqueue(object : CGHttpCallback<List<ProductInfo>>() {
            override fun onOtherResponse(common: ResponseCommon<List<ProductInfo>>?) {
                super.onOtherResponse(common)

                // This runs after the parent callback's own handling of such a response.
                uiState.value = UiState.Loading()
            }

            override fun onError(message: String?, exception: Exception?) {
                super.onError(message, exception)
                // A failure leaves productsLiveData holding whatever it last had.
                uiState.value = UiState.ErrorState()
            }

            override fun onSuccess(responseCommon: ResponseCommon<List<ProductInfo>>) {
                val products = responseCommon.result
                // An empty or missing list leaves the last posted products in place and sets the
                // error state.
                if (products != null && products.isNotEmpty()) {
                    // postValue queues the update to the main thread whichever thread delivers the
                    // callback.
                    productsLiveData.postValue(products)
                } else {
                    uiState.value = UiState.ErrorState()
                }
            }
        })
    }

    /**
     * This returns the mutable holder itself, so a caller can also write to it.
     */
    fun getProductsLiveData(): MutableLiveData<List<ProductInfo>> {
        return productsLiveData
    }

    private val userInfoLiveData: MutableLiveData<UserInfo> =
        MutableLiveData<UserInfo>()

    /**
     * 拉取用户信息
     */
    fun loadUserInfo(context: Context) {
        val call = apiService.getUserInfo(
            ApiUrls.userInfoUrl(),
            RequestParams.createBaseParams(context)
        )
        call.enqueue(object : CGHttpCallback<UserInfo>() {
            override fun onSuccess(responseCommon: ResponseCommon<UserInfo>) {
                // The result is posted as is, so observers may get null. Failures fall to the base
                // callback and never touch uiState.
                userInfoLiveData.postValue(responseCommon.result)
            }
        })
    }

    fun getUserInfoLiveData(): MutableLiveData<UserInfo> {
        return userInfoLiveData
    }
}

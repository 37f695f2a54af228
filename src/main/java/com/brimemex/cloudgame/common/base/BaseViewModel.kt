/*
 * Holds the UI state and the loading flag that the base fragments observe; loading starts as
 * false.
 */
package com.brimemex.cloudgame.common.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brimemex.cloudgame.common.state.UiState

abstract  class  BaseViewModel : ViewModel(){

    var uiState = MutableLiveData<UiState>()
        private set

    val loading = MutableLiveData<Boolean>(false);

    protected fun hideLoading() {
        // postValue may be called from any thread and is delivered on the main thread, so quick
        // successive posts can collapse to the last value.
        loading.postValue(false)
    }

    protected fun showLoading() {
        loading.postValue(true)
    }
}

/*
 * Shows a paged list of give-duration notices in a pull-to-refresh list backed by
 * MessageViewModel. Pull-down resets pageIndex to 1 and pull-up increments it, each then
 * requesting that page; the observer replaces or appends adapter rows depending on pageIndex, or
 * swaps in the empty layout. The overrides onErrorState, onLoading and onError share loadFailed
 * and pageIndex: the first two mark a failure and hide the list, and onError closes the refresh or
 * load-more animation and rolls the page back after a failed load-more.
 */
package com.brimemex.cloudgame.client_core.ui

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.brimemex.cloudgame.client_core.ColorResources
import com.brimemex.cloudgame.client_core.ResourceIds
import com.brimemex.cloudgame.client_core.adapter.MessageAdapter
import com.brimemex.cloudgame.client_core.bean.GiveDurationResult
import com.brimemex.cloudgame.client_core.databinding.CgActivityMessageBinding
import com.brimemex.cloudgame.common.base.BaseViewBindingVMActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 通知列表
 */
class MessageActivity : BaseViewBindingVMActivity<MessageViewModel, CgActivityMessageBinding>(), OnRefreshLoadMoreListener {

    lateinit var messageAdapter: MessageAdapter
    /**
     * Page last requested; starts at 1 and is reset to 1 by onRefresh.
     */
    private var pageIndex = 1
    // Set by a failed request (onErrorState or onLoading); onError then steps back to the failed page.
    private var loadFailed = false


    override fun provideLayoutId(): Int {
        return ResourceIds.cg_activity_message
    }

    override fun initObservers() {
        viewModel.giveDurationLiveData
            .observe(this,
                Observer { result: GiveDurationResult ->
                    val data = result.data
                    // Null data, or empty data on the first page, shows the empty layout in place of the list.
                    if (data != null && (data.size != 0 || pageIndex != 1)) {
                        viewBinding.smartRefresh.setEnableLoadMore(result.next)
                        // The third argument is SmartRefreshLayout's noMoreData flag, set when the
                        // result has no next page; the refresh header is not finished here, which
                        // onError does for page 1.
                        viewBinding.smartRefresh.finishLoadMore(0, true, !result.next)
                        if (pageIndex == 1) {
                            // Page 1 replaces the rows, so a refresh drops earlier pages; later
                            // pages append.
                            messageAdapter.setMessages(data)
                        } else {
                            messageAdapter.appendMessages(data)
                        }
                        viewBinding.dataEmptyLayout.hide()
                        viewBinding.rvMessage.visibility = View.VISIBLE
                    } else {
                        viewBinding.dataEmptyLayout.showEmpty()
                        viewBinding.dataEmptyLayout.show()
                        viewBinding.rvMessage.visibility = View.GONE
                    }
                })
    }

    override fun initViews() {
        viewBinding.rvMessage.layoutManager = LinearLayoutManager(getCurrentActivity())
        messageAdapter = MessageAdapter(getCurrentActivity())
        viewBinding.rvMessage.adapter = messageAdapter
        viewBinding.ivBack.setOnClickListener { finish() }
        viewBinding.smartRefresh.setOnRefreshLoadMoreListener(this)
        // Load-more stays off until a result with next set arrives.
        viewBinding.smartRefresh.setEnableLoadMore(false)
        viewBinding.materialHeader.setColorSchemeResources(ColorResources.cg_expenses_refresh_color)
    }

    override fun onErrorState() {
        super.onErrorState()
        loadFailed = true
        viewBinding.dataEmptyLayout.showNetworkError()
        viewBinding.dataEmptyLayout.show()
        viewBinding.rvMessage.visibility = View.GONE
    }

    override fun onLoading() {
        super.onLoading()
        loadFailed = true
        viewBinding.dataEmptyLayout.showEmpty()
        viewBinding.dataEmptyLayout.show()
        viewBinding.rvMessage.visibility = View.GONE
    }

    override fun onError() {
        super.onError()
        if (pageIndex == 1) {
            viewBinding.smartRefresh.finishRefresh()
        } else {
            viewBinding.smartRefresh.finishLoadMore()
            // Example: loading page 3 fails, pageIndex falls back to 2, so the next pull-up asks
            // for page 3 again. loadFailed is cleared afterwards so an onError with no preceding
            // failure leaves the page alone.
            if (loadFailed) pageIndex -= 1
        }
        loadFailed = false
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        viewModel.fetchGiveDurations(this, pageIndex)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex += 1
        viewModel.fetchGiveDurations(this, pageIndex)
    }

    override fun resetRefresh() {
        // autoRefresh plays the header animation and triggers onRefresh, which reloads page 1.
        viewBinding.smartRefresh.autoRefresh()
    }
}

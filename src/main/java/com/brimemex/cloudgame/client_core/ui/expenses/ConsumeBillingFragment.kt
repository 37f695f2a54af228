/*
 * Shows the paged list of consumption billing records, with pull-to-refresh and load-more. A
 * refresh resets page to 1, and a load-more increments it before asking the view model for that
 * page. The view model's billing LiveData feeds showBillingInfo, which replaces the list for page
 * 1 and appends for later pages. The UI-state callbacks onSuccess, onLoading and onError share the
 * loadFailed flag, so a failed load-more can roll page back by one.
 */
package com.brimemex.cloudgame.client_core.ui.expenses

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.brimemex.cloudgame.client_core.ColorResources
import com.brimemex.cloudgame.client_core.ResourceIds
import com.brimemex.cloudgame.client_core.adapter.ExpensesConsumeAdapter
import com.brimemex.cloudgame.client_core.adapter.SpaceItemDecoration
import com.brimemex.cloudgame.client_core.bean.ConsumeBillingInfo
import com.brimemex.cloudgame.client_core.databinding.FragmentExpensesRecordBinding
import com.brimemex.cloudgame.common.base.BaseViewBindingVMFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class ConsumeBillingFragment : BaseViewBindingVMFragment<ConsumeBillingViewModel, FragmentExpensesRecordBinding>(),
    OnRefreshLoadMoreListener {
    /**
     * The page last requested, where 1 is the first page.
     */
    private var page = 1
    // Set by a failed request (onSuccess for ErrorState, or onLoading); onError then steps back to the failed page.
    private var loadFailed = false
    private lateinit var adapter: ExpensesConsumeAdapter

    override fun getLayoutResId() = ResourceIds.fragment_expenses_record

    override fun initViews() {
        // Starts the first page load through the onRefresh listener.
        viewBinding.smartRefresh.autoRefresh()
    }

    private fun showBillingInfo(result: ConsumeBillingInfo) {
        val dataList = result.data
        // An empty list counts as no data only on page 1; an empty later page takes the else
        // branch and appends nothing.
        if (dataList == null || (dataList.isEmpty() && page == 1)) {
            viewBinding.dataEmptyLayout.showEmpty()
            viewBinding.dataEmptyLayout.show()
            viewBinding.recyclerView.visibility = View.GONE
        } else {
            // Load-more stays enabled only while the result reports a next page; when next is
            // false, the third argument of finishLoadMore marks that no more data exists.
            viewBinding.smartRefresh.setEnableLoadMore(result.next)
            viewBinding.smartRefresh.finishLoadMore(0, true, !result.next)
            // Page 1 replaces the items, so a refresh discards earlier pages.
            if (page == 1) {
                adapter.replaceItems(dataList)
            } else {
                adapter.appendItems(dataList)
            }
            viewBinding.dataEmptyLayout.hide()
            viewBinding.recyclerView.visibility = View.VISIBLE
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        adapter = ExpensesConsumeAdapter()
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        viewBinding.recyclerView.addItemDecoration(SpaceItemDecoration(16))
        viewBinding.recyclerView.adapter = adapter

        viewBinding.smartRefresh.setOnRefreshLoadMoreListener(this)
        // Load-more stays off until a response reports a next page.
        viewBinding.smartRefresh.setEnableLoadMore(false)
        viewBinding.materialHeader.setColorSchemeResources(ColorResources.cg_expenses_refresh_color)
    }

    /**
     * Ends whichever spinner the current page started. If a failure was flagged during a
     * load-more, page steps back, e.g. a failed page 3 returns page to 2 and the next swipe
     * requests 3 again.
     */
    override fun onError() {
        super.onError()
        if (page == 1) {
            viewBinding.smartRefresh.finishRefresh()
        } else {
            viewBinding.smartRefresh.finishLoadMore()
            if (loadFailed) page--
        }
        // Cleared on every call, so one failure cannot roll back a later page.
        loadFailed = false
    }

    override fun onSuccess() {
        super.onSuccess()
        loadFailed = true
        // Replaces the list with the network-error view.
        viewBinding.dataEmptyLayout.showNetworkError()
        viewBinding.dataEmptyLayout.show()
        viewBinding.recyclerView.visibility = View.GONE
    }

    override fun onLoading() {
        super.onLoading()
        loadFailed = true
        // Shows the empty view in place of the list.
        viewBinding.dataEmptyLayout.showEmpty()
        viewBinding.dataEmptyLayout.show()
        viewBinding.recyclerView.visibility = View.GONE
    }

    override fun initObserver() {
        viewModel.getBillingLiveData().observe(this, Observer {
            showBillingInfo(it)
        });
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes showBillingInfo replace the list rather than append to it.
        page = 1
        context?.let {
            viewModel.loadBillingPage(it, page)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request, so page names the page in flight; onError undoes the
        // increment on failure.
        page ++
        context?.let {
            viewModel.loadBillingPage(it, page)
        }
    }
}

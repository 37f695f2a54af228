/*
 * Shows a paged list of earn billing records in a pull-to-refresh layout, loaded through
 * EarnBillingViewModel with 1 as the second argument of loadEarnPage. Refresh sets the page
 * counter to 1 and load-more raises it before each request. The observed result replaces the
 * adapter items on page 1 and appends them on later pages. The counter and loadFailed are shared
 * with the base class's onSuccess, onLoading and onError hooks. onError steps the counter back
 * only if one of the other two hooks ran before it.
 */
package com.brimemex.cloudgame.client_core.ui.expenses

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brimemex.cloudgame.client_core.ColorResources
import com.brimemex.cloudgame.client_core.ResourceIds
import com.brimemex.cloudgame.client_core.adapter.ExpensesObtainAdapter
import com.brimemex.cloudgame.client_core.adapter.SpaceItemDecoration
import com.brimemex.cloudgame.client_core.bean.EarnBillingInfo
import com.brimemex.cloudgame.client_core.databinding.FragmentExpensesRecordBinding
import com.brimemex.cloudgame.common.base.BaseViewBindingVMFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class RechargeObtainFragment : BaseViewBindingVMFragment<EarnBillingViewModel, FragmentExpensesRecordBinding>(),
    OnRefreshLoadMoreListener {

    private lateinit var expensesAdapter: ExpensesObtainAdapter

    /**
     * Page of the latest request, starting at 1. Both onRefresh and onLoadMore update it before
     * the request, so onInfoLoaded reads the page its data belongs to.
     */
    private var page: Int = 1
    // Set by a failed request (onSuccess for ErrorState, or onLoading); onError then steps back to the failed page.
    private var loadFailed = false

    override fun getLayoutResId(): Int {
        return ResourceIds.fragment_expenses_record
    }

    /**
     * Called for each LiveData emission. It uses page to choose between replacing and appending
     * the items.
     */
    private fun onInfoLoaded(it: EarnBillingInfo) {
        val data = it.data
        // A null list, or an empty first page, shows the empty layout and hides the list.
        if (data == null || (data.size == 0 && page == 1)) {
            viewBinding.dataEmptyLayout.showEmpty()
            viewBinding.dataEmptyLayout.show()
            viewBinding.recyclerView.visibility = View.GONE
        } else {
            // next decides whether load-more stays enabled. finishLoadMore(0, true, !next) ends
            // the footer at once and marks the list complete when no further page exists. An empty
            // page after the first still reaches this branch.
            viewBinding.smartRefresh.setEnableLoadMore(it.next)
            viewBinding.smartRefresh.finishLoadMore(0, true, !it.next)
            // The first page replaces the list, later pages are appended
            if (page == 1) {
                expensesAdapter.replaceItems(data)
            } else {
                expensesAdapter.appendItems(data)
            }
            viewBinding.dataEmptyLayout.hide()
            viewBinding.recyclerView.visibility = View.VISIBLE
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        expensesAdapter = ExpensesObtainAdapter()
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        viewBinding.recyclerView.addItemDecoration(SpaceItemDecoration(16))
        viewBinding.recyclerView.adapter = expensesAdapter

        viewBinding.smartRefresh.setOnRefreshLoadMoreListener(this)
        // Load-more is disabled until a response with next = true enables it.
        viewBinding.smartRefresh.setEnableLoadMore(false)

        viewBinding.materialHeader.setColorSchemeResources(ColorResources.cg_expenses_refresh_color)
    }

    /**
     * Stops the refresh header on page 1, or the load-more footer otherwise. Example: page goes
     * from 2 to 3 on load-more; with loadFailed set, it returns to 2, so the next load-more
     * requests 3 again. The flag is reset on every call.
     */
    override fun onError() {
        super.onError()
        if (page == 1) {
            viewBinding.smartRefresh.finishRefresh()
        } else {
            viewBinding.smartRefresh.finishLoadMore()
            if (loadFailed) page--
        }
        loadFailed = false
    }

    override fun onSuccess() {
        super.onSuccess()
        loadFailed = true
        viewBinding.dataEmptyLayout.showNetworkError()
        viewBinding.dataEmptyLayout.show()
        viewBinding.recyclerView.visibility = View.GONE
    }

    override fun onLoading() {
        super.onLoading()
        loadFailed = true
        viewBinding.dataEmptyLayout.showEmpty()
        viewBinding.dataEmptyLayout.show()
        viewBinding.recyclerView.visibility = View.GONE
    }

    override fun observeLiveData() {
        viewModel.getEarnLiveData().observe(this) {
            onInfoLoaded(it)
        }
    }

    override fun initViews() {
        // Starts the first load: the header's auto refresh calls onRefresh, which requests page 1.
        viewBinding.smartRefresh.autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        context?.let {
            viewModel.loadEarnPage(it, 1, page)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // page is raised even when the context is null and no request goes out.
        page++
        context?.let {
            viewModel.loadEarnPage(it, 1, page)
        }
    }

}

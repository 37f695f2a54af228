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

class FreeObtainFragment : BaseViewBindingVMFragment<EarnBillingViewModel, FragmentExpensesRecordBinding>(),
    OnRefreshLoadMoreListener {

    private lateinit var expensesAdapter: ExpensesObtainAdapter

    /**
     * Starts at 1 and is reset to 1 by onRefresh. onLoadMore bumps it before sending the request,
     * so when the result arrives it still names the page that was asked for. For example, it is 2
     * on the first load more, and onInfoLoaded appends.
     */
    private var page: Int = 1

    override fun getLayoutResId(): Int {
        return ResourceIds.fragment_expenses_record
    }

    private fun onInfoLoaded(it: EarnBillingInfo) {
        val data = it.data
        // A null or empty list shows the empty layout and hides the list on any page, not only the
        // first.
        if (data == null || data.size == 0) {
            getViewBinding().dataEmptyLayout.noData()
            getViewBinding().dataEmptyLayout.show()
            getViewBinding().recyclerView.visibility = View.GONE
        } else {
            getViewBinding().smartRefresh.B(it.next)
            getViewBinding().smartRefresh.s(0, true, !it.next)
            // The first page replaces the list, later pages are appended
            if (page == 1) {
                expensesAdapter.replaceItems(data)
            } else {
                expensesAdapter.appendItems(data)
            }
            getViewBinding().dataEmptyLayout.hide()
            getViewBinding().recyclerView.visibility = View.VISIBLE
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        expensesAdapter = ExpensesObtainAdapter()
        getViewBinding().recyclerView.layoutManager = LinearLayoutManager(context)
        getViewBinding().recyclerView.addItemDecoration(SpaceItemDecoration(16))
        getViewBinding().recyclerView.adapter = expensesAdapter

        getViewBinding().smartRefresh.setOnRefreshLoadMoreListener(this)
        getViewBinding().smartRefresh.B(false)

        getViewBinding().materialHeader.s(ColorResources.cg_expenses_refresh_color)
    }

    override fun onError() {
        super.onError()
        // Page 1 means the failed request came from onRefresh and anything higher means it came
        // from onLoadMore, so the branch finishes the matching indicator.
        if (page == 1) {
            getViewBinding().smartRefresh.q()
        } else {
            getViewBinding().smartRefresh.l()
        }
    }

    override fun onSuccess() {
        super.onSuccess()
        getViewBinding().dataEmptyLayout.success()
        getViewBinding().dataEmptyLayout.show()
        getViewBinding().recyclerView.visibility = View.GONE
    }

    override fun onLoading() {
        super.onLoading()
        getViewBinding().dataEmptyLayout.noData()
        getViewBinding().dataEmptyLayout.show()
        getViewBinding().recyclerView.visibility = View.GONE
    }

    override fun observeLiveData() {
        getViewModel().earnLiveData.observe(this) {
            onInfoLoaded(it)
        }
    }

    override fun initViews() {
        getViewBinding().smartRefresh.j()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        context?.let {
            // The second argument is 0 here and 1 in RechargeObtainFragment; that value is the
            // only difference between the two fragments.
            getViewModel().loadEarnPage(it, 0, page)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        context?.let {
            getViewModel().loadEarnPage(it, 0, page)
        }
    }
}

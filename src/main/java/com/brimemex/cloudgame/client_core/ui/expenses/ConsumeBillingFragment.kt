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
import com.scwang.smart.refresh.layout.a.f
import com.scwang.smart.refresh.layout.c.h

class ConsumeBillingFragment : BaseViewBindingVMFragment<ConsumeBillingViewModel, FragmentExpensesRecordBinding>(),
    h {
    private var page = 1
    private lateinit var adapter: ExpensesConsumeAdapter

    override fun getLayoutResId() = ResourceIds.fragment_expenses_record

    override fun initViews() {
        binding().smartRefresh.j()
    }

    private fun showBillingInfo(result: ConsumeBillingInfo) {
        val dataList = result.data
        if (dataList.isNullOrEmpty()) {
            binding().dataEmptyLayout.setEmptyState()
            binding().dataEmptyLayout.show()
            binding().recyclerView.visibility = View.GONE
        } else {
            binding().smartRefresh.B(result.next)
            binding().smartRefresh.s(0, true, !result.next)
            if (page == 1) {
                adapter.replaceItems(dataList)
            } else {
                adapter.appendItems(dataList)
            }
            binding().dataEmptyLayout.hide()
            binding().recyclerView.visibility = View.VISIBLE
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        adapter = ExpensesConsumeAdapter()
        binding().recyclerView.layoutManager = LinearLayoutManager(context)
        binding().recyclerView.addItemDecoration(SpaceItemDecoration(16))
        binding().recyclerView.adapter = adapter

        binding().smartRefresh.D(this)
        binding().smartRefresh.B(false)
        binding().materialHeader.s(ColorResources.cg_expenses_refresh_color)
    }

    override fun onError() {
        super.onError()
        if (page == 1) {
            binding().smartRefresh.q()
        } else {
            binding().smartRefresh.l()
        }
    }

    override fun onSuccess() {
        super.onSuccess()
        binding().dataEmptyLayout.setErrorState()
        binding().dataEmptyLayout.show()
        binding().recyclerView.visibility = View.GONE
    }

    override fun onLoading() {
        super.onLoading()
        binding().dataEmptyLayout.setEmptyState()
        binding().dataEmptyLayout.show()
        binding().recyclerView.visibility = View.GONE
    }

    override fun initObserver() {
        viewModel.getBillingLiveData().observe(this, Observer {
            showBillingInfo(it)
        });
    }

    override fun a(refreshLayout: f) {
        page = 1
        context?.let {
            viewModel.loadBillingPage(it, page)
        }
    }

    override fun c(refreshLayout: f) {
        page ++
        context?.let {
            viewModel.loadBillingPage(it, page)
        }
    }
}

/*
 * Shows a full-screen dialog with purchase tabs. It loads the product list and splits it by
 * productType into a monthly-card fragment and a duration fragment, then swaps the chosen one into
 * the container when a tab is selected. The "tab" argument picks both the initially selected tab
 * and the fragment shown once products arrive. A PaySuccessEvent reloads the user info. If the
 * reloaded pay values equal the stored ones, a main-thread Handler schedules one more reload after
 * 5 seconds, and each result is then posted to CloudGameManager.
 */
package com.brimemex.cloudgame.client_core.ui.pay

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.brimemex.cloudgame.client_core.CloudGameManager
import com.brimemex.cloudgame.client_core.ResourceIds
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.ViewIds
import com.brimemex.cloudgame.client_core.bean.ProductInfo
import com.brimemex.cloudgame.client_core.bean.event.PaySuccessEvent
import com.brimemex.cloudgame.client_core.databinding.FragmentPayCloudBinding
import com.brimemex.cloudgame.common.base.BaseViewBindingVMDialogFragment
import com.brimemex.cloudgame.common.util.LogUtil
import com.jeremyliao.liveeventbus.LiveEventBus

class CloudPayFragment : BaseViewBindingVMDialogFragment<CloudPayViewModel, FragmentPayCloudBinding>() {

    private val tag = "CloudPayFragment"

    /**
     * The delayed re-check sets this to false, and it stays false unless setCheckPayEnabled(true)
     * is called. Until then, later user info results schedule no further reloads.
     */
    private var checkPayEnabled = true

    private val checkPayMessageWhat = 1001
    private val checkPayDelay = 5000L
    /**
     * Bound to the main looper, so the flag change and the reload run on the UI thread. Pending
     * messages are removed in onDestroyView.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == checkPayMessageWhat) {
                // Re-check the user info only once after a delay
                setCheckPayEnabled(false)
                viewModel.loadUserInfo(requireContext())
            }
        }
    }

    private var fragments: List<Fragment>? = null

    override fun provideLayoutId(): Int {
        return ResourceIds.fragment_pay_cloud
    }

    override fun initDataFromBundle(bundle: Bundle?) {
        viewBinding.ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Bundle.getInt returns 0 when "tab" is missing, so the first tab is the default. With 101
        // only the second title remains, so index 0 is the only tab that can be selected.
        var tabs = arrayOf("畅玩月卡", "购买时长")
        var tab = 0
        // Tab 101 shows only the second tab
        if (arguments?.getInt("tab") == 101) {
            tab = 0
            tabs = arrayOf(tabs[1])
        } else if (arguments?.getInt("tab") == 1) {
            tab = 1
        }
        tabs.forEach {
            viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(it))
        }
        // The tab is selected before the listener is added, so this selection does not call
        // showTab. The first fragment is shown by selectTabFromArguments once the products load.
        viewBinding.tabLayout.getTabAt(tab)?.select()
        viewBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showTab(tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
        })
    }

    override fun onLoading() {
        super.onLoading()
        viewBinding.dataEmptyLayout.showNetworkError()
        viewBinding.dataEmptyLayout.show()
    }

    override fun onSuccess() {
        super.onSuccess()
        viewBinding.dataEmptyLayout.showEmpty()
        viewBinding.dataEmptyLayout.show()
    }

    override fun loadData() {
        // Observed with this fragment's lifecycle. Each pay success triggers a fresh user info
        // load, which feeds the observer below.
        LiveEventBus.get(PaySuccessEvent::class.java).observe(this) {
            viewModel.loadUserInfo(requireContext())
        }
        viewModel.getProductsLiveData().observe(this) {
            viewBinding.dataEmptyLayout.hide()
            fragments = createTabFragments(it)
            selectTabFromArguments()
        }
        viewModel.getUserInfoLiveData().observe(this) {
            // While the pay values are unchanged, fetch the user info again after a delay
            if (checkPayEnabled) {
                val userInfo = CloudGameManager.getInstance().getUserInfo()
                // The comparison uses the user info held by CloudGameManager before postUserInfo
                // is called with the new value. Repeated equal results can each queue a message
                // while the flag is still true.
                if (userInfo != null && userInfo.equalsPayValue(it)) {
                    handler.sendEmptyMessageDelayed(checkPayMessageWhat, checkPayDelay)
                }
            }
            CloudGameManager.getInstance().postUserInfo(it)
        }
    }

    /**
     * Does nothing until the products have loaded and fragments is set. position indexes the list
     * from createTabFragments: 0 is the monthly-card fragment and 1 the duration fragment.
     * commitAllowingStateLoss lets the replace go through even after state is saved.
     */
    private fun showTab(position: Int) {
        fragments?.let {
            val childFragmentManager = childFragmentManager
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(ViewIds.container_view, it.get(position))
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Products with productType 1 go to the duration list and those with 2 to the monthly-card
     * list; any other type is dropped. Each list is passed under the "DATA" key, and the returned
     * order must match the positions showTab uses.
     */
    private fun createTabFragments(it: List<ProductInfo>): List<Fragment> {
        val monthCardData = ArrayList<ProductInfo>()
        val durationData = ArrayList<ProductInfo>()
        it.forEach {
            // 时长
            if (it.productType==1) {
                durationData.add(it)
            } else if (it.productType==2){// 月卡
                monthCardData.add(it)
            }
        }
        val monthlyCard = PayMonthlyCardFragment()
        val monthlyCardBundle = Bundle()
        monthlyCardBundle.putParcelableArrayList("DATA", monthCardData)
        monthlyCard.arguments = monthlyCardBundle

        val duration = PayDurationFragment()
        val durationBundle = Bundle()
        durationBundle.putParcelableArrayList("DATA", durationData)
        duration.arguments = durationBundle

        return listOf(monthlyCard, duration)
    }

    /**
     * Maps the "tab" argument to a fragment: 0 shows index 0, while 1 and 101 show index 1. Any
     * other value only logs a warning and shows nothing here.
     */
    private fun selectTabFromArguments() {
        arguments?.let {
            val tab = it.getInt("tab")
            fragments?.let {
                when (tab) {
                    0 -> {
                        showTab(0)
                    }
                    1, 101 -> {
                        showTab(1)
                    }
                    else -> {
                        LogUtil.warn(logTag, "invalid tab")
                    }
                }
            }
        }
    }

    override fun initViews() {
        viewModel.loadProducts(requireContext())
    }

    /**
     * The delayed handler calls this with false. Passing true re-arms the check for equal pay
     * values.
     */
    fun setCheckPayEnabled(enabled: Boolean) {
        checkPayEnabled = enabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.CloudGame_Full_DialogFragment_Dimen_Style)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any pending re-check so it cannot call requireContext after the view is gone.
        handler.removeMessages(checkPayMessageWhat)
    }

    override fun getLogTag(): String = tag
}

/*
 * Shows the monthly card page: the user's card status, a horizontal list of card products from the
 * fragment arguments, and a pay button. Status comes from the user info LiveData in
 * CloudGameManager. Each posting redraws the title, the renewal row and the help icon for either
 * the active or the inactive case. The pay button forwards the PayMonthlyCardAdapter selection to
 * CloudPayTypeFragment, shown as a full-screen dialog.
 */
package com.brimemex.cloudgame.client_core.ui.pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.brimemex.cloudgame.client_core.CloudGameManager
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.adapter.PayMonthlyCardAdapter
import com.brimemex.cloudgame.client_core.adapter.SpaceItemDecoration
import com.brimemex.cloudgame.client_core.bean.ProductInfo
import com.brimemex.cloudgame.client_core.databinding.FragmentPayMonthlyCardBinding
import com.brimemex.cloudgame.client_core.ui.DescDialog
import com.brimemex.cloudgame.common.base.BaseKtFragment
import com.evdavan.sdk.util.ClickUtil

/**
 * 包月卡
 */
class PayMonthlyCardFragment : BaseKtFragment() {
    override fun getLayoutResId() = R.layout.fragment_pay_monthly_card

    private lateinit var binding: FragmentPayMonthlyCardBinding
    private lateinit var payMonthlyCardAdapter: PayMonthlyCardAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPayMonthlyCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViews() {
        CloudGameManager.getInstance().getUserInfoLiveData().observe(this, Observer { userInfo ->
            if (userInfo != null) {
                // Any nonzero vip value counts as active, so 2 or -1 is treated the same as 1.
                val isVip = userInfo.vip != 0
                if (isVip) {
                    // The selected state on the title icon marks the active case and is cleared in
                    // the other branch, so a later posting that reports no card reverts it.
                    binding.ivCardTitle.isSelected = true
                    binding.tvCardTitle.text =
                        getString(R.string.cg_tips_pay_monthly_card_activated)
                    binding.llRenewable.visibility = View.VISIBLE
                    // Help is hidden while the card is active, so the help dialog can only be
                    // opened when it is not.
                    binding.ivCardHelp.visibility = View.GONE

                    // 剩余天数
                    binding.tvCardRemainDays.text = String.format("%d天", userInfo.remainedVipDuration)

                    // Any positive vipRenew picks the renewable text, and zero or a negative value
                    // picks the other. For example, vip 1 with vipRenew 0 shows cg_no_renewable.
                    val renewable = if (userInfo.vipRenew > 0) {
                        R.string.cg_renewable
                    } else {
                        R.string.cg_no_renewable
                    }
                    binding.tvRenewable.text = getString(renewable)
                } else {
                    // This branch sets back each view state the active branch changes, so
                    // switching in either direction redraws correctly. The texts the active branch
                    // fills are not cleared.
                    binding.ivCardTitle.isSelected = false
                    binding.tvCardTitle.text =
                        getString(R.string.cg_tips_pay_monthly_card_not_activated)
                    binding.llRenewable.visibility = View.GONE
                    binding.ivCardHelp.visibility = View.VISIBLE
                }

            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Unlike the duration page, the list is read and the adapter attached here in initData
        // rather than in initViews.
        val products: ArrayList<ProductInfo>? = arguments?.getParcelableArrayList("DATA")
        payMonthlyCardAdapter = PayMonthlyCardAdapter(products as ArrayList<ProductInfo>)

        binding.recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(12, 0))
        binding.recyclerView.adapter = payMonthlyCardAdapter

        binding.btnPay.setOnClickListener {
            if (ClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            val fragment = CloudPayTypeFragment()
            val bundle = Bundle()
            // A null selection makes the tap do nothing, and the fragment and bundle built above
            // are dropped.
            val selectedProduct = payMonthlyCardAdapter.getSelectedProduct()
            if (selectedProduct != null) {
                bundle.putParcelable("product", selectedProduct)
                fragment.arguments = bundle
                fragment.setStyle(
                    DialogFragment.STYLE_NO_TITLE,
                    R.style.CloudGame_Full_DialogFragment_Dimen_Style
                )
                fragment.show(parentFragmentManager, "cloud_pay_type")
            }

        }

        // With no init config the help tap does nothing; otherwise the daily grant and reset time
        // fill the text.
        binding.ivCardHelp.setOnClickListener {
            val initConfig = CloudGameManager.getInstance().getInitConfig()
            if (null != initConfig) {
                DescDialog.show(
                    childFragmentManager,
                    getString(R.string.cg_tips_remain_time_help_title),
                    getString(
                        R.string.cg_tips_remain_time_help_content,
                        initConfig.perDayFirstLoginGiveDuration,
                        initConfig.perDayResetTimePoint
                    )
                )
            }
        }
    }
}

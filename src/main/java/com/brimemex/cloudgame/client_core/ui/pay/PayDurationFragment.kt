/*
 * Shows the duration top-up page: a horizontal product list, the user's remaining play time, a pay
 * button and a help icon. Products arrive as a parcelable list under the key DATA and feed a
 * ChargeDurationAdapter. The pay button forwards the adapter's current selection to
 * CloudPayTypeFragment, shown as a full-screen dialog. The remaining time label follows every
 * posting of the user info LiveData held by CloudGameManager.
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
import com.brimemex.cloudgame.client_core.adapter.ChargeDurationAdapter
import com.brimemex.cloudgame.client_core.adapter.SpaceItemDecoration
import com.brimemex.cloudgame.client_core.bean.ProductInfo
import com.brimemex.cloudgame.client_core.databinding.FragmentPayDurationBinding
import com.brimemex.cloudgame.client_core.ui.DescDialog
import com.brimemex.cloudgame.common.base.BaseKtFragment
import com.evdavan.sdk.util.ClickUtil
import com.brimemex.cloudgame.common.util.TimeFormatter

/**
 * 时长充值
 */
class PayDurationFragment : BaseKtFragment() {
    override fun getLayoutResId() = R.layout.fragment_pay_duration

    /**
     * This is assigned in onCreateView, and all later view access goes through it, so it must not
     * be read before the view exists.
     */
    private lateinit var binding: FragmentPayDurationBinding
    private lateinit var chargeDurationAdapter: ChargeDurationAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPayDurationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViews() {
        val products: ArrayList<ProductInfo>? = arguments?.getParcelableArrayList("DATA")
        // The adapter is built from the argument list, and its selectedProduct is read back when
        // pay is tapped.
        chargeDurationAdapter = ChargeDurationAdapter(products as ArrayList<ProductInfo>)
        binding.recyclerView.adapter = chargeDurationAdapter

        CloudGameManager.getInstance().getUserInfoLiveData().observe(this, Observer { userInfo ->
            if (userInfo != null) {
                // A null posting is ignored, so the label keeps the last duration shown.
                binding.tvRemainAllDuration.text = TimeFormatter.formatDuration(userInfo.remainedDuration)
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        binding.recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(12, 0))
        binding.btnPay.setOnClickListener {
            // Taps that ClickUtil reports as too close together are dropped, so a quick double tap
            // cannot stack two payment dialogs.
            if (ClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            val fragment = CloudPayTypeFragment()
            val selectedProduct = chargeDurationAdapter.selectedProduct
            // With nothing selected, the tap does nothing and gives no message.
            if (selectedProduct != null) {
                val bundle = Bundle()
                bundle.putParcelable("product", selectedProduct)
                fragment.arguments = bundle
                fragment.setStyle(
                    DialogFragment.STYLE_NO_TITLE,
                    R.style.CloudGame_Full_DialogFragment_Dimen_Style
                )
                // The dialog goes on the parent's manager under the tag cloud_pay_type, the same
                // tag the monthly card page uses.
                fragment.show(parentFragmentManager, "cloud_pay_type")
            }
        }

        binding.ivCardHelp.setOnClickListener {
            val initConfig = CloudGameManager.getInstance().getInitConfig()
            // Without an init config the help tap does nothing. Otherwise the config's daily
            // first-login grant and reset time are put into the help text.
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

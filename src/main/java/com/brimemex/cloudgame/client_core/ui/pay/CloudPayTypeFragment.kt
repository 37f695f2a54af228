/*
 * Shows a product's price and the pay types the server offers for that amount, then pays for it. A
 * pay tap creates an order on the server and hands its orderInfo to the pay channel for the chosen
 * type. Whatever the channel reports, except a cancel, leads to an order query. Only a paid answer
 * from that query posts PaySuccessEvent and closes the dialog. The orderId from order creation is
 * kept in a field so the later query can find the order.
 */
package com.brimemex.cloudgame.client_core.ui.pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.ResourceIds2
import com.brimemex.cloudgame.client_core.adapter.PayTypeAdapter
import com.brimemex.cloudgame.client_core.bean.PayOrderInfo
import com.brimemex.cloudgame.client_core.bean.PayOrderStatus
import com.brimemex.cloudgame.client_core.bean.PayTypeInfo
import com.brimemex.cloudgame.client_core.bean.ProductInfo
import com.brimemex.cloudgame.client_core.bean.ResponseCommon
import com.brimemex.cloudgame.client_core.bean.event.PaySuccessEvent
import com.brimemex.cloudgame.client_core.biz.pay.MobileSecurePayer
import com.brimemex.cloudgame.client_core.biz.pay.PayStatusListener
import com.brimemex.cloudgame.client_core.biz.pay.WeChatPaySecurePayer
import com.brimemex.cloudgame.client_core.constant.ApiUrls
import com.brimemex.cloudgame.client_core.databinding.FragmentCloudPayTypeBinding
import com.brimemex.cloudgame.client_core.net.ApiService
import com.brimemex.cloudgame.client_core.net.CGHttpCallback
import com.brimemex.cloudgame.client_core.net.RequestParams
import com.brimemex.cloudgame.common.base.BaseDialogFragment
import com.evdavan.sdk.util.ClickUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.one.networksdk.ApiServiceManager
import java.util.Locale

/**
 * 选择支付方式并支付：商品（"product"）的金额，服务端给出的支付方式，下单后交给支付宝或微信，支付结果以订单查询为准。
 */
class CloudPayTypeFragment : BaseDialogFragment() {

    /**
     * Nullable so that it can be cleared in onDestroyView. Every network callback reaches it
     * through binding?., so a reply that arrives after the view is gone touches nothing.
     */
    private var binding: FragmentCloudPayTypeBinding? = null
    private val payTypeAdapter = PayTypeAdapter()
    private val apiService: ApiService = ApiServiceManager.getInstance().obtainService(ApiService::class.java)
    private var product: ProductInfo? = null
    /**
     * Stays 0 until the first order is created. Each new order overwrites it, so a later query
     * always asks about the most recent order.
     */
    private var orderId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CloudGame_Full_DialogFragment_Style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCloudPayTypeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        val binding = binding!!
        product = arguments?.getParcelable("product")
        // Without a product argument the method stops here: no amount is shown, no listeners are
        // wired and no pay types are requested.
        val product = product ?: return
        // The amount comes in fen and is shown in yuan.
        binding.tvAmount.text = String.format(Locale.getDefault(), "%.2f", product.amount / 100f)
        binding.rvPayType.layoutManager = LinearLayoutManager(context)
        binding.rvPayType.adapter = payTypeAdapter
        binding.ivBack.setOnClickListener { dismissAllowingStateLoss() }
        binding.btnPay.setOnClickListener {
            // A tap is dropped when ClickUtil.isFastDoubleClick returns true. A tap with no pay
            // type selected also does nothing.
            if (ClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            payTypeAdapter.getSelectedPayType()?.let { createOrder(product, it) }
        }
        loadPayTypes(product)
    }

    private fun loadPayTypes(product: ProductInfo) {
        // Hides any earlier error view before the request, so it is only shown again if this
        // request fails.
        binding?.dataEmptyLayout?.hide()
        apiService.payTypes(ApiUrls.payTypeUrl(), RequestParams.createPayParams(requireContext(), product.amount))
            .enqueue(object : CGHttpCallback<List<PayTypeInfo>>() {
                override fun onSuccess(commonResponse: ResponseCommon<List<PayTypeInfo>>) {
                    payTypeAdapter.updatePayTypes(commonResponse.result)
                }

                override fun onError(message: String?, exception: Exception?) {
                    // The base handling runs first, then the empty layout switches to its
                    // network-error look and becomes visible.
                    super.onError(message, exception)
                    binding?.dataEmptyLayout?.showNetworkError()
                    binding?.dataEmptyLayout?.show()
                }
            })
    }

    private fun createOrder(product: ProductInfo, payType: PayTypeInfo) {
        val params = RequestParams.createProductOrderParams(requireContext(), product, payType.optionPayType)
        apiService.createOrder(ApiUrls.createOrderUrl(), params).enqueue(object : CGHttpCallback<PayOrderInfo>() {
            override fun onSuccess(commonResponse: ResponseCommon<PayOrderInfo>) {
                // A success reply without an order ends here silently. Server refusals are shown
                // as a toast in onOtherResponse instead.
                val order = commonResponse.result ?: return
                // The id must be stored before pay starts, because the pay listener's query reads
                // this field.
                orderId = order.orderId
                pay(payType.optionPayType, order.orderInfo)
            }

            override fun onOtherResponse(commonResponse: ResponseCommon<PayOrderInfo>?) {
                showToast(commonResponse?.message)
            }
        })
    }

    private fun pay(payType: Int, orderInfo: String) {
        val activity = activity ?: return
        // Type 6 goes to MobileSecurePayer and type 9 to WeChatPaySecurePayer. No other value
        // starts a payment.
        when (payType) {
            6 -> MobileSecurePayer().pay(activity, orderInfo, payStatusListener)
            9 -> {
                val payer = WeChatPaySecurePayer(activity)
                if (!payer.isPaySupported()) {
                    showToast(getString(ResourceIds2.cg_pay_please_install_new_version_weixin))
                    return
                }
                // The listener is registered before startPay so that the channel's result has
                // somewhere to go.
                payer.registerOnPayStatusListener(activity, payStatusListener)
                payer.startPay(orderInfo)
            }
        }
    }

    /**
     * What the pay channel says only ends its own screen: whether the order was paid is asked of the server.
     */
    private val payStatusListener = object : PayStatusListener {
        override fun onSuccess(payType: Int) {
            queryOrder()
        }

        override fun onCancel(payType: Int) {
            showToast(getString(ResourceIds2.cg_pay_cancel_hint))
        }

        // A failure report still leads to a query, since the server decides the outcome; only
        // onCancel skips the query.
        override fun onFailure(payType: Int, payErrorCode: Int, payingStatus: String?) {
            queryOrder()
        }
    }

    private fun queryOrder() {
        // A detached fragment has no context, so no query is sent.
        val context = context ?: return
        apiService.queryOrder(ApiUrls.queryOrderUrl(), RequestParams.createOrderQueryParams(context, orderId))
            .enqueue(object : CGHttpCallback<PayOrderStatus>() {
                override fun onSuccess(commonResponse: ResponseCommon<PayOrderStatus>) {
                    // A missing result counts as not paid. The server message is then shown, if
                    // there is one.
                    if (commonResponse.result?.isPaid() == true) {
                        // Other screens learn of the payment through this event before the dialog
                        // closes.
                        LiveEventBus.get(PaySuccessEvent::class.java).post(PaySuccessEvent())
                        dismissAllowingStateLoss()
                    } else {
                        showToast(commonResponse.message)
                    }
                }
            })
    }

    private fun showToast(message: String?) {
        val context = context ?: return
        // A null or empty message shows nothing, so callers can pass server messages without
        // checking them.
        if (!message.isNullOrEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so it is not held after the view is destroyed. Callbacks that
        // arrive later become no-ops.
        binding = null
    }
}

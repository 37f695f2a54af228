/*
 * An overlay that shows streaming stats (latency, bandwidth, fps and packet loss) in either a
 * detailed panel or a compact one. setNetModel records the mode and sets which panel is visible,
 * and setNetworkInfo then routes each latency sample to the renderer for that mode. Both latency
 * renderers clamp negatives to 0 and colour by the same bands: green up to 60 ms, yellow up to 200
 * ms, red above. Bandwidth, fps and packet loss write their views regardless of mode.
 */
package com.brimemex.cloudgame.client_core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brimemex.cloudgame.client_core.ColorResources
import com.brimemex.cloudgame.client_core.DrawableResourceIds
import com.brimemex.cloudgame.client_core.databinding.ViewNetworkStatusBarBinding
import java.text.DecimalFormat
import java.util.Locale

class NetworkStatusBar @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(mContext, attrs) {
    private lateinit var binding: ViewNetworkStatusBarBinding
    /**
     * Starts as SIMPLE, but panel visibility comes only from the layout until setNetModel is first
     * called.
     */
    private var netModel: NetModel = NetModel.SIMPLE

    enum class NetModel {
        DETAIL,
        SIMPLE,
        NONE
    }

    init {
        initBinding()
    }

    private fun initBinding() {
        binding = ViewNetworkStatusBarBinding.inflate(LayoutInflater.from(mContext), this, true)
    }

    private fun setNetworkInfoDetailed(delay: Int) {
        var delayTime = delay
        // Negative delays are clamped to 0, so -5 renders as 0ms in green.
        if (delayTime < 0) {
            delayTime = 0
        }
        binding.floatSettingNetwork.text = String.format(Locale.getDefault(), "延迟: %dms", delayTime)
        // Band edges are inclusive: 60 is green, 61 through 200 is yellow, and 201 or more is red.
        if (delayTime in 0..60) {
            binding.floatSettingNetwork.setTextColor(resources.getColor(ColorResources.cg_net_delay_green_color))
            binding.floatSettingNetwork.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(DrawableResourceIds.cg_ic_net_delay_green),
                null,
                null,
                null
            )
        } else if (delayTime <= 200) {
            binding.floatSettingNetwork.setTextColor(resources.getColor(ColorResources.cg_net_delay_yellow_color))
            binding.floatSettingNetwork.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(DrawableResourceIds.cg_ic_net_delay_yellow),
                null,
                null,
                null
            )
        } else {
            binding.floatSettingNetwork.setTextColor(resources.getColor(ColorResources.cg_net_delay_red_color))
            binding.floatSettingNetwork.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(DrawableResourceIds.cg_ic_net_delay_red),
                null,
                null,
                null
            )
        }
    }

    /**
     * Uses the same clamping and bands as the detailed renderer, but colours a separate icon view
     * instead of setting a compound drawable.
     */
    private fun setNetworkInfoSimple(delay: Int) {
        var delayTime = delay
        if (delayTime < 0) {
            delayTime = 0
        }
        binding.tvNetworkSimple.text = String.format(Locale.getDefault(), "%dms", delayTime)
        if (delayTime in 0..60) {
            binding.tvNetworkSimple.setTextColor(resources.getColor(ColorResources.cg_net_delay_green_color))
            binding.ivNetworkSimple.setImageResource(DrawableResourceIds.cg_ic_net_delay_green)
        } else if (delayTime <= 200) {
            binding.tvNetworkSimple.setTextColor(resources.getColor(ColorResources.cg_net_delay_yellow_color))
            binding.ivNetworkSimple.setImageResource(DrawableResourceIds.cg_ic_net_delay_yellow)
        } else {
            binding.tvNetworkSimple.setTextColor(resources.getColor(ColorResources.cg_net_delay_red_color))
            binding.ivNetworkSimple.setImageResource(DrawableResourceIds.cg_ic_net_delay_red)
        }
    }

    fun setBandWidth(bandWidth: Int) {
        // The first division is integer and truncates, and the second is Float. For example,
        // 3,500,000 / 1024 = 3417, then 3417 / 1024f ≈ 3.337, shown as "3.34". Any value under
        // 1,048,576 shows "0.00".
        val bandwidth = bandWidth / 1024 / 1024f
        val df = DecimalFormat("0.00")
        binding.floatSettingBandwidth.text =
            String.format(Locale.getDefault(), "带宽: %sMB/s", df.format(bandwidth.toDouble()))
    }

    fun setBitrate(bitrate: Int) {
    }

    fun setFps(fps: String?) {
        // A null fps is formatted by %s as the text "null".
        binding.floatSettingFps.text = String.format(Locale.getDefault(), "FPS:%s", fps)
    }

    fun setNetModel(netModel: NetModel) {
        // Only visibility changes here. The latency text already shown stays until the next
        // setNetworkInfo call.
        this.netModel = netModel
        when (netModel) {
            NetModel.DETAIL -> {
                binding.floatSettingLayoutSample.visibility = GONE
                binding.floatSettingLayoutDetailed.visibility = VISIBLE
            }
            NetModel.SIMPLE -> {
                binding.floatSettingLayoutSample.visibility = VISIBLE
                binding.floatSettingLayoutDetailed.visibility = GONE
            }
            NetModel.NONE -> {
                binding.floatSettingLayoutSample.visibility = GONE
                binding.floatSettingLayoutDetailed.visibility = GONE
            }
        }
    }

    fun setNetworkInfo(delay: Int) {
        when (netModel) {
            NetModel.DETAIL -> {
                setNetworkInfoDetailed(delay)
            }
            NetModel.SIMPLE -> {
                setNetworkInfoSimple(delay)
            }
            NetModel.NONE -> {
            }
        }
    }

    fun setPacketLoss(packetLossRate: Float) {
        // The rate is printed as given, with two decimals and a literal percent sign (%% escapes
        // it), so 1.5f shows as "1.50%".
        val df = DecimalFormat("0.00")
        binding.floatSettingPacketLoss.text =
            String.format(Locale.getDefault(), "丢包率: %s%%", df.format(packetLossRate.toDouble()))
    }
}

/*
 * TextView showing a fixed payment-protocol line: a prefix string followed by an agreement string
 * that is tappable, drawn in its own color and not underlined. The text is built once during
 * construction. The span reads protocolClickListener at tap time, so a listener set later still
 * receives clicks.
 */
package com.brimemex.cloudgame.client_core.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.brimemex.cloudgame.client_core.ColorResources
import com.brimemex.cloudgame.client_core.ResourceIds2

/**
 * @description: 游戏支付协议-文本内容
 */
class PayProtocolTextView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) :
    TextView(mContext, attrs, defStyleAttr) {

    private var protocolClickListener: ProtocolClickListener? = null

    init {
        setupTextView()
    }

    private fun setupTextView() {
        setLineSpacing(8f, 1.0f)
        includeFontPadding = false
        // A zero highlight color is fully transparent, so tapping the link leaves no highlight
        // behind.
        highlightColor = 0
        // Without LinkMovementMethod the ClickableSpan would never receive touches.
        movementMethod = LinkMovementMethod.getInstance()
        text = getProtocolContent()
    }

    private fun getProtocolContent(): SpannableStringBuilder {
        val tipStr = mContext.getString(ResourceIds2.cg_pay_protocol_prefix)//提示语
        val agreementText = mContext.getString(ResourceIds2.cg_pay_protocol_pay_agreement)//支付协议
        val ssb = SpannableStringBuilder()
        ssb.append(tipStr)
        // Start offset of the clickable part: a 10-character prefix plus a 4-character agreement
        // gives a span from 10 up to 14.
        val protocolLength = ssb.length
        ssb.append(agreementText)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) { //预留点击监听
                // With no listener set, the tap does nothing.
                protocolClickListener?.onProtocolClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = mContext.resources.getColor(ColorResources.cg_pay_protocol_agreement_text_color)
            }

        }, protocolLength, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }

    fun setProtocolClickListener(listener: ProtocolClickListener?) {
        protocolClickListener = listener
    }


    interface ProtocolClickListener {
        fun onProtocolClick()
    }

}

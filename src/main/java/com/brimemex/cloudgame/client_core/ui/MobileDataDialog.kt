/*
 * Dialog fragment that shows a message with the app name formatted in, colours a fixed range of
 * that message, and reports which of its two buttons was pressed through an optional
 * DialogLifecycleListener.
 */
package com.brimemex.cloudgame.client_core.ui

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brimemex.cloudgame.client_core.ColorResources
import com.brimemex.cloudgame.client_core.ResourceIds2
import com.brimemex.cloudgame.client_core.databinding.DialogMobileDataBinding
import com.brimemex.cloudgame.client_core.widget.DialogLifecycleListener
import com.brimemex.cloudgame.common.base.BaseDialogFragment
import com.brimemex.cloudgame.common.util.AppInfoUtil

class MobileDataDialog : BaseDialogFragment(){

    private var _binding: DialogMobileDataBinding? = null
    /**
     * Non-null view of _binding; reading it before onCreateView sets _binding throws
     * NullPointerException.
     */
    val binding: DialogMobileDataBinding
        get() = _binding!!
    private var listener: DialogLifecycleListener? = null


    //设置不同的字体颜色
    private fun buildHighlightedText(content: String): SpannableString {
        val spannableString = SpannableString(content)
        // Colours the characters at index 6 through 9 (end 10 is exclusive) of the formatted text
        // whatever that text is; text shorter than 10 characters makes setSpan throw
        // IndexOutOfBoundsException.
        spannableString.setSpan(
            ForegroundColorSpan(
                resources.getColor(
                    ColorResources.cg_tips_network_content_highlight_text_color
                )
            ),
            6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogMobileDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The app name fills the resource's format argument before highlighting, so the
        // highlighted range counts positions in the final string.
        binding.tvContent.text = buildHighlightedText(
            getString(
                ResourceIds2.cg_tips_network_content,
                AppInfoUtil.getAppName(activity)
            )
        )
        binding.btnPositive.setOnClickListener {
            // dismissAllowingStateLoss lets the dismiss go through even after the host has saved
            // its state; the positive button then reports onDialogShow, the negative one
            // onDialogHide, and with no listener set the buttons only dismiss.
            dismissAllowingStateLoss()
            listener?.onDialogShow(this)
        }
        binding.btnNegative.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onDialogHide(this)
        }
    }

    fun setListener(listener: DialogLifecycleListener?) {
        // The click handlers read this field at click time, so it may be set before or after the
        // dialog is shown.
        this.listener = listener
    }
}

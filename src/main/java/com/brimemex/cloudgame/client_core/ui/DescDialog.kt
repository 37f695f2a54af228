/*
 * Dialog without a title bar, using the CloudGame_Full_DialogFragment_Style theme, that shows a
 * title and a block of text. Callers go through the static show, which puts both strings in the
 * fragment arguments under titleKey and contentKey. initViews reads them back from the arguments,
 * so the text is restored if the fragment is re-created. The dialog is not cancelable, so it
 * closes through the close icon, which dismisses with state loss allowed.
 */
package com.brimemex.cloudgame.client_core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.databinding.CgDialogDescBinding
import com.brimemex.cloudgame.common.base.BaseDialogFragment
import kotlin.jvm.JvmStatic

class DescDialog : BaseDialogFragment() {

    private var _binding: CgDialogDescBinding? = null

    /**
     * Throws NullPointerException if read before onCreateView has set _binding.
     */
    val binding: CgDialogDescBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CloudGame_Full_DialogFragment_Style)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CgDialogDescBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViews(view: View, bundle: Bundle?) {
        super.initViews(view, bundle)
        // Back presses and touches outside the dialog do not close it.
        setCancelable(false)
        binding.ivClose.setOnClickListener(::onCloseClick)
        arguments?.let { it ->
            binding.tvTitle.text = it.getString(titleKey, "")
            binding.tvContent.text = it.getString(contentKey, "")
        }
    }

    private fun onCloseClick(view: View) {
        // Allowing state loss avoids an IllegalStateException if the host has already saved its
        // state.
        dismissAllowingStateLoss()
    }

    companion object {
        val titleKey = "title"
        val contentKey = "content"


        @JvmStatic
        fun show(showDialogManager: FragmentManager?, title: String?, content: String?) {
            val params = Bundle().also {
                it.putString(titleKey, title)
                it.putString(contentKey, content)
            }
            val dialog = DescDialog().also {
                it.arguments = params
            }
            // A null manager throws NullPointerException here. "desc_dialog" is the tag passed to
            // showDialog.
            dialog.showDialog(showDialogManager!!, "desc_dialog")
        }
    }

}

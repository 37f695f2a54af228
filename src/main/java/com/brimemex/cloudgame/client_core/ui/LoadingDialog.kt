/*
 * Inflates the start loading layout into a full-screen, untitled dialog fragment. It keeps no
 * binding or other state, so the code that shows it decides when it closes.
 */
package com.brimemex.cloudgame.client_core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.databinding.CgDialogStartLoadingBinding
import com.brimemex.cloudgame.common.base.BaseDialogFragment

/**
 * Full-screen loading indicator shown while a request runs; it cannot be cancelled by the user.
 */
class LoadingDialog : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is built, which is why it is called here in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.CloudGame_Full_DialogFragment_Style)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return CgDialogStartLoadingBinding.inflate(inflater, container, false).root
    }
}

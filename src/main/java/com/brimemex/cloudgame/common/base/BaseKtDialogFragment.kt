/*
 * Base DialogFragment that inflates its layout once, reuses that root view, and after the view
 * exists runs setupDialogWindow, initData and initViews in that order. Resume and pause are
 * reported as show and hide through notifyShown and notifyHidden, which isNotifyEnabled can
 * silence. The dialog window starts non-focusable and regains focus only after it is shown and set
 * to immersive mode.
 */
package com.brimemex.cloudgame.common.base

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.brimemex.cloudgame.common.util.WindowUtil

abstract class BaseKtDialogFragment: DialogFragment() {
    private var rootView: View? = null
    @JvmField
    protected val logTag = "BaseKtDialogFragment"


    interface BaseDialogVisibilityListener {
        fun onShow()
        fun onHide()
    }

    private var visibilityListener: BaseDialogVisibilityListener? = null
    abstract fun getLayoutResId(): Int
    abstract fun initViews()
    abstract fun initData(hasSaveInstanceState: Bundle?)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A cached root is detached from its old parent before being returned, because a View can
        // have only one parent; otherwise the layout is inflated without attaching.
        if (rootView != null) {
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
        } else {
            rootView = inflater.inflate(getLayoutResId(), container, false)
        }
        return rootView
    }


    /**
     * Unlike notifyShown and notifyHidden, this path ignores isNotifyEnabled.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        Log.d(getLogTag(), "onHiddenChanged: fragment--->${this}hidden--->$hidden")
        visibilityListener?.apply {
            if (hidden) onHide() else onShow()
        }
    }


    override fun onPause() {
        super.onPause()
        Log.d(getLogTag(), "onPause: fragment--->${this}")
        notifyHidden()
    }

    override fun onResume() {
        super.onResume()
        Log.d(getLogTag(), "onResume: fragment--->${this}")
        notifyShown()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDialogWindow()
        initData(savedInstanceState)
        initViews()
    }

    /**
     * 获取当前弹窗根View
     */
    fun getRootView() = rootView

    fun setRootView(view: View?) {
        rootView = view
    }

    open fun isNotifyEnabled(): Boolean = true

    open fun getLogTag(): String = logTag

    open fun isFullScreen(): Boolean = false

    open fun notifyShown() {
        if (!isNotifyEnabled()) return
        Log.d(getLogTag(), "show: $this")
        visibilityListener?.onShow()
    }

    open fun notifyHidden() {
        if (!isNotifyEnabled()) return
        Log.d(getLogTag(), "hidden: $this")
        visibilityListener?.onHide()
    }

    protected fun setupDialogWindow() {
        // Returns without changes when there is no dialog or no window, for example when the
        // fragment is not shown as a dialog.
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // This replaces any show listener set earlier on the same dialog.
        dialog.setOnShowListener { di -> clearFlagsOnShow(window, di) }
    }

    companion object {
        private fun clearFlagsOnShow(window: Window, di: DialogInterface) {
            WindowUtil.setImmersiveMode(window)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

}

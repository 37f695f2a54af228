/*
 * Base Fragment that inflates its layout once and hands the same root view back on later view
 * creation, then calls initData before initViews. Resume and pause become show and hide events
 * through notifyShown and notifyHidden unless isNotifyEnabled returns false. Hidden-state changes
 * reach the visibility listener directly.
 */
package com.brimemex.cloudgame.common.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseKtFragment : Fragment() {

    interface BaseFragmentVisibilityListener {
        /**
         * 当Fragment对用户可见时调用
         */
        fun onShow()

        /**
         * 当Fragment对用户不可见时调用
         */
        fun onHide()
    }

    private var rootView: View? = null
    private val logTag = "BaseFragment"

    private var visibilityListener: BaseFragmentVisibilityListener? = null

    abstract fun getLayoutResId(): Int

    abstract fun initViews()

    abstract fun initData(hasSaveInstanceState: Bundle?)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cached root must be detached from its former parent before reuse, since adding a
        // View that still has a parent throws IllegalStateException.
        if (rootView != null) {
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
        } else {
            rootView = inflater.inflate(getLayoutResId(), container, false)
        }
        return rootView
    }


    /**
     * Called for show and hide transactions, not for resume or pause; isNotifyEnabled is not
     * consulted here.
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
        initData(savedInstanceState)
        initViews()
    }

    /**
     * 获取当前根View
     */
    fun getRootView() = rootView

    fun setRootView(view: View?) {
        rootView = view
    }

    /**
     * Returning false makes notifyShown and notifyHidden return before logging or calling the
     * listener.
     */
    open fun isNotifyEnabled(): Boolean = true

    open fun getLogTag(): String = logTag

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

    /**
     * 当前Fragment是否全屏
     */
    open fun isFullScreen() = false

}

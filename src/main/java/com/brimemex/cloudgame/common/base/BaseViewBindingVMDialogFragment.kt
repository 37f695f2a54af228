/*
 * Inflates a dialog fragment's view through the ViewBinding class named by the subclass's second
 * generic argument, except in full-screen mode, where the parent builds the view. The binding is
 * held only for the life of the view and is released by a lifecycle observer.
 */
package com.brimemex.cloudgame.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

@Suppress("UNCHECKED_CAST")
abstract class BaseViewBindingVMDialogFragment<VM : BaseViewModel, VB : ViewBinding> : BaseVMDialogFragment<VM>() {

    private var _viewBinding: VB? = null

    private fun addViewLifecycleObserver() {
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Clearing the binding when the view is destroyed stops it from holding the old
                // view hierarchy while the fragment outlives it.
                _viewBinding = null
            }
        })
    }

    val viewBinding: VB
        get() = _viewBinding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // In full-screen mode the parent builds the view and _viewBinding stays null, so viewBinding
        // must not be read.
        if (isFullScreen()) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }else {
            //反射注入view
            val clazz = javaClass.genericSuperclass as ParameterizedType
            val inflate = (clazz.actualTypeArguments[1] as Class<VB>)
                .getMethod("inflate", LayoutInflater::class.java,ViewGroup::class.java,Boolean::class.java)
            _viewBinding = inflate.invoke(null,layoutInflater,container, false) as VB
            addViewLifecycleObserver()
        }
        return viewBinding.root
    }

}

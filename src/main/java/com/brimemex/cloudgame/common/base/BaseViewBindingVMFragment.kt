/*
 * Applies the same ViewBinding inflation scheme to plain fragments. The binding class comes from
 * the second type argument, the full-screen case falls back to the parent, and the binding
 * reference lives only from onCreateView until the view is destroyed.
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
abstract class BaseViewBindingVMFragment<VM : BaseViewModel, VB : ViewBinding> : BaseVMFragment<VM>() {

    private var _viewBinding: VB? = null

    private fun addViewLifecycleObserver() {
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Dropping the reference lets the destroyed view hierarchy be collected while the
                // fragment instance is kept.
                _viewBinding = null
            }
        })
    }

    val viewBinding: VB
        get() = _viewBinding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The full-screen path uses the parent's inflation, so _viewBinding stays null and viewBinding
        // must not be read.
        if (isFullScreen()) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }else {
            //反射注入view
            val clazz = javaClass.genericSuperclass as ParameterizedType
            val inflate = (clazz.actualTypeArguments[1] as Class<VB>)
                .getMethod("inflate", LayoutInflater::class.java,ViewGroup::class.java,Boolean::class.java)
            // The container is used only for layout parameters; with attachToRoot false, the
            // framework adds the root itself.
            _viewBinding = inflate.invoke(null,layoutInflater,container, false) as VB
            addViewLifecycleObserver()
        }
        return viewBinding.root
    }

}

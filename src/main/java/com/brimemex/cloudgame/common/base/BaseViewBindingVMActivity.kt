/*
 * Sets the activity content from a ViewBinding whose class is read from the subclass's second
 * generic type argument, unless data binding is enabled, in which case the parent setup runs
 * instead.
 */
package com.brimemex.cloudgame.common.base

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseViewBindingVMActivity<VM : BaseViewModel, VB : ViewBinding> : BaseVMActivity<VM>() {

    protected lateinit var viewBinding: VB

    override fun setupContentView() {
        if (isDataBindingEnabled()) {
            super.setupContentView();
            return
        }
        viewModel = createViewModel()

        //反射注入view
        val clazz = javaClass.genericSuperclass
        if (clazz is ParameterizedType) {
            // Generated binding classes expose a static inflate(LayoutInflater), so invoke
            // receives null as the target.
            val inflate = (clazz.actualTypeArguments[1] as Class<VB>)
                .getMethod("inflate", LayoutInflater::class.java)
            viewBinding = inflate.invoke(null, layoutInflater) as VB
            setContentView(viewBinding.root)
        }

    }


}

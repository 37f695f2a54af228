/*
 * Gives fragments a ViewModel found by reflecting on the subclass's generic type, and forwards
 * that ViewModel's uiState and loading LiveData to hooks that subclasses can override. The view is
 * inflated either through DataBinding or as a cached plain root view. viewModel is assigned in
 * onViewCreated, and initData then registers observers before initView.
 */
package com.brimemex.cloudgame.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.brimemex.cloudgame.common.state.UiState
import java.lang.reflect.ParameterizedType

/**
 * Fragment的基类
 *
 * @param useDataBinding true 使用DataBinding，false不使用
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseVMFragment<VM : BaseViewModel>(private val useDataBinding: Boolean = false) :
    BaseKtFragment() {

    /**
     * Set only on the DataBinding path; reading it when useDataBinding is false throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mBinding: ViewDataBinding

    protected lateinit var viewModel: VM

    /**
     * 订阅 UI 状态
     */
    private fun observeUiState() {
        // Both observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed and no updates reach a dead view.
        viewModel.uiState.observe(viewLifecycleOwner) {
            handleUiState(it)
        }
        viewModel.loading.observe(viewLifecycleOwner) {

            handleLoading(it);

        }
    }

    private fun handleUiState(it: UiState?) {
        when (it) {
            is UiState.Loading -> {
                onLoading()
            }

            is UiState.ErrorState -> {
                onSuccess()
            }

            is UiState.Error -> {
                onError()
            }

            else -> {}
        }

        // onUiStateChanged runs after the specific hook, and only for Loading and ErrorState;
        // Error and null skip it.
        if (it is UiState.Loading || it is UiState.ErrorState) {
            onUiStateChanged()
        }
    }


    open fun onLoading() {

    }

    open fun onSuccess() {

    }

    open fun onError() {

    }

    open fun onUiStateChanged() {

    }


    private fun handleLoading(it: Boolean) {
        if (it) showLoading() else hideLoading()
    }

    /**
     * 创建viewModel
     */
    private fun createViewModel(): VM {
        return ViewModelProvider(this)[resolveViewModelType<Class<VM>>(this)]
    }

    /**
     * Base observers are registered first, then subclass observers, then view setup.
     */
    override fun initData(bundle: Bundle?) {
        observeUiState()
        observeLiveData()
        initObserver()
        initView(bundle)
    }

    /**
     * 订阅子类自己的 LiveData
     */
    open fun observeLiveData() {}

    open fun initObserver() {}


    abstract fun initView(savedInstanceState: Bundle?)


    open fun showLoading() {

    }


    open fun hideLoading() {

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return if (useDataBinding) {
            mBinding = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false)
            mBinding.lifecycleOwner = this
            mBinding.root
        } else {
            // The root view is kept across view recreations. A View can have only one parent, so
            // the cached view is detached from its old parent before it is returned again.
            if (getRootView() == null) {
                setRootView(inflater.inflate(getLayoutResId(), container, false))
            }else{
               val parent = getRootView()?.parent as ViewGroup?
               parent?.removeView(getRootView())
           }
            getRootView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned here, so viewModel must not be read before onViewCreated.
        viewModel = createViewModel()
        super.onViewCreated(view, savedInstanceState)
    }

    fun <T> resolveViewModelType(obj: Any): T {
        // Reads the first type argument of the direct superclass, so the subclass must extend a
        // parameterized base with the ViewModel class listed first; otherwise the cast throws
        // ClassCastException.
        val entityClass = (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        return entityClass as T
    }
}

/*
 * DialogFragment base that pairs a reflectively resolved ViewModel with optional DataBinding and
 * routes its uiState and loading LiveData to overridable hooks. In onViewCreated the ViewModel is
 * created first. The parent then sets up the window and calls initData, which observes the
 * ViewModel and runs initDataFromBundle and then loadData. initViews runs only after all of these.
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
 * @description: 带 BaseViewModel 的基础 DialogFragment，封装加载、错误提示等通用逻辑
 */
abstract class BaseVMDialogFragment<VM : BaseViewModel>(private val useDataBinding: Boolean = false) :
    BaseKtDialogFragment() {
    protected lateinit var viewModel: VM
    /**
     * Assigned only when useDataBinding is true; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: ViewDataBinding


    /** 当前布局资源 */
    abstract fun provideLayoutId(): Int

    /** 初始化 ViewModel */
    private fun createViewModel(): VM {
        val viewModelClass = resolveViewModelClass<VM>(this)
        return ViewModelProvider(this).get(viewModelClass)
    }

    override fun getLayoutResId(): Int = provideLayoutId()

    /** 从泛型父类中解析 ViewModel 类型 */
    fun <T : Any> resolveViewModelClass(target: Any): Class<T> {
        // Reads the direct generic superclass, so the concrete dialog must itself extend
        // BaseVMDialogFragment<SomeVM>; otherwise a cast throws ClassCastException.
        val superClass = target.javaClass.genericSuperclass as ParameterizedType
        return superClass.actualTypeArguments[0] as Class<T>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding path returns binding.root without storing it in the parent's rootView, so
        // getRootView stays null for data-bound dialogs unless setRootView is called.
        if (useDataBinding) {
            binding = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false)
            binding.lifecycleOwner = this
            return binding.root
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must come before super.onViewCreated, because the parent calls initData, which observes
        // viewModel; reversing them throws UninitializedPropertyAccessException.
        viewModel = createViewModel()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initData(hasSaveInstanceState: Bundle?) {
        observeViewModel()
        initDataFromBundle(hasSaveInstanceState)
        loadData()
    }

    // —— 通用功能统一处理 ——

    private fun observeViewModel() {
        viewModel.uiState.observe(this) { state ->
            dispatchUiState(state)
        }
        viewModel.loading.observe(this) { isLoading ->
            onLoadingChanged(isLoading)
        }
    }

    /** UI 状态分发逻辑（统一入口） */
    private fun dispatchUiState(state: UiState) {
        // Loading and ErrorState each call a hook and then onStateChanged; Error calls onError and
        // skips onStateChanged; other states are ignored.
        when (state) {
            is UiState.Loading -> onLoading()
            is UiState.ErrorState -> onSuccess()
            is UiState.Error -> {
                onError()
                return
            }
            else -> return
        }
        onStateChanged()
    }

    /** 统一处理是否展示加载动画 */
    private fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) showLoading() else hideLoading()
    }

    /** 状态变化 */
    open fun onStateChanged() {
        // 默认不处理，由子类自定义
    }

    /** 统一展示加载动画 */
    open fun showLoading() {}

    /** 统一隐藏加载动画 */
    open fun hideLoading() {}

    /** 正在加载 */
    open fun onLoading() {}

    /** 请求失败 */
    open fun onSuccess() {}

    /** 错误/异常 */
    open fun onError() {}

    /** 初始化入口，子类可覆写业务初始化逻辑 */
    abstract fun initDataFromBundle(bundle: Bundle?)

    /** 子类实现的初始化，在 initDataFromBundle 之后调用 */
    abstract fun loadData()

}

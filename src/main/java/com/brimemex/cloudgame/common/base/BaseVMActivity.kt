/*
 * Activity base that obtains its ViewModel by reading the subclass's generic argument, then either
 * sets content through DataBinding or falls back to BaseKtActivity's setupContentView. setupUi
 * binds the ViewModel's uiState and loading LiveData to overridable hooks before initViews and
 * initData. It therefore depends on setupContentView having already assigned viewModel.
 */
package com.brimemex.cloudgame.common.base

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.brimemex.cloudgame.common.state.UiState
import java.lang.reflect.ParameterizedType

/**
 * @description: 带VM的Activity基类
 */
abstract class BaseVMActivity<VM : BaseViewModel>(private val useDataBinding: Boolean = false) :
    BaseKtActivity() {

    lateinit var viewModel: VM
    /**
     * Assigned only when isDataBindingEnabled() is true; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: ViewDataBinding

    /**
     * 当前布局资源
     */
    open fun provideLayoutId(): Int = getLayoutId()

    /**
     * 初始化View
     */
    abstract fun initViews()

    /**
     * 初始化Data
     */
    open fun initData() {}

    /**
     * 创建ViewModel
     */
    open fun createViewModel(): VM {
        val viewModelClass = resolveViewModelClass<VM>(this)
        // A ViewModelProvider scoped to this activity returns the same instance across
        // configuration changes.
        return ViewModelProvider(this).get(viewModelClass)
    }

    /**
     * 是否启用数据绑定（默认 false）
     */
    open fun isDataBindingEnabled(): Boolean = useDataBinding

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> resolveViewModelClass(target: Any): Class<T> {
        // Works only when the concrete class directly extends BaseVMActivity with a concrete
        // ViewModel type: class HomeActivity : BaseVMActivity<HomeVM>() yields HomeVM. An
        // intermediate subclass or a type-variable argument makes a cast throw ClassCastException.
        val superClass = target.javaClass.genericSuperclass as ParameterizedType
        return superClass.actualTypeArguments[0] as Class<T>
    }

    /**
     * 重写父类 [BaseKtActivity.setupContentView]：
     * 统一初始化 ViewModel 和 DataBinding
     */
    override fun setupContentView() {
        viewModel = createViewModel()
        if (isDataBindingEnabled()) {
            // Uses isDataBindingEnabled, which defaults to the constructor flag.
            binding = DataBindingUtil.setContentView(this, getLayoutResId())
            // Lets LiveData used in binding expressions update the layout under this activity's
            // lifecycle.
            binding.lifecycleOwner = this
        } else {
            super.setupContentView()
        }
    }

    /**
     * 覆写父类的布局资源 Id
     */
    override fun getLayoutResId(): Int = provideLayoutId()


    override fun setupUi() {
        // Observers are registered before initViews and initData, so state posted during
        // initialization reaches the hooks once the activity is started.
        bindViewModelObservers()
        initViews()
        initData()
    }

    private fun bindViewModelObservers() {
        viewModel.uiState.observe(this) { state ->
            dispatchUiState(state)
        }

        viewModel.loading.observe(this) { isLoading ->
            onLoadingChanged(isLoading)
        }
    }

    /**
     * UI 状态分发逻辑（统一入口）
     */
    private fun dispatchUiState(state: UiState) {
        // Loading and ErrorState run their own hook followed by onStateChanged; Error runs onError
        // and skips onStateChanged; any other state is ignored.
        when (state) {
            is UiState.Loading -> onLoading()
            is UiState.ErrorState -> onErrorState()
            is UiState.Error -> {
                onError()
                return
            }
            else -> return
        }
        onStateChanged()
    }

    /**
     * 统一处理是否展示加载动画
     */
    private fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) showLoading() else hideLoading()
    }

    //============ 回调与控制（可被子类重写）================
    //统一展示加载动画
    open fun showLoading() {}
    //统一隐藏加载动画
    open fun hideLoading() {}

    /**
     * 状态变化
     */
    open fun onStateChanged() {
        // 默认不处理，由子类自定义
    }

    /**
     * 正在加载
     */
    open fun onLoading() {}

    /**
     * 请求失败
     */
    open fun onErrorState() {}

    /**
     * 错误/异常
     */
    open fun onError() {}
}

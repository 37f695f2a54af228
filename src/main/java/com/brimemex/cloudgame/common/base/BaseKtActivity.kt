/*
 * Splits activity setup into empty, overridable hooks that onCreate calls in a fixed order after
 * the base activity's own onCreate. A subclass overrides only the steps it needs and can rely on
 * that order.
 */
package com.brimemex.cloudgame.common.base

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup

/**
 * @description: Activity基类：onCreate 依次建立内容、视图、可选设置、事件监听和观察者
 */
abstract class BaseKtActivity : BaseActivity() {

    val activityContext: Activity
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
        // This runs after initBinding so it can see whether initBinding already filled the content
        // frame.
        setupContentView()
        setupViews()
        setupUi()
        onSetupOptional()
        registerEventListeners()
        startObserve()
        initObservers()
        // The first load of a refreshable screen.
        resetRefresh()
    }

    /**
     * 自行建立并设置内容视图的子类在此完成
     */
    open fun initBinding() {}

    /**
     * 布局资源，0 表示由 initBinding 设置内容
     */
    open fun getLayoutId(): Int = 0

    /**
     * Subclasses may override either method; setupContentView reads only this one.
     */
    open fun getLayoutResId(): Int = getLayoutId()

    open fun setupContentView() {
        // A content view already set by initBinding is kept.
        val content = findViewById<ViewGroup>(android.R.id.content)
        // Example: getLayoutId returns a layout and initBinding set nothing, so childCount is 0
        // and the layout is inflated. A layout id of 0 skips this step either way.
        if (getLayoutResId() != 0 && content.childCount == 0) {
            setContentView(getLayoutResId())
        }
    }

    open fun setupViews() {}

    open fun setupUi() {}

    open fun onSetupOptional() {}

    open fun registerEventListeners() {}

    open fun startObserve() {}

    open fun initObservers() {}

    open fun resetRefresh() {}

    /**
     * Returns the same activity as activityContext.
     */
    fun getCurrentActivity(): Activity = this
}

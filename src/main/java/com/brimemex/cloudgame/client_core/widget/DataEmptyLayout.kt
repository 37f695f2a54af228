/*
 * A placeholder view that inflates an empty-state layout into itself and switches its icon and
 * message between an empty-list state and a network-error state. showEmpty and showNetworkError
 * only change the image and text, never visibility. A view that was hidden stays hidden until show
 * is called, and hide collapses it with GONE.
 */
package com.brimemex.cloudgame.client_core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brimemex.cloudgame.client_core.DrawableResourceIds
import com.brimemex.cloudgame.client_core.ResourceIds
import com.brimemex.cloudgame.client_core.ResourceIds2
import com.brimemex.cloudgame.client_core.ViewIds

class DataEmptyLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1,
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var ivDataEmpty: ImageView
    private lateinit var tvDataEmpty: TextView

    init {
        initViews()
    }

    /**
     * Runs from init, so both lateinit views are bound before any public method can run.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(ResourceIds.layout_list_data_empty, this, true)
        ivDataEmpty = findViewById(ViewIds.iv_empty_data)
        tvDataEmpty = findViewById(ViewIds.tv_empty_data)

    }

    fun showEmpty() {
        ivDataEmpty.setImageResource(DrawableResourceIds.cg_ic_empty_data)
        tvDataEmpty.text = resources.getString(ResourceIds2.cg_list_empty_data)
    }

    fun hide() {
        this.visibility = View.GONE
    }

    fun showNetworkError() {
        ivDataEmpty.setImageResource(DrawableResourceIds.cg_ic_network_error)
        tvDataEmpty.text = resources.getString(ResourceIds2.cg_list_network_error)
    }

    fun show() {
        this.visibility = View.VISIBLE
    }
}

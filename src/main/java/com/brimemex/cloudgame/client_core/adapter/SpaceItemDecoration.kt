package com.brimemex.cloudgame.client_core.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves a gap of space dp after every item but the last: below it in a vertical list, to its right in a
 * horizontal one (orientation as in LinearLayoutManager).
 */
class SpaceItemDecoration @JvmOverloads constructor(
    private val space: Int,
    private val orientation: Int = LinearLayoutManager.VERTICAL
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        if (position == RecyclerView.NO_POSITION || position >= last) {
            return
        }
        val px = (space * view.resources.displayMetrics.density + 0.5f).toInt()
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.right = px
        } else {
            outRect.bottom = px
        }
    }
}

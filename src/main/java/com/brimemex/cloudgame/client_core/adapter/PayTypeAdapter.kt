/*
 * Holds a replaceable list of PayTypeInfo options, ordered by PayTypeComparator, and renders each
 * with its name and, for two type codes, an icon. The list starts empty, so nothing shows until
 * updatePayTypes supplies data. Clicks then move a single selection that getSelectedPayType reads
 * back.
 */
package com.brimemex.cloudgame.client_core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.cloudgame.client_core.DrawableResourceIds
import com.brimemex.cloudgame.client_core.ResourceIds
import com.brimemex.cloudgame.client_core.ViewIds
import com.brimemex.cloudgame.client_core.bean.PayTypeComparator
import com.brimemex.cloudgame.client_core.bean.PayTypeInfo
import java.util.ArrayList

class PayTypeAdapter : RecyclerView.Adapter<PayTypeAdapter.ViewHolder>() {

    private var selectedPosition = 0
    /**
     * Starts empty and is only ever replaced as a whole by updatePayTypes.
     */
    private var payTypes: List<PayTypeInfo> = ArrayList()
    private var lastSelectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(ResourceIds.cg_item_pay_type, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = payTypes[position]
        holder.bindPayType(item)
        holder.itemView.isSelected = holder.layoutPosition == selectedPosition
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                handleItemClick(this@PayTypeAdapter, holder, v)
            }

        })
    }

    fun updatePayTypes(newPayTypes: List<PayTypeInfo>?) {
        // A null argument is ignored, leaving the current list and selection untouched.
        if (newPayTypes != null) {
            payTypes = newPayTypes.sortedWith(PayTypeComparator())
            // itemCount already reflects the new list here. With an empty list the old index is
            // kept, and getSelectedPayType then returns null because the size check fails.
            if (itemCount > 0) {
                selectedPosition = 0
            }
            // Rebinds every row, since sorting can move any option to a new index.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = payTypes.size

    private fun handleItemClick(
        adapter: PayTypeAdapter,
        holder: ViewHolder,
        v: View?
    ) {
        // Highlights the row now, then rebinds the previous and the new index so only one row
        // stays highlighted.
        holder.itemView.isSelected = true
        adapter.lastSelectedPosition = adapter.selectedPosition
        adapter.selectedPosition = holder.layoutPosition
        adapter.notifyItemChanged(adapter.lastSelectedPosition)
        adapter.notifyItemChanged(adapter.selectedPosition)
    }

    fun getSelectedPayType(): PayTypeInfo? {
        // Null when no pay types have been loaded or the last update was empty.
        if (payTypes.size > selectedPosition) {
            return payTypes[selectedPosition]
        }
        return null
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cardView = view

        fun bindPayType(payTypeInfo: PayTypeInfo) {

            val iconView = cardView.findViewById<ImageView>(ViewIds.iv_icon)
            val typeNameView = cardView.findViewById<TextView>(ViewIds.tv_type_name)

            typeNameView.text = payTypeInfo.optionName
            // Only codes 6 and 9 set an image; other codes leave the ImageView as it is.
            when (payTypeInfo.optionPayType) {
                6 -> {
                    iconView.setImageResource(DrawableResourceIds.cg_ic_alipay)
                }

                9 -> {
                    iconView.setImageResource(DrawableResourceIds.cg_ic_wechat)
                }
            }
        }
    }
}

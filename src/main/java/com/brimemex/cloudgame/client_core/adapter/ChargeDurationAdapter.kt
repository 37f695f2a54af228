/*
 * Lists purchasable products as selectable rows and tracks one chosen row, which callers read
 * through selectedProduct. A tap stores the old and new positions and asks the RecyclerView to
 * rebind both, and each rebind sets the row's selected state by comparing its position with
 * selectedPosition.
 */
package com.brimemex.cloudgame.client_core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.bean.ProductInfo

class ChargeDurationAdapter(private val items: List<ProductInfo>) :
    RecyclerView.Adapter<ChargeDurationAdapter.ViewHolder>() {

    private var previousPosition = -1
    /**
     * Starts at 0 so the first product counts as chosen before any tap; selectedProduct yields
     * null when the list is empty.
     */
    private var selectedPosition = 0

    val selectedProduct: ProductInfo?
        get() = if (items.size > selectedPosition) {
            items[selectedPosition]
        } else {
            null
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pay_charge_duration, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindProduct(items[position])

        holder.itemView.isSelected = holder.layoutPosition == selectedPosition

        holder.itemView.setOnClickListener {
            holder.itemView.isSelected = true

            previousPosition = selectedPosition
            selectedPosition = holder.layoutPosition

            // The tap copies selectedPosition into previousPosition before notifying, so the -1
            // start value is never passed here.
            notifyItemChanged(previousPosition)
            notifyItemChanged(selectedPosition)
        }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindProduct(product: ProductInfo) {
            val tvAmount: TextView = itemView.findViewById(R.id.tv_amount)
            val tvTime: TextView = itemView.findViewById(R.id.tv_time)

            // Integer division by 100 drops the remainder: an amount of 1990 shows as 19.
            tvAmount.text = (product.amount / 100).toString()
            tvTime.text =
                String.format("%d%s", product.duration, product.durationUnit)
        }
    }
}

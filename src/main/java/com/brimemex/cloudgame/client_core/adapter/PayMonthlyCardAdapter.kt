/*
 * Lists ProductInfo cards in a RecyclerView, each showing the amount divided by 100, the duration
 * with its unit, and a per-unit price floored to one decimal. Index 0 is preselected. A click
 * stores the new layoutPosition and rebinds the old and new cards, and getSelectedProduct returns
 * that item, or null for an empty list.
 */
package com.brimemex.cloudgame.client_core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.cloudgame.client_core.ResourceIds
import com.brimemex.cloudgame.client_core.ViewIds
import com.brimemex.cloudgame.client_core.bean.ProductInfo
import java.math.RoundingMode
import java.text.DecimalFormat

class PayMonthlyCardAdapter(private val items: List<ProductInfo>) :
    RecyclerView.Adapter<PayMonthlyCardAdapter.ViewHolder>() {

    /**
     * Defaults to 0, so the first card is highlighted and returned before any click.
     */
    private var selectedPosition = 0
    private var lastSelectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(ResourceIds.item_pay_monthly_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bindProduct(item)
        holder.itemView.isSelected = holder.layoutPosition == selectedPosition
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                handleItemClick(this@PayMonthlyCardAdapter, holder, v)
            }
        })
    }

    private fun handleItemClick(
        adapter: PayMonthlyCardAdapter,
        holder: ViewHolder,
        v: View?,
    ) {
        // Marks the tapped card immediately. Notifying the previous index rebinds that card, so
        // its highlight is cleared.
        holder.itemView.isSelected = true
        adapter.lastSelectedPosition = adapter.selectedPosition
        adapter.selectedPosition = holder.layoutPosition
        adapter.notifyItemChanged(adapter.lastSelectedPosition)
        adapter.notifyItemChanged(adapter.selectedPosition)
    }

    fun getSelectedProduct(): ProductInfo? {
        if (items.size > selectedPosition) {
            return items[selectedPosition]
        } else {
            return null
        }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cardView = view

        fun bindProduct(productInfo: ProductInfo) {
            val amountView = cardView.findViewById<TextView>(ViewIds.tv_amount)
            val timeView = cardView.findViewById<TextView>(ViewIds.tv_time)
            val amountDescView = cardView.findViewById<TextView>(ViewIds.tv_amount_desc)
            amountView.text = (productInfo.amount / 100).toString()
            timeView.text = String.format("%d%s", productInfo.duration, productInfo.durationUnit)
            // Example: amount 2500 with duration 30 shows 25 and gives a daily price of 0.8333,
            // which the FLOOR rounding below cuts to 0.8. Amount 3000 gives exactly 1.0.
            val oneDayPrice = productInfo.amount / 100f / productInfo.duration
            // The pattern keeps at least one integer digit and exactly one decimal, so 12 prints
            // as 12.0.
            val decimalFormat = DecimalFormat("##0.0")
            decimalFormat.roundingMode = RoundingMode.FLOOR
            amountDescView.text = "${decimalFormat.format(oneDayPrice)}元/天"
        }
    }
}

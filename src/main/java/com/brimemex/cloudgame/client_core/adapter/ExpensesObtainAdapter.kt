/*
 * Shows records of play time the user obtained, each row with the product name, the time it was
 * obtained and the minutes gained. replaceItems sets a fresh list and appendItems adds a page
 * after the current rows; each redraws every row.
 */
package com.brimemex.cloudgame.client_core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.bean.EarnBillingInfo
import com.brimemex.cloudgame.common.util.TimeFormatter
import java.util.ArrayList

class ExpensesObtainAdapter : RecyclerView.Adapter<ExpensesObtainAdapter.ViewHolder>() {

    private val items: MutableList<EarnBillingInfo.EarnBillingDataBean> = ArrayList()

    /**
     * Records are appended exactly as given, with no duplicate check.
     */
    fun appendItems(earnBillingList: List<EarnBillingInfo.EarnBillingDataBean>) {
        items.addAll(earnBillingList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cg_item_expenses_record, parent, false)
        return ViewHolder(view)
    }

    fun replaceItems(earnBillingList: List<EarnBillingInfo.EarnBillingDataBean>) {
        items.clear()
        items.addAll(earnBillingList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * All three fields are overwritten on each bind, so a recycled row shows nothing from a
         * prior record.
         */
        fun bindItem(earnBillingData: EarnBillingInfo.EarnBillingDataBean) {
            val title: TextView = itemView.findViewById(R.id.tv_expenses_title)
            val date: TextView = itemView.findViewById(R.id.tv_expenses_date)
            val desc: TextView = itemView.findViewById(R.id.tv_expenses_desc)

            title.text = earnBillingData.productName
            // Puts the formatted createTime after a fixed Chinese label for when the time was
            // obtained.
            date.text = String.format("获取时间：%s", TimeFormatter.formatAbsDate(earnBillingData.createTime))
            // Adds a fixed Chinese minutes unit, so a duration of 45 reads as 45 minutes.
            desc.text = String.format("%d分钟", earnBillingData.duration)
        }
    }
}

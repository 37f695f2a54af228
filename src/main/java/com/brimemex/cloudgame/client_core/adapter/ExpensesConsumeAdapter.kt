/*
 * Shows records of consumed play time, each row giving the total duration, which kinds of time
 * paid for it, and its start date. Callers load a first page with replaceItems and further pages
 * with appendItems, and both redraw the whole list. Binding picks one of three layouts for the two
 * duration badges from the record's free and recharge durations.
 */
package com.brimemex.cloudgame.client_core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.bean.ConsumeBillingInfo
import com.brimemex.cloudgame.common.util.TimeFormatter
import java.util.ArrayList

class ExpensesConsumeAdapter : RecyclerView.Adapter<ExpensesConsumeAdapter.ViewHolder>() {

    private val items: MutableList<ConsumeBillingInfo.ConsumeBillingDataBean> = ArrayList()

    /**
     * Adds a page after the existing records as given; duplicates are not filtered, so passing the
     * same page twice shows its rows twice.
     */
    fun appendItems(consumeBillingList: List<ConsumeBillingInfo.ConsumeBillingDataBean>) {
        items.addAll(consumeBillingList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cg_item_expenses_consume_record, parent, false)
        return ViewHolder(view)
    }

    /**
     * Clears before adding so a refresh shows only the new list; an empty list leaves no rows.
     */
    fun replaceItems(consumeBillingList: List<ConsumeBillingInfo.ConsumeBillingDataBean>) {
        items.clear()
        items.addAll(consumeBillingList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each branch below sets the visibility of both badges, because a recycled row may still
         * show badges from the record bound before it.
         */
        fun bindItem(consumeBillingData: ConsumeBillingInfo.ConsumeBillingDataBean) {
            val title: TextView = itemView.findViewById(R.id.tv_expenses_title)
            val freeDurationIcon: ImageView =
                itemView.findViewById(R.id.iv_expenses_free_duration)
            val freeDurationText: TextView = itemView.findViewById(R.id.tv_expenses_free_duration)
            val rechargeDurationIcon: ImageView =
                itemView.findViewById(R.id.iv_expenses_recharge_duration)
            val rechargeDurationText: TextView =
                itemView.findViewById(R.id.tv_expenses_recharge_duration)
            val dateText: TextView = itemView.findViewById(R.id.tv_expenses_date_content)

            title.text = itemView.resources.getString(
                R.string.cg_expenses_game_duration,
                consumeBillingData.consumeDuration
            )

            // When neither free nor recharge time was used, the free badge is reused to show the
            // monthly-card text and icon, and the recharge badge is hidden.
            if (consumeBillingData.consumeFreeDuration == 0 &&
                consumeBillingData.consumeRechargeDuration == 0
            ) {
                rechargeDurationIcon.visibility = View.GONE
                rechargeDurationText.visibility = View.GONE

                freeDurationText.visibility = View.VISIBLE
                freeDurationIcon.visibility = View.VISIBLE
                freeDurationText.text =
                    itemView.resources.getString(R.string.cg_expenses_monthly_card_text)
                freeDurationIcon.setImageResource(R.drawable.cg_ic_expenses_monthly_card)
            } else {
                // Otherwise each badge is shown only for a positive duration: free 30 with
                // recharge 0 shows just the free badge, with 30 in its text.
                if (consumeBillingData.consumeFreeDuration > 0) {
                    freeDurationText.visibility = View.VISIBLE
                    freeDurationIcon.visibility = View.VISIBLE
                    freeDurationText.text = itemView.resources.getString(
                        R.string.cg_expenses_game_free_duration,
                        consumeBillingData.consumeFreeDuration
                    )
                    // The icon is set again here because the monthly-card branch may have replaced
                    // it on this recycled view.
                    freeDurationIcon.setImageResource(R.drawable.cg_ic_expenses_free_duration)
                } else {
                    freeDurationIcon.visibility = View.GONE
                    freeDurationText.visibility = View.GONE
                }

                if (consumeBillingData.consumeRechargeDuration > 0) {
                    rechargeDurationIcon.visibility = View.VISIBLE
                    rechargeDurationText.visibility = View.VISIBLE
                    rechargeDurationText.text = itemView.resources.getString(
                        R.string.cg_expenses_game_recharge_duration,
                        consumeBillingData.consumeRechargeDuration
                    )
                } else {
                    rechargeDurationIcon.visibility = View.GONE
                    rechargeDurationText.visibility = View.GONE
                }
            }

            // startTime goes through the shared absolute-date formatter, as the obtained-time list
            // does for its dates.
            dateText.text = TimeFormatter.formatAbsDate(consumeBillingData.startTime)
        }
    }
}

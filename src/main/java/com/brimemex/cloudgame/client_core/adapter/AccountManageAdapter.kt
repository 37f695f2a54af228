/*
 * Shows a fixed list of account-management entries in a RecyclerView, each row an icon and a title
 * that runs the item's own action when tapped. The list is taken once in the constructor and never
 * changed here, so the row count is always its size.
 */
package com.brimemex.cloudgame.client_core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.bean.AccountManageItem

class AccountManageAdapter(private val items: List<AccountManageItem>) :
    RecyclerView.Adapter<AccountManageAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looks up both views on every bind and replaces the click listener, so a recycled row
         * never keeps the action of the item bound before it.
         */
        fun bindItem(item: AccountManageItem) {
            val ivIcon: ImageView = itemView.findViewById(R.id.iv_item_icon)
            val tvTitle: TextView = itemView.findViewById(R.id.tv_item_title)

            ivIcon.setImageResource(item.iconId)
            tvTitle.text = item.title

            itemView.setOnClickListener { item.itemAction.invoke() }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_account_manage, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(items[position])
    }

    override fun getItemCount(): Int = items.size
}

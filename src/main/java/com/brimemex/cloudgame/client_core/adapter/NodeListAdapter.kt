/*
 * Binds a fixed list of NodeBean entries into RecyclerView rows showing the name, a colour-coded
 * ping in ms, a status label, and a badge on the first row only. Selection is single-choice.
 * selectedPosition starts at 0, so the first row is preselected. A click moves the selection and
 * rebinds the old and new rows, and getSelectedNode reads the same index back for the caller.
 */
package com.brimemex.cloudgame.client_core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.cloudgame.client_core.ColorResources
import com.brimemex.cloudgame.client_core.ResourceIds
import com.brimemex.cloudgame.client_core.ResourceIds2
import com.brimemex.cloudgame.client_core.ViewIds
import com.brimemex.cloudgame.client_core.bean.NodeBean

class NodeListAdapter(
    private val nodeBeanList: List<NodeBean>
) : RecyclerView.Adapter<NodeListAdapter.ViewHolder>() {

    /**
     * Index of the highlighted row. It defaults to 0, so the first node counts as selected before
     * any click.
     */
    private var selectedPosition = 0
    /**
     * The previous selection, kept so its row can be rebound as unselected. It is -1 only until
     * the first click.
     */
    private var lastSelectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(ResourceIds.item_cloud_game_node, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val resources = holder.itemView.context.resources
        val nodeInfo = nodeBeanList[position]
        // The badge is set both ways because rows are recycled, and a reused view may still show
        // it from an earlier bind.
        if (position == 0) {
            holder.recommendView.visibility = View.VISIBLE
        } else {
            holder.recommendView.visibility = View.GONE
        }
        holder.nodeNameView.text = nodeInfo.nodeName
        // The thresholds are inclusive: up to 60 is green, 61 to 200 is yellow, and above 200 is
        // red. For example, 150 ms shows yellow and 201 ms shows red.
        val ping = nodeInfo.pingResult.toInt()
        holder.pingView.setTextColor(
            when {
                ping <= 60 -> resources.getColor(ColorResources.cg_net_delay_green_color)
                ping <= 200 -> resources.getColor(ColorResources.cg_net_delay_yellow_color)
                else -> resources.getColor(ColorResources.cg_net_delay_red_color)
            }
        )
        holder.pingView.text = "${ping}" + "ms"
        // This compares against layoutPosition, the same value handleItemClick stores, so the
        // highlight follows the index the click recorded.
        holder.itemView.isSelected = holder.layoutPosition == selectedPosition
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                handleItemClick(this@NodeListAdapter, holder, v)
            }

        })
        when (nodeInfo.nodeStatus) {
            0, 1 -> {
                holder.queueStatusView.setText(ResourceIds2.cg_good)
                holder.queueStatusView.setTextColor(resources.getColor(ColorResources.cg_queuing_status_idle_color))
            }
            2 -> {
                holder.queueStatusView.setText(ResourceIds2.cg_crowed)
                holder.queueStatusView.setTextColor(resources.getColor(ColorResources.cg_queuing_status_crowed_color))
            }
            3 -> {
                holder.queueStatusView.setText(ResourceIds2.cg_full)
                holder.queueStatusView.setTextColor(resources.getColor(ColorResources.cg_queuing_status_full_color))
            }
        }
    }

    private fun handleItemClick(
        adapter: NodeListAdapter,
        holder: ViewHolder,
        v: View?
    ) {
        // The tapped row is highlighted at once. The two notifications then rebind the old row,
        // which clears its highlight, and the new one. Tapping the already selected row notifies
        // the same index twice.
        holder.itemView.isSelected = true
        adapter.lastSelectedPosition = adapter.selectedPosition
        adapter.selectedPosition = holder.layoutPosition
        adapter.notifyItemChanged(adapter.lastSelectedPosition)
        adapter.notifyItemChanged(adapter.selectedPosition)

    }

    fun getSelectedNode(): NodeBean? {
        // Returns null when the list is empty, since selectedPosition 0 is then out of range.
        if (nodeBeanList.size > selectedPosition) {
            return nodeBeanList[selectedPosition]
        }
        return null
    }

    override fun getItemCount(): Int = nodeBeanList.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recommendView: TextView = view.findViewById(ViewIds.tvRecommend)
        val nodeNameView: TextView = view.findViewById(ViewIds.tvNodeName)
        val pingView: TextView = view.findViewById(ViewIds.tvNodePing)
        val queueStatusView: TextView = view.findViewById(ViewIds.tvQueueStatus)
    }
}

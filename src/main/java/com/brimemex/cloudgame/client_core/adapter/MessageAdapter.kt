/*
 * Lists gifted play-time messages, each with a button for claiming the gift. Binding picks the
 * button's text, state and listener from giveStatus. A claim shows a shared loading dialog and
 * posts the message and product ids through the network service. Each of the three handled
 * outcomes hides the dialog, and success shows a prompt whose confirm button marks the message
 * claimed and rebinds its row. setMessages replaces the list and appendMessages adds to it.
 */
package com.brimemex.cloudgame.client_core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.one.networksdk.ApiServiceManager
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.bean.GiveDurationResult
import com.brimemex.cloudgame.client_core.bean.ResponseCommon
import com.brimemex.cloudgame.client_core.constant.ApiUrls
import com.brimemex.cloudgame.client_core.net.ApiService
import com.brimemex.cloudgame.client_core.net.CGHttpCallback
import com.brimemex.cloudgame.client_core.net.RequestParams
import com.brimemex.cloudgame.client_core.ui.LoadingDialog
import com.brimemex.cloudgame.common.util.TimeFormatter
import com.brimemex.cloudgame.common.widget.PromptDialog

class MessageAdapter(private val context: Context?) :
    RecyclerView.Adapter<MessageAdapter.ViewHolder>() {

    private val items = ArrayList<GiveDurationResult.GiveDurationInfo>()
    /**
     * Created on first use and kept for the adapter's life, so repeated claims reuse one dialog.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Dismissing with state loss allowed keeps a response that arrives after the activity saved
     * its state from throwing; nothing happens if the dialog is not showing.
     */
    private fun hideLoading() {
        if (loadingDialog != null && loadingDialog!!.isVisible) {
            loadingDialog!!.dismissAllowingStateLoss()
        }
    }

    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
        }
        // The isAdded and isVisible checks keep a second tap from adding the same dialog fragment
        // twice. The constructor's context must be a FragmentActivity, since it is cast to reach
        // the fragment manager; a null or any other context throws.
        if (loadingDialog != null && !loadingDialog!!.isAdded && !loadingDialog!!.isVisible) {
            loadingDialog!!.showDialog(
                (context as FragmentActivity).supportFragmentManager,
                "dialog_loading"
            )
        }
    }

    fun appendMessages(messageList: List<GiveDurationResult.GiveDurationInfo>) {
        items.addAll(messageList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is read once here and captured by the click and prompt callbacks below,
        // which write back to that index.
        val absoluteAdapterPosition = holder.absoluteAdapterPosition
        val message = items[absoluteAdapterPosition]
        val viewContext = holder.itemView.context

        holder.contentView.text = message.productName
        holder.sourceView.text = message.sourceSystemName
        holder.dateView.text = String.format(
            "邮件有效期至 %s",
            TimeFormatter.formatAbsDate(message.expireTime)
        )

        // A giveStatus other than the three constants leaves the button as the recycled view last
        // had it.
        when (message.giveStatus) {
            GIVE_STATUS_0 -> {
                holder.receiveButton.isSelected = false
                holder.receiveButton.isEnabled = true
                holder.receiveButton.text = viewContext.getText(R.string.cg_receive)
                // The listener is replaced on each bind, so a recycled button claims only the
                // message bound last.
                holder.receiveButton.setOnClickListener {
                    showLoading()
                    ApiServiceManager.getInstance().obtainService(ApiService::class.java)
                        .receiveGiveDuration(
                            ApiUrls.receiveGiveDurationUrl(),
                            RequestParams.createReceiveParams(
                                holder.dateView.context,
                                message.id,
                                message.productId
                            )
                        )
                        .enqueue(object : CGHttpCallback<Void?>() {
                            override fun onSuccess(common: ResponseCommon<Void?>) {
                                hideLoading()

                                PromptDialog.AlertDialogBuilder(viewContext).run {
                                    setContent(common.message)
                                    setNegativeButton(null, null)
                                    setPositiveButton(viewContext.getString(R.string.cg_complete)) {
                                        // The row is marked claimed only in the confirm button's
                                        // handler; the server reply alone does not change the
                                        // local status.
                                        message.giveStatus = GIVE_STATUS_1
                                        items[absoluteAdapterPosition] = message
                                        notifyItemChanged(absoluteAdapterPosition)
                                    }
                                    build()
                                }.also { it.show() }
                            }

                            // The parent's error handling runs first, then the loading dialog is
                            // hidden, as it also is on success and in onOtherResponse.
                            override fun onError(errorMessage: String?, exception: Exception?) {
                                super.onError(errorMessage, exception)
                                hideLoading()
                            }

                            override fun onOtherResponse(common: ResponseCommon<Void?>?) {
                                hideLoading()
                            }
                        })
                }
            }

            GIVE_STATUS_1 -> {
                holder.receiveButton.isSelected = true
                holder.receiveButton.isEnabled = true
                holder.receiveButton.text = viewContext.getString(R.string.cg_received)
                // A recycled holder may still carry the receive listener of another item
                holder.receiveButton.setOnClickListener(null)
            }

            // An expired message gets a disabled button, so taps on it are ignored.
            GIVE_STATUS_INVALID -> {
                holder.receiveButton.isSelected = false
                holder.receiveButton.isEnabled = false
                holder.receiveButton.text = viewContext.getString(R.string.cg_expired)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cg_item_message, parent, false)
        return ViewHolder(view)
    }

    fun setMessages(messageList: List<GiveDurationResult.GiveDurationInfo>) {
        items.clear()
        items.addAll(messageList)
        notifyDataSetChanged()
    }

    /**
     * Values of giveStatus, matched to the button text each branch sets: -1 expired, 0 not yet
     * claimed, 1 claimed.
     */
    companion object {
        private const val GIVE_STATUS_INVALID = -1
        private const val GIVE_STATUS_0 = 0
        private const val GIVE_STATUS_1 = 1
    }

    /**
     * Looks up the four views once when the holder is created, so each bind reuses the same
     * references.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val contentView: TextView = view.findViewById(R.id.tv_content)
        val sourceView: TextView = view.findViewById(R.id.tv_source)
        val dateView: TextView = view.findViewById(R.id.tv_date)
        val receiveButton: Button = view.findViewById(R.id.btnReceive)
    }
}

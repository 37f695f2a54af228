/*
 * Shows a full-screen dialog that lists the nodes passed in through its arguments and reports the
 * user's choice to an OnActionListener. onCreateView inflates the binding, and initViews reads it
 * through requireBinding to build the NodeListAdapter and wire the buttons. The from_switch flag
 * picks one of two button sets. One is a direct enter-game button. The other is a back-to-queue
 * button plus a confirm button that first asks through a prompt dialog. Every button that leaves
 * the dialog dismisses it with state loss allowed.
 */
package com.brimemex.cloudgame.client_core.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.brimemex.cloudgame.client_core.ResourceIds2
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.adapter.NodeListAdapter
import com.brimemex.cloudgame.client_core.adapter.SpaceItemDecoration
import com.brimemex.cloudgame.client_core.bean.NodeBean
import com.brimemex.cloudgame.client_core.databinding.DialogNodeSelectBinding
import com.brimemex.cloudgame.common.base.BaseDialogFragment
import com.brimemex.cloudgame.common.widget.CheckPromptDialog

class NodeSelectFragment : BaseDialogFragment() {

    /**
     * Callbacks to the host. onNodeSelected carries the adapter's selected node, and onClose is
     * sent when the user leaves without choosing.
     */
    interface OnActionListener {
        fun onNodeSelected(node: NodeBean)
        fun onClose()
    }

    /**
     * May stay null, in which case buttons still dismiss the dialog but nothing is reported.
     */
    private var actionListener: OnActionListener? = null
    /**
     * Filled from the node_list argument in initViews. It stays null when the arguments or that
     * key are missing, which leaves the RecyclerView without an adapter.
     */
    private var nodeList: List<NodeBean>? = null
    private var fromSwitch: Boolean = false
    private var adapter: NodeListAdapter? = null
    /**
     * Set in onCreateView; requireBinding throws if it is read before that.
     */
    private var binding: DialogNodeSelectBinding? = null

    fun setOnActionListener(listener: OnActionListener) {
        this.actionListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CloudGame_Full_DialogFragment_Style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogNodeSelectBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)

        arguments?.let {
            nodeList = it.getParcelableArrayList("node_list")
            fromSwitch = it.getBoolean("from_switch", false)
        }

        val linearLayoutManager = LinearLayoutManager(context)
        (requireBinding().rvNodeList.itemAnimator as DefaultItemAnimator?)?.supportsChangeAnimations = false

        nodeList?.let {
            adapter = NodeListAdapter(it)
        }

        requireBinding().rvNodeList.layoutManager = linearLayoutManager
        requireBinding().rvNodeList.addItemDecoration(SpaceItemDecoration(8, 1))
        requireBinding().rvNodeList.adapter = adapter

        // In switch mode the enter button is made INVISIBLE rather than GONE, so it keeps its
        // space in the layout while the queue controls are shown.
        if (fromSwitch) {
            requireBinding().btnEnterGame.visibility = View.INVISIBLE
            requireBinding().llQueue.visibility = View.VISIBLE
            requireBinding().btnConfirm.setOnClickListener { showSwitchConfirmDialog() }
            requireBinding().btnBackQueue.setOnClickListener {
                actionListener?.onClose()
                dismissAllowingStateLoss()
            }
        } else {
            requireBinding().llQueue.visibility = View.INVISIBLE
            requireBinding().btnEnterGame.visibility = View.VISIBLE
            requireBinding().btnEnterGame.setOnClickListener {
                // With no selected node nothing is reported, but the dialog is still dismissed.
                val selectedNode = adapter?.getSelectedNode()
                selectedNode?.let {
                    actionListener?.onNodeSelected(it)
                }
                // Allowing state loss avoids an exception if the click lands after the host has
                // saved its state.
                dismissAllowingStateLoss()
            }
        }

        requireBinding().ivClose.setOnClickListener {
            actionListener?.onClose()
            dismissAllowingStateLoss()
        }
    }

    /**
     * Non-null assertion; throws if called before onCreateView has assigned binding.
     */
    fun requireBinding(): DialogNodeSelectBinding {
        return binding!!
    }

    /**
     * Asks for confirmation before switching. Only the positive button reports the selected node
     * and closes this fragment, and the negative button has no listener, so this fragment stays
     * open.
     */
    private fun showSwitchConfirmDialog() {
        val builder = CheckPromptDialog.DialogBuilder(context)
        builder.setTitle(getString(ResourceIds2.cg_dialog_prompt_title))
        builder.setContent(getString(ResourceIds2.cg_content_switch_node))
        builder.setPositiveButton(getString(ResourceIds2.cloud_game_confirm),
            DialogInterface.OnClickListener { _, _ ->
                val selectedNode = adapter?.getSelectedNode()
                selectedNode?.let {
                    actionListener?.onNodeSelected(it)
                }
                dismissAllowingStateLoss()
            })

        builder.setNegativeButton(getString(ResourceIds2.cloud_game_cancel), null)

        val dialog = builder.build()
        dialog.show()
    }
}

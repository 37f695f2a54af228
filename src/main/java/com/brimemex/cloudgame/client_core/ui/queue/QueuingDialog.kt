/*
 * Shows a full-screen, non-cancelable queue screen for a cloud game start request and retries the
 * start until the server returns a schedule. It reads the start info and node from its arguments
 * and renders the queue position, queue size and estimated wait. It schedules a retry message on
 * the main-thread handler 5 seconds after the views are built and again after each error state.
 * The view model's live data drives the flow: queue updates rebind the text, a non-empty schedule
 * closes this dialog and hands the info and node to onStartGame, and responses are counted as
 * failures. The user can switch node through a child picker, which starts a new attempt at once,
 * or leave through a confirmation that calls exitQueue.
 */
package com.brimemex.cloudgame.client_core.ui.queue

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import androidx.lifecycle.Observer
import com.evdavan.sdk.EvdavanPlatform
import com.brimemex.cloudgame.client_core.ColorResources
import com.brimemex.cloudgame.client_core.ResourceIds
import com.brimemex.cloudgame.client_core.ResourceIds2
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.bean.NodeBean
import com.brimemex.cloudgame.client_core.bean.StartGameInfo
import com.brimemex.cloudgame.client_core.bean.event.LogoutEvent
import com.brimemex.cloudgame.client_core.biz.CloudEventHandler
import com.brimemex.cloudgame.client_core.databinding.CgDialogQueuingBinding
import com.brimemex.cloudgame.client_core.ui.LoadingDialog
import com.brimemex.cloudgame.client_core.ui.NodeSelectFragment
import com.brimemex.cloudgame.common.state.UiState
import com.brimemex.cloudgame.common.base.BaseViewBindingVMDialogFragment
import com.evdavan.sdk.util.ClickUtil
import com.brimemex.cloudgame.common.util.LogUtil
import com.brimemex.cloudgame.common.util.ToastUtil
import com.brimemex.cloudgame.common.widget.CheckPromptDialog

class QueuingDialog(private val onStartGame: (StartGameInfo, NodeBean) -> Unit)
    : BaseViewBindingVMDialogFragment<QueuingViewModel, CgDialogQueuingBinding>() {

    /**
     * Filled from the arguments in initDataFromBundle and read by initViews and the retry handler;
     * if the arguments are null, it stays unset and the first read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var startGameInfo: StartGameInfo
    /**
     * Node the queue is held on; it is replaced when the user picks another node, so later retries
     * and exitQueue use the new one.
     */
    lateinit var queueNodeBean: NodeBean
    private var loadingDialog: LoadingDialog? = null
    private var nodeSelectFragment: NodeSelectFragment? = null
    private var exitDialog: CheckPromptDialog? = null
    private lateinit var cloudEventHandler: CloudEventHandler
    /**
     * Counts responses delivered by responseLiveData; on the third the dialog shows a failure
     * toast and closes.
     */
    private var failCount = 0

    override fun getLogTag() = TAG

    private val TAG = "QueuingDialog"
    private var closeListener: OnCloseListener? = null
    /**
     * Marks the delayed retry message, so removeMessages can cancel only that pending retry.
     */
    private val timeoutWhat: Int = 10001

    // Retries starting the cloud game on the current node after a delay
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        // Runs on the main looper; the context check skips the retry once the fragment is
        // detached, since startCloudGame needs a context for the account lookup and the view model
        // call.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg);
            if (msg.what == timeoutWhat) {
                Log.e(logTag, "handleMessage: $context")
                if (context != null) {
                    startCloudGame(queueNodeBean)
                }
            }
        }
    };

    interface OnCloseListener {
        fun onClose()
    }

    fun setCloseListener(closeListener: OnCloseListener?) {
        this.closeListener = closeListener
    }

    override fun provideLayoutId() = ResourceIds.cg_dialog_queuing

    override fun initDataFromBundle(bundle: Bundle?) {
        // Blocks back and outside taps, so leaving goes through the exit confirmation.
        isCancelable = false
        arguments?.run {
            startGameInfo = getParcelable("start_game_info")!!
            queueNodeBean = getParcelable("node_bean")!!
        }

        viewBinding.btnExitQueue.setOnClickListener {
            // Drops rapid repeated taps so only one confirmation opens.
            if (ClickUtil.isFastClick()) return@setOnClickListener
            showExitConfirm()
        }

        viewBinding.tvSwitch.setOnClickListener {
            requestNodeList()
        }
    }

    /**
     * Closes the node picker and the exit prompt before this dialog goes; dismissAllowingStateLoss
     * lets the picker close even after state has been saved.
     */
    private fun dismissChildDialogs() {
        nodeSelectFragment?.run {
            if (isVisible) dismissAllowingStateLoss()
        }
        exitDialog?.run {
            if (isShowing) dismiss()
        }
    }

    /**
     * Fetches regions and maps each one to a NodeBean, using the region id as the node id and rtt
     * as the ping text. The list goes to the view model, whose nodeListLiveData result opens the
     * picker. With an empty list, hideLoading is posted to the main handler so it runs on the main
     * thread.
     */
    private fun requestNodeList() {
        showLoading()
        val start = System.currentTimeMillis()
        LogUtil.debug(logTag, "getNodeList start: $start")
        cloudEventHandler.requestRegionList {
            LogUtil.debug(logTag, "getNodeList success: ${System.currentTimeMillis() - start}")
            val nodeList = mutableListOf<NodeBean>()
            for (info in it) {
                val node = NodeBean()
                node.nodeId = info.regionId
                node.nodeName = info.name
                node.pingResult = info.rtt.toString()
                nodeList.add(node)
            }
            if (nodeList.size > 0) viewModel.fetchNodeList(context, nodeList) else handler.post { hideLoading() }
        }
    }

    override fun showLoading() {
        super.showLoading()
        // Creates the spinner lazily and shows it only when it is neither added nor visible, so
        // repeated calls do not stack copies under the same tag.
        if (loadingDialog == null) loadingDialog = LoadingDialog()
        loadingDialog?.let {
            if (!it.isAdded && !it.isVisible) it.showDialog(childFragmentManager, "dialog_loading")
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        loadingDialog?.run {
            // The reference is cleared only when the spinner was visible, so the next showLoading
            // builds a new instance.
            if (isVisible) {
                dismissAllowingStateLoss()
                loadingDialog = null
            }
        }
    }


    override fun loadData() {
        viewModel.startGameInfoLiveData.observe(this, Observer {
            LogUtil.debug(logTag, "startGameInfoLiveData observe: ")
            // An empty schedule means still queuing, and only status 9001 or 9002 refreshes the
            // text. A non-empty schedule ends the queue: the child dialogs and this dialog close
            // first, then onStartGame gets the info with the current queueNodeBean.
            if (TextUtils.isEmpty(it.schedule)) {
                if (it.status == 9001 || it.status == 9002) {
                    bindQueueInfo(it)
                }
            } else {
                dismissChildDialogs()
                dismissAllowingStateLoss()
                onStartGame(it, queueNodeBean)
            }
        })

        viewModel.gameStatusLiveData.observe(this, Observer {
            // Each error state queues one more retry 5 seconds later, so several errors can stack
            // pending retries.
            if (it is UiState.Error) {
                handler.sendEmptyMessageDelayed(timeoutWhat, 5000)
            }
        })

        viewModel.responseLiveData.observe(this, Observer {
            // Every response is toasted and counted, and code 10004 also posts a LogoutEvent on
            // the event bus and closes the dialog. Example: three responses give failCount 1, 2
            // and 3, and the third adds the queuing-failure toast and dismisses.
            if (it.code == 10004) {
                com.jeremyliao.liveeventbus.LiveEventBus.get(LogoutEvent::class.java).post(LogoutEvent())
                dismissAllowingStateLoss()
            }
            ToastUtil.showToast(context, it.message)
            failCount++
            if (failCount >= 3) {
                ToastUtil.showToast(context, getString(ResourceIds2.cg_tips_queuing_fail))
                dismissAllowingStateLoss()
            }
        })

        viewModel.nodeListLiveData.observe(this, Observer {
            LogUtil.debug(logTag, "nodeBeanListLiveData observe: ${it.size}")
            showNodeSelect(it)
        })
    }

    private fun showExitConfirm() {
        val builder = CheckPromptDialog.DialogBuilder(context).apply {
            setTitle(getString(ResourceIds2.cg_dialog_prompt_title))
            setContent(getString(ResourceIds2.cg_content_exit_queue))
            // Closes this dialog before asking the view model to leave the queue on the current
            // node; the cancel button only closes the prompt.
            setPositiveButton(getString(ResourceIds2.cloud_game_confirm)) { _, _ ->
                dismissAllowingStateLoss()
                viewModel.exitQueue(context, queueNodeBean)
            }
            setNegativeButton(getString(ResourceIds2.cloud_game_cancel), null)
        }
        // Kept so dismissChildDialogs can close the prompt later.
        exitDialog = builder.build()
        exitDialog?.show()
    }

    private fun showNodeSelect(nodeBeanList: List<NodeBean>) {
        // Each call builds a fresh picker from the list with the from_switch flag set.
        nodeSelectFragment = NodeSelectFragment()
        nodeSelectFragment?.arguments = Bundle().apply {
            putParcelableArrayList("node_list", ArrayList(nodeBeanList))
            putBoolean("from_switch", true)
        }
        nodeSelectFragment?.setOnActionListener(object : NodeSelectFragment.OnActionListener {
            override fun onNodeSelected(nodeBean: NodeBean) {
                LogUtil.debug(logTag, "onSelectNode: ${nodeBean.nodeName}")
                // The choice is stored even while hidden, but the rebind and the immediate start
                // happen only while this dialog is visible.
                queueNodeBean = nodeBean
                if (isVisible) {
                    bindNodeInfo(nodeBean)
                    // Stop auto start
                    handler.removeMessages(timeoutWhat)
                    // Call start cloud game
                    startCloudGame(nodeBean)
                }
            }

            override fun onClose() {

            }
        })
        nodeSelectFragment?.showDialog(childFragmentManager, "nodeSelect")
    }

    private fun startCloudGame(nodeBean: NodeBean) {
        // With no signed-in account it returns without calling the view model, so no error state
        // arrives and no further retry is scheduled.
        if (EvdavanPlatform.getInstance().getCurrentAccount(context) == null) {
            LogUtil.error(logTag, "startCloudGame: not login")
            return
        }
        // rootWindowInsets exists only from API 23, so older versions pass null.
        val windowInsets = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            activity?.window?.decorView?.rootWindowInsets else null
        context?.run { viewModel.startCloudGame(this, nodeBean, windowInsets) }
    }


    private fun bindNodeInfo(nodeBean: NodeBean) {
        viewBinding.tvNodeName.text = nodeBean.nodeName
        // The status value sets the level of the status background drawable and picks the label: 0
        // or 1 good, 2 crowded, 3 full. Other values keep the previous text.
        viewBinding.tvNodeStatus.background.level = nodeBean.nodeStatus
        when (nodeBean.nodeStatus) {
            0, 1 -> viewBinding.tvNodeStatus.setText(ResourceIds2.cg_good)
            2 -> viewBinding.tvNodeStatus.setText(ResourceIds2.cg_crowed)
            3 -> viewBinding.tvNodeStatus.setText(ResourceIds2.cg_full)
        }
    }

    private fun bindQueueInfo(linkGameBean: StartGameInfo) {
        // A vip value above zero switches the title to the VIP queue string.
        if (linkGameBean.vip > 0) {
            viewBinding.tvTitle.text = getString(ResourceIds2.cg_queuing_vip)
        } else {
            viewBinding.tvTitle.text = getString(ResourceIds2.cg_queuing)
        }
        viewBinding.tvContentLine1.text = buildPositionText(linkGameBean)
        viewBinding.tvContentLine2.text =
            getString(ResourceIds2.cg_queuing_waiting_time, linkGameBean.estimate)
    }

    /**
     * Appends the prefix, rank, " / ", queue size and suffix, coloring only the two numbers by
     * recording the builder length before and after each append. Example: a 6-character prefix and
     * rank 12 give a span over 6 to 8. Returns null when detached.
     */
    private fun buildPositionText(linkGameBean: StartGameInfo): SpannableStringBuilder? {
        return context?.let {
            val prefix = it.getString(ResourceIds2.cg_queuing_position_prefix)
            val suffix = it.getString(ResourceIds2.cg_queuing_position_suffix)

            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(prefix)
            var start = spannableStringBuilder.length
            spannableStringBuilder.append(linkGameBean.rank.toString())
            var end = spannableStringBuilder.length
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(it.resources.getColor(ColorResources.cg_queuing_content_highlight_text_color)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.append(" / ")
            start = spannableStringBuilder.length
            spannableStringBuilder.append(linkGameBean.queueSize.toString())
            end = spannableStringBuilder.length
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(it.resources.getColor(ColorResources.cg_queuing_content_highlight_text_color)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.append(suffix)
            return@let spannableStringBuilder
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies a no-title full-screen style before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.CloudGame_Full_DialogFragment_Dimen_Style)
    }

    override fun initViews() {
        // The event handler is created and registered only when a context exists, and onDismiss
        // unregisters it.
        context?.let {
            cloudEventHandler = CloudEventHandler(it)
            cloudEventHandler.registerListener(it)
        }
        bindNodeInfo(queueNodeBean)
        bindQueueInfo(startGameInfo)
        activity?.window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Schedules the first retry 5 seconds after binding, while the screen is kept on.
        handler.sendEmptyMessageDelayed(timeoutWhat, 5000)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.i(logTag, "queuing dialog onDestroyView")
        // Cancels the pending retry and drops the keep-screen-on flag set in initViews.
        handler.removeMessages(timeoutWhat)
        activity?.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.i(logTag, "onDismiss: ")
        // Unregisters the event listener before notifying the close listener.
        cloudEventHandler.unregisterListener()
        closeListener?.onClose()
    }
}

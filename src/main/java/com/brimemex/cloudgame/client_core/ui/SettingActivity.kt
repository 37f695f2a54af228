/*
 * Lets the user pick streaming preferences from three horizontal lists plus a recommend-node
 * switch, and stores each choice in ConfigPrefs as soon as it is made. onCreate builds each item
 * list, marks the item whose id matches the stored value, and hands the list to a SettingAdapter.
 * The adapter's viewType (0, 1 or 2) decides both the row layout and which on...Selected method
 * handles a click. A click clears every item's isChecked, checks the clicked one and rebinds the
 * list, so each list shows at most one checked row. The switch writes through onCheckedChanged to
 * both CloudGameManager and ConfigPrefs.
 */
package com.brimemex.cloudgame.client_core.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdavan.sdk.EvdavanPlatform
import com.brimemex.cloudgame.client_core.CloudGameManager
import com.brimemex.cloudgame.client_core.ResourceIds
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.ViewIds
import com.brimemex.cloudgame.client_core.util.ConfigPrefs
import com.brimemex.cloudgame.client_core.bean.SettingItemInfo
import com.brimemex.cloudgame.client_core.bean.UserInfo
import com.brimemex.cloudgame.client_core.constant.SettingType
import com.brimemex.cloudgame.client_core.databinding.ActivitySettingBinding
import com.brimemex.cloudgame.client_core.ui.pay.CloudPayFragment
import com.brimemex.cloudgame.common.base.BaseActivity
import com.evdavan.sdk.util.ClickUtil

class SettingActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    lateinit var binding: ActivitySettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The initial state is set before the listener is attached, so loading the stored value
        // does not trigger onCheckedChanged and rewrite it.
        binding.startSwitch.isChecked = ConfigPrefs.isRecommendNode(this)
        binding.startSwitch.setOnCheckedChangeListener(this)

        val resolutionLayoutManager = LinearLayoutManager(this)
        resolutionLayoutManager.orientation = RecyclerView.HORIZONTAL
        binding.resolutionListView.setLayoutManager(resolutionLayoutManager)

        // A resolution row is checked when its id equals the bitrate id stored for the current
        // user. With no signed-in account the lookup uses user id 0, and if no id matches, no row
        // starts checked.
        val resolutionItemInfos: MutableList<SettingItemInfo> = createResolutionItems()
        for (resolutionInfo: SettingItemInfo in resolutionItemInfos) {
            val userId = EvdavanPlatform.getInstance().getCurrentAccount(this)?.userId ?: 0L
            val bitrateId = ConfigPrefs.getBitrateId(this, userId)
            if (resolutionInfo.id == bitrateId) {
                resolutionInfo.isChecked = true
            }
        }
        // viewType 0 marks the resolution list: rows use the resolution-or-frame layout, and a
        // click stores the id through onNetStateSelected as the bitrate id.
        val resolutionAdapter = SettingAdapter(resolutionItemInfos, 0)
        binding.resolutionListView.setAdapter(resolutionAdapter)

        val frameLayoutManager = LinearLayoutManager(this)
        frameLayoutManager.orientation = RecyclerView.HORIZONTAL
        binding.frameListView.setLayoutManager(frameLayoutManager)

        // The stored fps is compared with the frame ids 30 and 60; any other stored value, such as
        // 45, leaves both rows unchecked.
        val frameItemInfos: MutableList<SettingItemInfo> = createFrameRateItems()
        for (frameInfo: SettingItemInfo in frameItemInfos) {
            if (frameInfo.id == ConfigPrefs.getFps(this)) {
                frameInfo.isChecked = true
            }
        }
        // viewType 1 uses the same row layout, and a click goes through onResolutionSelected,
        // which stores the id as fps.
        val frameAdapter = SettingAdapter(frameItemInfos, 1)
        binding.frameListView.setAdapter(frameAdapter)

        val netLayoutManager = LinearLayoutManager(this)
        netLayoutManager.orientation = RecyclerView.HORIZONTAL
        binding.netStateListView.setLayoutManager(netLayoutManager)

        val netItemInfos: MutableList<SettingItemInfo> = createNetStateItems()
        for (netInfo: SettingItemInfo in netItemInfos) {
            if (netInfo.id == ConfigPrefs.getNetType(this)) {
                netInfo.isChecked = true
            }
        }
        // viewType 2 switches to the net row layout with a description line, and a click goes
        // through onFrameRateSelected, which stores the id as the net type.
        val netAdapter = SettingAdapter(netItemInfos, 2)
        binding.netStateListView.setAdapter(netAdapter)

        findViewById<View>(ViewIds.iv_back).setOnClickListener { finish() }
    }

    /**
     * Builds one unchecked row for each Resolution constant except ORIGINAL, using the enum's id
     * and name as the row's id and text, in enum declaration order.
     */
    private fun createResolutionItems(): MutableList<SettingItemInfo> {
        val list: MutableList<SettingItemInfo> = ArrayList<SettingItemInfo>()
        for (resolution: SettingType.Resolution in SettingType.Resolution.values()) {
            if (resolution != SettingType.Resolution.ORIGINAL) {
                list.add(SettingItemInfo(resolution.id, resolution.name, false))
            }
        }
        return list
    }

    private fun createFrameRateItems(): MutableList<SettingItemInfo> {
        val list: MutableList<SettingItemInfo> = ArrayList<SettingItemInfo>()
        // The id is the value passed to ConfigPrefs.setFps and compared with getFps, so these ids
        // are the frame rates themselves.
        list.add(SettingItemInfo(30, "30\u5e27", false))
        list.add(SettingItemInfo(60, "60\u5e27", false))
        return list
    }

    private fun createNetStateItems(): MutableList<SettingItemInfo> {
        val list: MutableList<SettingItemInfo> = ArrayList<SettingItemInfo>()
        // Ids 10, 11 and 12 are the values ConfigPrefs.setNetType stores. Unlike the other lists,
        // each item here also carries a description for the net row layout.
        list.add(SettingItemInfo(10, "\u4e0d\u663e\u793a", "\u9690\u85cf\u5f53\u524d\u7f51\u7edc\u7efc\u5408\u72b6\u6001", false))
        list.add(SettingItemInfo(11, "\u663e\u793a", "\u663e\u793a\u5f53\u524d\u7f51\u7edc\u7efc\u5408\u72b6\u6001", false))
        list.add(SettingItemInfo(12, "\u8be6\u7ec6", "\u663e\u793a\u5f53\u524d\u7f51\u7edc\u5ef6\u8fdf\u3001\u4e22\u5305\u7387\u3001\u5e26\u5bbd\u3001\u5e27\u7387", false))
        return list
    }

    /**
     * Runs only for changes made after onCreate attached the listener. It updates the manager's
     * ready flag first, then persists the same value.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        CloudGameManager.getInstance().setReady(isChecked)
        ConfigPrefs.setRecommendNode(this, isChecked)
    }

    /**
     * viewType is fixed for each adapter instance and selects both the holder class and the click
     * handling. itemList entries are changed in place, so the isChecked marks set in onCreate are
     * the ones first shown and later replaced.
     */
    inner class SettingAdapter(
        private val itemList: List<SettingItemInfo>,
        private val viewType: Int
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
            // The holder's current binding position is used instead of pos, and the click
            // listeners below capture it. Because selectPosition rebinds the list, visible rows
            // get fresh listeners after each change.
            val position: Int = holder.getBindingAdapterPosition()
            val item: SettingItemInfo = itemList[position]
            // SettingItemHolder comes from viewType 0 or 1, and from any other value except 2;
            // every other holder is cast to SettingNetItemHolder.
            if (holder is SettingItemHolder) {
                holder.getShowText().text = item.showText
                holder.getShowText().isSelected = item.isChecked

                if (viewType == 0) {
                    // Only the original-quality option shows the VIP badge
                    holder.getVipIcon().visibility = if ((item.id == SettingType.Resolution.ORIGINAL.id)) View.VISIBLE else View.GONE
                }

                holder.getShowText().setOnClickListener(View.OnClickListener { v: View? ->
                    if (viewType == 0) {
                        // Original quality is reserved for VIP users
                        if (item.id == SettingType.Resolution.ORIGINAL.id) {
                            val userInfo: UserInfo = CloudGameManager.getInstance().userInfo ?: return@OnClickListener
                            if (!userInfo.isVip) {
                                showPayDialog()
                                return@OnClickListener
                            }
                        }
                        // Reached for rows other than ORIGINAL, or for ORIGINAL when the user is
                        // VIP. A missing userInfo returns earlier and leaves the selection
                        // unchanged.
                        selectPosition(position)
                        onNetStateSelected(this@SettingActivity, item)
                    } else if (viewType == 1) {
                        selectPosition(position)
                        onResolutionSelected(this@SettingActivity, item)
                    }
                })
            } else {
                holder as SettingNetItemHolder
                holder.getShowText().text = item.showText
                // Selection is shown on the whole row, the title and the description together.
                holder.getNetItemLayout().isSelected = item.isChecked
                holder.getShowText().isSelected = item.isChecked
                holder.descText.isSelected = item.isChecked
                holder.descText.text = item.desc
                // Here the click target is the whole row, not just the title text as in the other
                // two lists.
                holder.getNetItemLayout().setOnClickListener(View.OnClickListener { v: View? ->
                    selectPosition(position)
                    onFrameRateSelected(this@SettingActivity, item)
                })
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
            // The type argument is not used; the adapter's own viewType picks the layout, so all
            // rows in one list share one holder class.
            if (viewType == 0 || viewType == 1) {
                val holder: RecyclerView.ViewHolder = SettingItemHolder(
                    View.inflate(
                        parent.context,
                        ResourceIds.adapter_item_resolution_or_frame, null
                    )
                )
                return holder
            }
            if (viewType != 2) {
                val holder: RecyclerView.ViewHolder = SettingItemHolder(
                    View.inflate(
                        parent.context,
                        ResourceIds.adapter_item_resolution_or_frame, null
                    )
                )
                return holder
            }
            val holder: RecyclerView.ViewHolder =
                SettingNetItemHolder(View.inflate(parent.context, ResourceIds.adapter_item_net, null))
            return holder
        }

        /**
         * Keeps one selection per list. Every item is unchecked, the clicked one is checked, then
         * the whole list is rebound so each row's isSelected matches. Example: clicking position 1
         * in [checked, unchecked] gives [unchecked, checked].
         */
        private fun selectPosition(position: Int) {
            for (item: SettingItemInfo in itemList) {
                item.isChecked = false
            }
            itemList[position].isChecked = true
            notifyDataSetChanged()
        }

        /**
         * A fast repeat tap returns early through ClickUtil.isFastClick, so a second tap does not
         * open another pay dialog. The fragment gets tab 0 as an argument and the
         * CloudGame_Full_DialogFragment_Dimen_Style style. refreshContext runs before the fragment
         * is shown under the tag pay_dialog.
         */
        private fun showPayDialog() {
            if (ClickUtil.isFastClick()) {
                return
            }
            val cloudPayFragment = CloudPayFragment()
            val bundle = Bundle()
            bundle.putInt("tab", 0)
            cloudPayFragment.setArguments(bundle)
            cloudPayFragment.setStyle(
                DialogFragment.STYLE_NO_TITLE,
                R.style.CloudGame_Full_DialogFragment_Dimen_Style
            )
            this@SettingActivity.refreshContext()
            cloudPayFragment.show(
                (this@SettingActivity as FragmentActivity).supportFragmentManager, "pay_dialog"
            )
        }

        override fun getItemCount(): Int {
            return itemList.size
        }
    }


    /**
     * Row holder for the resolution and frame lists; it looks up the text and the VIP icon once,
     * when the holder is created.
     */
    inner class SettingItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val showText: TextView
        private val vipIcon: ImageView

        init {
            showText = itemView.findViewById<TextView>(ViewIds.txShowText)
            vipIcon = itemView.findViewById<ImageView>(ViewIds.ivShowVip)
        }

        fun getShowText(): TextView {
            return showText
        }

        fun getVipIcon(): ImageView {
            return vipIcon
        }
    }

    /**
     * Called for frame-rate list clicks: it stores the id as fps and passes the same id to
     * CloudGameManager.setNetworkType.
     */
    private fun onResolutionSelected(context: Context, item: SettingItemInfo) {
        ConfigPrefs.setFps(context, item.id)
        CloudGameManager.getInstance().setNetworkType(item.id)
    }

    /**
     * Called for net-state list clicks: it calls refreshContext first, then stores the id as the
     * net type.
     */
    private fun onFrameRateSelected(context: Context, item: SettingItemInfo) {
        refreshContext()
        ConfigPrefs.setNetType(context, item.id)
    }

    /**
     * Called for resolution list clicks; it stores the id as the bitrate id.
     */
    private fun onNetStateSelected(context: Context, item: SettingItemInfo) {
        ConfigPrefs.setBitrateId(context, item.id)
    }

    /**
     * Row holder for the net-state list, holding the title, the description and the clickable row
     * layout, all looked up once at creation.
     */
    inner class SettingNetItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val showText: TextView
        private val desc_text: TextView
        private val netItemLayout: LinearLayout

        init {
            showText = itemView.findViewById<TextView>(ViewIds.txShowText)
            desc_text = itemView.findViewById<TextView>(ViewIds.txDescText)
            netItemLayout = itemView.findViewById<LinearLayout>(ViewIds.lyNetItem)
        }

        fun getShowText(): TextView {
            return showText
        }

        val descText: TextView
            get() = desc_text

        fun getNetItemLayout(): LinearLayout {
            return netItemLayout
        }
    }
}

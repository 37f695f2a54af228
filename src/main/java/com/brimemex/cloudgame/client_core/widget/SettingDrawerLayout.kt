/*
 * Implements an in-game settings drawer that shows account time balances and lets the player pick
 * resolution, frame rate and how network status is displayed. onCreate runs bindViews once, which
 * looks up every view, fills three two-column grids with items whose checked flag comes from
 * ConfigPrefs, and wires the click handlers. Each onShow enqueues a user-info request whose
 * callback posts to CloudGameManager's userInfoLiveData, and an observer on that LiveData
 * refreshes the time and monthly card text. Grid taps go through SettingAdapter, which keeps a
 * single checked item and calls an apply method that sends JSON to ACGGamePaaSService and saves
 * the choice in ConfigPrefs.
 */
package com.brimemex.cloudgame.client_core.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.cloudgame.ACGGamePaaSService
import com.alibaba.fastjson.JSONObject
import com.evdavan.sdk.EvdavanPlatform
import com.lxj.xpopup.core.DrawerPopupView
import com.one.networksdk.ApiServiceManager
import com.brimemex.cloudgame.client_core.CloudGameManager
import com.brimemex.cloudgame.client_core.ColorResources
import com.brimemex.cloudgame.client_core.DrawableResourceIds
import com.brimemex.cloudgame.client_core.ResourceIds
import com.brimemex.cloudgame.client_core.ResourceIds2
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.ViewIds
import com.brimemex.cloudgame.client_core.util.ConfigPrefs
import com.brimemex.cloudgame.client_core.bean.ResponseCommon
import com.brimemex.cloudgame.client_core.bean.SettingItemInfo
import com.brimemex.cloudgame.client_core.bean.UserInfo
import com.brimemex.cloudgame.client_core.bean.event.ResolutionChangeEvent
import com.brimemex.cloudgame.client_core.biz.NetworkModelListener
import com.brimemex.cloudgame.client_core.constant.ApiUrls
import com.brimemex.cloudgame.client_core.constant.SettingType
import com.brimemex.cloudgame.client_core.constant.SettingType.Resolution
import com.brimemex.cloudgame.client_core.net.ApiService
import com.brimemex.cloudgame.client_core.net.CGHttpCallback
import com.brimemex.cloudgame.client_core.net.RequestParams
import com.brimemex.cloudgame.client_core.ui.DescDialog
import com.brimemex.cloudgame.client_core.ui.pay.CloudPayFragment
import com.brimemex.cloudgame.client_core.widget.NetworkStatusBar.NetModel
import com.brimemex.cloudgame.client_player.event.GameHelper
import com.brimemex.cloudgame.common.util.AppInfoUtil
import com.evdavan.sdk.util.ClickUtil
import com.brimemex.cloudgame.common.util.LogUtil
import com.evdavan.sdk.util.ResourceUtil
import com.brimemex.cloudgame.common.widget.PromptDialog

import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Implements the checked-change callback only for startSwitch; mouseSwitch gets its own lambda in
 * bindViews.
 */
class SettingDrawerLayout : DrawerPopupView, CompoundButton.OnCheckedChangeListener {
    /**
     * Every lateinit view here is assigned in bindViews, so reading one before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var uidText: TextView
    private lateinit var startSwitch: Switch
    private lateinit var resolutionList: RecyclerView
    private lateinit var resolutionAdapter: SettingAdapter
    private lateinit var frameList: RecyclerView
    private lateinit var netStateList: RecyclerView
    private lateinit var delayText: TextView
    private lateinit var delayImage: ImageView

    private lateinit var currentTimeText: TextView
    private lateinit var freeTimeRemainText: TextView

    private lateinit var helpIcon: ImageView
    private lateinit var nodeText:TextView

    //>>> 月卡相关的文本
    private lateinit var monthlyCardStatusText: TextView
    private lateinit var rechargeTimeRemainText: TextView
    private lateinit var rechargePayText: TextView
    private lateinit var tipsTimeConsumingText: TextView
    private lateinit var downloadIcon: ImageView
    /**
     * Called by the back image's click handler; when null, tapping back does nothing.
     */
    var onClickBackListener: OnBackClickListener? = null
    /**
     * Epoch milliseconds used by the user-info observer to compute elapsed minutes; if left at 0
     * the shown duration counts from the epoch.
     */
    var startTime = 0L
    /**
     * Read once in bindViews, so it must be set before the popup is created; later changes do not
     * reach nodeText.
     */
    var nodeName: String = ""
    constructor(context: Context) : super(context)

    override fun onCreate() {
        super.onCreate()
        bindViews(context)
    }

    /**
     * Runs on every show, so the time balances are refetched each time the drawer opens.
     */
    override fun onShow() {
        super.onShow()
        requestUserInfo(context)
    }

    /**
     * Thresholds: up to 60 is green, above 200 is red, and 61 through 200 is yellow, so 150 shows
     * yellow. Nothing changes while the drawer is hidden.
     */
    fun updateDelayView(delay: Int) {
        if (isShow) {
            delayText!!.text = context.getString(ResourceIds2.cg_delay_colon, delay)
            if (delay <= 60) {
                delayText!!.setTextColor(resources.getColor(ColorResources.cg_net_delay_green_color))
                delayImage!!.setImageResource(DrawableResourceIds.cg_ic_net_delay_green)
            } else if (delay > 200) {
                delayText!!.setTextColor(resources.getColor(ColorResources.cg_net_delay_red_color))
                delayImage!!.setImageResource(DrawableResourceIds.cg_ic_net_delay_red)
            } else {
                delayText!!.setTextColor(resources.getColor(ColorResources.cg_net_delay_yellow_color))
                delayImage!!.setImageResource(DrawableResourceIds.cg_ic_net_delay_yellow)
            }
        }
    }

    /**
     * Adding 0.5 before truncating rounds half up for positive values: 3dp at density 1.5 gives
     * 4.5 + 0.5 = 5.0, so 5px.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * The popup base class inflates this layout as the drawer content before onCreate, which is
     * why bindViews can find the views.
     */
    override fun getImplLayoutId(): Int {
        return ResourceIds.view_setting_drawer
    }

    /**
     * Must run before any other method touches the lateinit views; onCreate calls it once.
     */
    fun bindViews(context: Context) {
        uidText = findViewById(ViewIds.txPassId)
        startSwitch = findViewById(ViewIds.startSwitch)
        // The saved value is applied before the listener is attached, so restoring it does not
        // fire onCheckedChanged.
        startSwitch.isChecked = ConfigPrefs.isRecommendNode(context)
        startSwitch.setOnCheckedChangeListener(this)
        resolutionList = findViewById(ViewIds.resolutionListView)
        delayText = findViewById(ViewIds.txDelay)
        delayImage = findViewById(ViewIds.image_delay)
        currentTimeText = findViewById(ViewIds.txCurrentTimeState)
        freeTimeRemainText = findViewById(ViewIds.txFreeTimeRemain)
        helpIcon = findViewById(ViewIds.iv_help)
        nodeText = findViewById(ViewIds.tvNode)
        monthlyCardStatusText = findViewById(ViewIds.tv_monthly_card_status)
        rechargeTimeRemainText = findViewById(ViewIds.tvRechargeTimeRemain)
        rechargePayText = findViewById(ViewIds.tvRechargeTimeRechargePay)
        tipsTimeConsumingText = findViewById(ViewIds.tvTipsTimeConsuming)
        downloadIcon = findViewById(ViewIds.image_setting_download)
        inputResolutionLayout = findViewById(ViewIds.rlInputResolution)
        inputResolutionEdit = findViewById(ViewIds.etInputResolution)
        setResolutionButton = findViewById(ViewIds.btnSetResolution)
        mouseSwitch = findViewById(ViewIds.mouseSwitch)
        // The manual bitrate row starts hidden, and nothing in this class makes it visible again.
        inputResolutionLayout.visibility = View.GONE
        // Falls back to 0 when there is no current account.
        uidText!!.text = context.getString(
            ResourceIds2.cg_drawer_uid,
            EvdavanPlatform.getInstance().getCurrentAccount(context)?.userId ?: 0L
        )
        // The URL comes from a string resource looked up by name; an empty result makes the tap do
        // nothing.
        downloadIcon.setOnClickListener(View.OnClickListener {
            val downloadUrl = ResourceUtil.getString(
                this@SettingDrawerLayout.context, "cg_official_url"
            )
            if (!TextUtils.isEmpty(downloadUrl)) {
                AppInfoUtil.openUrl(context, downloadUrl)
            }
        })
        // Two items per row with vertical scrolling disabled, so the grid never scrolls on its
        // own.
        resolutionList!!.layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Checks the item whose id equals the stored bitrate id for the current user, with userId
        // 0 when there is no account. If nothing matches, for example when ORIGINAL is stored (it
        // is never in this list), no item is checked.
        val resolutionItems = createResolutionItems()
        for (info in resolutionItems) {
            var userId = 0L
            val account = EvdavanPlatform.getInstance().getCurrentAccount(this@SettingDrawerLayout.context)
            if (account != null) {
                userId = account.userId
            }
            if (info.id == ConfigPrefs.getBitrateId(this@SettingDrawerLayout.context, userId)) {
                info.isChecked = true
            }
        }
        // Kept in a field so the ResolutionChangeEvent observer can swap in a rebuilt list.
        resolutionAdapter = SettingAdapter(resolutionItems, 0)
        resolutionList!!.adapter = resolutionAdapter
        frameList = findViewById(ViewIds.frameListView)
        frameList!!.layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val frameItems = createFrameItems()
        for (info in frameItems) {
            // Frame item ids are the fps values themselves, so the stored fps is compared
            // directly.
            if (info.id == ConfigPrefs.getFps(this@SettingDrawerLayout.context)) {
                info.isChecked = true
            }
        }
        frameList!!.adapter = SettingAdapter(frameItems, 1)
        netStateList = findViewById(ViewIds.netStateListView)
        netStateList.setLayoutManager(object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })
        val netStateItems = createNetItems()
        for (info in netStateItems) {
            // Compared against the stored net type, which uses the 10 to 12 ids from
            // createNetItems.
            if (info.id == ConfigPrefs.getNetType(this@SettingDrawerLayout.context)) {
                info.isChecked = true
            }
        }
        // View type 2 makes the adapter use the net item layout and the net click path.
        netStateList.setAdapter(SettingAdapter(netStateItems, 2))

        //设置返回事件
        findViewById<View>(ViewIds.img_go_back).setOnClickListener { v ->
            onClickBackListener?.onClick(v)
        }
        // Does nothing until CloudGameManager has an initConfig, and casts the popup's context to
        // FragmentActivity, which throws ClassCastException for any other context.
        helpIcon!!.setOnClickListener { v: View? ->
            val initConfig = CloudGameManager.getInstance().initConfig
            if (initConfig != null) {
                DescDialog.show(
                    (context as FragmentActivity).supportFragmentManager,
                    context.getString(ResourceIds2.cg_tips_remain_time_help_title),
                    context.getString(
                        ResourceIds2.cg_tips_remain_time_help_content,
                        initConfig.perDayFirstLoginGiveDuration,
                        initConfig.perDayResetTimePoint
                    )
                )
            }
        }
        // ClickUtil.isFastClick drops repeated taps so a second pay dialog is not stacked. The
        // dialog opens with a "tab" argument of 101 under the tag "pay_dialog".
        rechargePayText.setOnClickListener(OnClickListener { v: View? ->
            if (ClickUtil.isFastClick()) {
                return@OnClickListener
            }
            val payDialog = CloudPayFragment()
            val arguments = Bundle()
            arguments.putInt("tab", 101)
            payDialog.arguments = arguments
            payDialog.setStyle(
                DialogFragment.STYLE_NO_TITLE,
                R.style.CloudGame_Full_DialogFragment_Dimen_Style
            )
            payDialog.show(
                (context as FragmentActivity).supportFragmentManager,
                "pay_dialog"
            )
        })
        // Must come after resolutionAdapter is assigned, because the resolution observer calls it.
        observeEvents()
        nodeText.setText(nodeName)
        // Sends the typed number straight to the game service as bitrate without saving it.
        // Integer.parseInt throws NumberFormatException on empty or non-numeric text.
        setResolutionButton.setOnClickListener(OnClickListener {
            val settingJson = JSONObject()
            settingJson.put("bitrate", Integer.parseInt(inputResolutionEdit?.text.toString()))
            ACGGamePaaSService.getInteractManager().setGamingConfig(settingJson)
        })
        // Checked switches GameHelper to virtual mode and applies the virtual configuration;
        // unchecked goes back to touch configuration.
        mouseSwitch.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                GameHelper.virtualMode = true
                GameHelper.applyVirtualConfig()
            } else {
                GameHelper.virtualMode = false
                GameHelper.applyTouchConfig()
            }
        })
    }

    //用于监听分辨率变化
    private fun observeEvents() {
        // Observes with the popup as lifecycle owner. Each event builds a fresh list and checks
        // only the item whose id equals event.resolutionId, so an unknown id or ORIGINAL leaves
        // every item unchecked.
        LiveEventBus.get(ResolutionChangeEvent::class.java).observe(this, Observer<ResolutionChangeEvent> { event ->
            val currentList = createResolutionItems()
            for (info in currentList) {
                if (info.id == event.resolutionId) {
                    info.isChecked = true
                }
            }
            //***************************************************设置选中状态***********************//
            resolutionAdapter.updateItems(currentList)
        })
        CloudGameManager.getInstance().userInfoLiveData
            .observe(this, Observer<UserInfo?> { info: UserInfo? ->
                if (info != null) {
                    // Integer division in whole minutes: 150,000 ms elapsed gives 150 s, then 2
                    // minutes. A null user info is ignored.
                    val s = (System.currentTimeMillis() - startTime) / 1000 / 60
                    setGameRemainTime(s,info)
                }
            })
    }

    /**
     * postValue hands the result to the main thread, so this callback may run on any thread. Views
     * update only through the observer in observeEvents.
     */
    class UserInfoCallback : CGHttpCallback<UserInfo?>() {
        override fun onSuccess(response: ResponseCommon<UserInfo?>) {
            CloudGameManager.getInstance().userInfoLiveData.postValue(response.result)
        }
    }

    /**
     * Searches the enum for the given id, sends that constant's definition as the bitrate and
     * saves the id. It stops at the first match, and an id with no match changes nothing.
     */
    private fun setResolutionAction(resolution: Int) {
        for (i in Resolution.values().indices) {
            if (resolution == Resolution.values()[i].id) {
                LogUtil.debug(
                    "One_CloudGameClient", "drawer setResolutionAction: definition = "
                            + Resolution.values()[i]
                )
                val settingJson = JSONObject()
                settingJson.put("bitrate", Resolution.values()[i].definition)
                ACGGamePaaSService.getInteractManager().setGamingConfig(settingJson)
                ConfigPrefs.setBitrateId(context, Resolution.values()[i].id)
                break
            }
        }
    }

    /******************************************* ADAPTER  */
    inner class SettingAdapter(
        private var itemList: List<SettingItemInfo>, private val viewType: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Built lazily on the first non-VIP tap and then reused, so the same dialog instance is
         * shown again.
         */
        private var buyDialog: PromptDialog? = null
        /**
         * The constructor's viewType, not the type argument, picks the layout, because
         * getItemViewType is not overridden and every row in one adapter shares a layout. Types 0
         * and 1 and any unknown type use the resolution/frame item; 2 uses the net item.
         */
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
            val itemHolder: RecyclerView.ViewHolder
            if (viewType == 0 || viewType == 1) {
                val view = FrameLayout.inflate(
                    parent.context, ResourceIds.adapter_item_drawer_resolution_or_frame, null
                )
                itemHolder = SettingItemHolder(view)
            } else if (viewType == 2) {
                val view =
                    FrameLayout.inflate(parent.context, ResourceIds.adapter_item_drawer_net, null)
                itemHolder = SettingNetItemHolder(view)
            } else {
                val view = FrameLayout.inflate(
                    parent.context, ResourceIds.adapter_item_drawer_resolution_or_frame, null
                )
                itemHolder = SettingItemHolder(view)
            }
            return itemHolder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Odd positions are the right column and get an 8dp left margin as the gap. Index 3 is
            // odd, so it gets the margin; index 2 gets none.
            val adapterPosition = holder.bindingAdapterPosition
            val info = itemList[adapterPosition]
            if (holder is SettingItemHolder) {
                val layoutParams =
                    holder.showTextView.layoutParams as FrameLayout.LayoutParams
                if (adapterPosition % 2 == 0) {
                    layoutParams.leftMargin = 0
                } else {
                    layoutParams.leftMargin = dpToPx(context, 8f)
                }
                holder.showTextView.layoutParams = layoutParams
                holder.showTextView.text = info.showText
                holder.showTextView.isSelected = info.isChecked
                // The VIP badge shows only for ORIGINAL in the resolution grid, and only when that
                // item is present in the list.
                if (viewType == 0) { // Resolution
                    if (info.id == SettingType.Resolution.ORIGINAL.id) {
                        holder.vipIcon.visibility = View.VISIBLE
                    } else {
                        holder.vipIcon.visibility = View.GONE
                    }
                }
                // The lambda captures the bind-time position. This holds because every selection
                // calls notifyDataSetChanged and rebinds all rows.
                holder.showTextView.setOnClickListener { v: View? ->
                    onItemClick(
                        info, adapterPosition
                    )
                } // Pass the adapterPosition to onItemClick
            } else {
                // Every holder that is not a SettingItemHolder is treated as a net holder, since
                // onCreateViewHolder creates only these two kinds.
                holder as SettingNetItemHolder
                holder.showTextView.text = info.showText
                holder.netItemLayout.isSelected = info.isChecked
                holder.showTextView.isSelected = info.isChecked
                holder.descView.isSelected = info.isChecked
                holder.descView.text = info.desc
                // The cast requires lyNetItem to sit inside a LinearLayout in the net item layout;
                // otherwise it throws ClassCastException.
                val layoutParams =
                    holder.netItemLayout.layoutParams as LinearLayout.LayoutParams
                if (adapterPosition % 2 == 0) {
                    layoutParams.leftMargin = 0
                } else {
                    layoutParams.leftMargin = dpToPx(context, 8f)
                }
                holder.netItemLayout.layoutParams = layoutParams
                holder.netItemLayout.setOnClickListener { v: View? ->
                    onNetItemClick(
                        adapterPosition, info
                    )
                }
            }
        }

        /**
         * Choosing ORIGINAL needs a loaded user who is VIP. With no user info the tap is ignored;
         * a non-VIP user gets the buy dialog and the selection stays unchanged. Net rows never
         * reach here.
         */
        private fun onItemClick(info: SettingItemInfo, position: Int) {
            if (viewType == 0) {
                if (info.id == SettingType.Resolution.ORIGINAL.id) {
                    val userInfo = CloudGameManager.getInstance().userInfo ?: return
                    if (!userInfo.isVip) {
                        showBuyMonthlyDialog()
                        return
                    }
                }
                selectItem(position)
                applyResolution(info)
            } else if (viewType == 1) {
                selectItem(position)
                applyFrameRate(info)
            }
        }

        /**
         * Net rows have no VIP gate, so the tap selects the item and applies it right away.
         */
        private fun onNetItemClick(position: Int, info: SettingItemInfo) {
            selectItem(position)
            applyNetModel(info)
        }

        override fun getItemCount(): Int {
            return itemList.size
        }

        /**
         * Single-choice selection: it clears every flag, sets one and then redraws the whole list.
         * An index outside the list throws IndexOutOfBoundsException.
         */
        private fun selectItem(i: Int) {
            for (info in itemList) {
                info.isChecked = false
            }
            itemList[i].isChecked = true
            notifyDataSetChanged()
        }

        /**
         * Replaces the list reference instead of copying, so later selectItem calls change the
         * caller's items.
         */
        fun updateItems(items: List<SettingItemInfo>) {
            itemList = items
            notifyDataSetChanged()
        }

        /**
         * Shows the dialog only when it is not already showing. "No" just dismisses it, and "Yes"
         * forwards the click to the outer onClickPayMonthlyListener when one is set.
         */
        private fun showBuyMonthlyDialog() {
            if (buyDialog == null) {
                val builder = PromptDialog.AlertDialogBuilder(context)
                builder.setContent(resources.getString(ResourceIds2.cg_tips_buy_monthly_card))
                builder.setNegativeButton(resources.getString(ResourceIds2.cg_no), null)
                builder.setPositiveButton(
                    resources.getString(ResourceIds2.cg_yes),
                    View.OnClickListener { v: View? ->
                        if (onClickPayMonthlyListener != null) {
                            onClickPayMonthlyListener!!.onClick(v)
                        }
                    })
                buyDialog = builder.build()
            }
            if (buyDialog != null && !buyDialog!!.isShowing) {
                buyDialog!!.show()
            }
        }
    }

    /**
     * Looks up its views once when the holder is created, so rebinding only changes text,
     * selection and margins.
     */
    inner class SettingItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var showTextView: TextView
        var vipIcon: ImageView

        init {
            showTextView = itemView.findViewById(ViewIds.txShowText)
            vipIcon = itemView.findViewById(ViewIds.ivShowVip)
        }
    }

    /**
     * The selection state is set on the container and both text views, so their selected-state
     * drawables change together.
     */
    inner class SettingNetItemHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var showTextView: TextView
        var descView: TextView
        var netItemLayout: LinearLayout

        init {
            showTextView = itemView.findViewById(ViewIds.txShowText)
            descView = itemView.findViewById(ViewIds.txDescText)
            netItemLayout = itemView.findViewById(ViewIds.lyNetItem)
        }
    }
    /******************************************* Function  */
    /**
     * 请求用户信息
     *
     * @param context Context
     */
    private fun requestUserInfo(context: Context) {
        // The request is asynchronous and nothing is returned. The result reaches the views
        // through UserInfoCallback and userInfoLiveData.
        val apiService: ApiService =
            ApiServiceManager.getInstance().obtainService(ApiService::class.java)
        val params = RequestParams.createBaseParams(context)
        val call = apiService.getUserInfo(ApiUrls.userInfoUrl(), params)
        call.enqueue(UserInfoCallback())
    }

    /**
     * Durations are in minutes and are split into hours and minutes: 135 gives 2 h 15 min. A vip
     * value above 0 picks the monthly-card-opened texts; 0 or less picks the free texts.
     */
    fun setGameRemainTime(durationMin: Long, userInfo: UserInfo) {
        currentTimeText.text = (context.getString(ResourceIds2.cg_date_minute, durationMin))
        val freeHour = userInfo.remainedFreeDuration / 60
        val freeMin = userInfo.remainedFreeDuration % 60
        freeTimeRemainText.text = (context
            .getString(ResourceIds2.cg_date_hour_minute, freeHour, freeMin))
        val rechargeHour =
            userInfo.remainedRechargeDuration / 60
        val rechargeMin =
            userInfo.remainedRechargeDuration % 60
        rechargeTimeRemainText.text =
            (context.getString(ResourceIds2.cg_date_hour_minute, rechargeHour, rechargeMin))
        if (userInfo.vip > 0) {
            monthlyCardStatusText.isSelected = true
            monthlyCardStatusText.setText(ResourceIds2.cg_drawer_status_monthly_card_opened)
            tipsTimeConsumingText.setText(ResourceIds2.cg_tips_monthly_card_efficient)
        } else {
            monthlyCardStatusText.isSelected = false
            monthlyCardStatusText.setText(ResourceIds2.cd_drawer_status_monthly_card_free)
            tipsTimeConsumingText.setText(ResourceIds2.cg_tips_duration_time)
        }
    }

    /**
     * Builds a new list on each call, so checked flags never carry over. It holds every Resolution
     * in enum order except ORIGINAL, with the constant name as the label.
     */
    private fun createResolutionItems(): List<SettingItemInfo> {
        val items: MutableList<SettingItemInfo> = ArrayList()
        for (i in Resolution.values().indices) {
            if (Resolution.values()[i] != Resolution.ORIGINAL) {
                val resolution: Resolution = Resolution.values()[i]
                items.add(SettingItemInfo(resolution.id, resolution.name, false))
            }
        }
        return items
    }

    /**
     * The ids are the fps values sent by applyFrameRate, 30 and 60.
     */
    private fun createFrameItems(): List<SettingItemInfo> {
        val framesList: MutableList<SettingItemInfo> = ArrayList()
        framesList.add(SettingItemInfo(30, "30帧", false))
        framesList.add(SettingItemInfo(60, "60帧", false))
        return framesList
    }

    /**
     * Ids 10, 11 and 12 must match the when branches in applyNetModel, which map them to NONE,
     * SIMPLE and DETAIL.
     */
    private fun createNetItems(): List<SettingItemInfo> {
        val netList: MutableList<SettingItemInfo> = ArrayList()
        netList.add(SettingItemInfo(10, "不显示", "隐藏当前网络综合状态", false))
        netList.add(SettingItemInfo(11, "显示", "显示当前网络综合状态", false))
        netList.add(SettingItemInfo(12, "详细", "显示当前网络延迟、丢包率、带宽、帧率", false))
        return netList
    }

    // Click handlers for the setting items
    private fun applyResolution(info: SettingItemInfo) {
        setResolutionAction(info.id)
    }

    /**
     * Sends the chosen fps, saves it, and also passes the same id to
     * CloudGameManager.setNetworkType.
     */
    private fun applyFrameRate(info: SettingItemInfo) {
        val settingJson = JSONObject()
        settingJson.put("fps", info.id)
        ACGGamePaaSService.getInteractManager().setGamingConfig(settingJson)
        ConfigPrefs.setFps(context, info.id)
        CloudGameManager.getInstance().setNetworkType(info.id)

    }

    /**
     * The id is saved before it is mapped, so an id outside 10 to 12 is still stored, but no
     * listener call is made.
     */
    private fun applyNetModel(info: SettingItemInfo) {
        ConfigPrefs.setNetType(context, info.id)
        var netModel: NetModel? = null
        when (info.id) {
            10 -> {
                netModel = NetModel.NONE
            }

            11 -> {
                netModel = NetModel.SIMPLE
            }

            12 -> {
                netModel = NetModel.DETAIL
            }
        }
        if (networkModelListener != null && netModel != null) {
            networkModelListener!!.onNetModelChanged(netModel)
        }
    }

    /**
     * When null, net model changes are only saved to ConfigPrefs.
     */
    private var networkModelListener: NetworkModelListener? = null
    fun setNetworkModelListener(networkModelListener: NetworkModelListener?) {
        this.networkModelListener = networkModelListener
    }

    /**
     * Sets CloudGameManager's ready flag and saves the recommended-node preference, which
     * bindViews uses to restore the switch.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        CloudGameManager.getInstance().isReady = isChecked
        ConfigPrefs.setRecommendNode(context, isChecked)
    }

    /**
     * Declared here but assigned in bindViews together with the other views.
     */
    private lateinit var inputResolutionLayout:RelativeLayout
    private lateinit var inputResolutionEdit:EditText
    private lateinit var setResolutionButton:Button
    private lateinit var mouseSwitch:Switch

    interface OnBackClickListener {
        fun onClick(view: View?)
    }
    /**
     * Called from the buy dialog's positive button; when null, the button just closes the dialog.
     */
    var onClickPayMonthlyListener:OnPayMonthlyClickListener? = null
    interface OnPayMonthlyClickListener {
        fun onClick(v: View?)
    }
}

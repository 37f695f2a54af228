/*
 * Runs the launcher home screen of the cloud game client. It plays a timed splash, starts the
 * crash, One, Activity and API SDKs, and drives login and logout through BridgeManager listeners
 * that are keyed by this class's simple name. Starting a game follows one path. The start button
 * waits for cloud SDK init. The region list becomes NodeBeans that the view model turns into a
 * node list. The chosen node goes to viewModel.startGame. The StartGameInfo that comes back either
 * opens the queue dialog or launches CloudGameActivity through launcher. The flags queuing,
 * selectedNode, activityListOpened and isFirstLoginReward carry state between these asynchronous
 * callbacks and observers.
 */
package com.brimemex.cloudgame.client_core.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.alibaba.cloudgame.service.model.CGRegionObj
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evdavan.sdk.EvdavanPlatform
import com.one.networksdk.ApiServiceManager
import com.one.networksdk.InitConfig
import com.brimemex.android.library.crashsdk.net.NetCoreAPI
import com.brimemex.android.library.crashsdk.open.CrashSDKAPI
import com.brimemex.cloudgame.client_bridge.BridgeManager
import com.brimemex.cloudgame.client_bridge.LoginCallback
import com.brimemex.cloudgame.client_bridge.LogoutCallback
import com.brimemex.cloudgame.client_bridge.OnInitListener
import com.brimemex.cloudgame.client_bridge.activity.LoginEventDispatcher
import com.brimemex.cloudgame.client_bridge.core.bean.event.WebCloseEvent
import com.brimemex.cloudgame.client_core.CloudGameActivity
import com.brimemex.cloudgame.client_core.CloudGameManager
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.util.ConfigPrefs
import com.brimemex.cloudgame.client_core.bean.NodeBean
import com.brimemex.cloudgame.client_core.bean.ResponseCommon
import com.brimemex.cloudgame.client_core.bean.StartGameInfo
import com.brimemex.cloudgame.client_core.bean.UntreatedCountInfo
import com.brimemex.cloudgame.client_core.bean.UserInfo
import com.brimemex.cloudgame.client_core.bean.event.LogoutEvent
import com.brimemex.cloudgame.client_core.biz.CloudEventHandler
import com.brimemex.cloudgame.client_core.biz.UpdateChecker
import com.brimemex.cloudgame.client_core.databinding.ActivityHomeBinding
import com.brimemex.cloudgame.client_core.databinding.LayoutLaunchBinding
import com.brimemex.cloudgame.client_core.ui.pay.CloudPayFragment
import com.brimemex.cloudgame.client_core.ui.queue.QueuingDialog
import com.brimemex.cloudgame.client_core.widget.DialogLifecycleListener
import com.brimemex.cloudgame.client_core.widget.GlideRoundTransform
import com.brimemex.cloudgame.client_player.PlayerConfig
import com.brimemex.cloudgame.common.base.BaseViewBindingVMActivity
import com.brimemex.cloudgame.common.util.AppInfoUtil
import com.evdavan.sdk.util.ClickUtil
import com.brimemex.cloudgame.common.util.FragmentUtils
import com.brimemex.cloudgame.common.util.LogUtil
import com.brimemex.cloudgame.common.util.NetworkUtils
import com.evdavan.sdk.util.ResourceUtil
import com.brimemex.cloudgame.common.util.ToastUtil
import com.brimemex.cloudgame.common.widget.CheckPromptDialog
import com.brimemex.cloudgame.common.widget.PromptDialog
import com.brimemex.onefunction.open.OneFunctionSDK
import com.wellevia.activity.ActivitySDK
import com.wellevia.activity.models.GameUserInfo
import com.wellevia.framework.base.device.DeviceUtils
import kotlin.jvm.JvmField

/**
 * Screen state comes from two places: LiveData observers registered in startObserve, and SDK
 * callbacks. Observers that use layoutLaunchBinding need initViews to have bound it first.
 */
class HomeActivity : BaseViewBindingVMActivity<HomeViewModel, ActivityHomeBinding>() {

    /**
     * Bound in initViews from the same root view as viewBinding. The handler, click listeners and
     * observers all write through it, so it must be bound before any of them run.
     */
    private lateinit var layoutLaunchBinding: LayoutLaunchBinding

    //退出标志
    private var exitPending = false
    /**
     * Log tag. Its value is not used as the listener key; the login and logout listeners use
     * HomeActivity::class.java.simpleName instead.
     */
    private val tag = "HomeActivity"

    /**
     * Becomes true only in onInitSucceed. onStart reads it, so a start that happens before the One
     * SDK callback does not re-run initActivitySDK.
     */
    private var oneSdkInitialized = false
    /**
     * Assigned in initOneSdk. onStart reads it only after oneSdkInitialized is true, and the login
     * callback reads it only after a click, so both reads happen after the assignment.
     */
    private lateinit var oneAppId: String
    private lateinit var oneAppKey: String
    /**
     * True while the banner shows the first-game reward. The banner's first tap then switches it
     * to the daily reward instead of closing it.
     */
    private var isFirstLoginReward: Boolean = false

    /**
     * Set when the activity list opens successfully. It lets WebCloseEvent reload the material
     * status once, after which it is cleared.
     */
    private var activityListOpened = false
    private var loadingDialog: LoadingDialog? = null
    /**
     * True while a QueuingDialog is open. nodeListObserver drops every node list while it is set,
     * and the dialog's close listener clears it.
     */
    private var queuing: Boolean = false
    /**
     * Written by startCloudGame and read later, when the StartGameInfo arrives, to pass the node
     * to the queue dialog or the game activity. It stays null until a game has been started.
     */
    private var selectedNode: NodeBean? = null

    /**
     * Holds at most one timer: startCountdown cancels the previous one, and both dialog buttons
     * and onDestroy cancel it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Created in initViews. It reports SDK init, region lists and init completion to the callbacks
     * set by the start button.
     */
    private lateinit var cloudEventHandler: CloudEventHandler

    /**
     * Must be registered in startObserve, before the activity reaches STARTED, because the
     * Activity Result API rejects registration after that point. launchGameActivity uses it, and
     * its callback handles the game screen's result.
     */
    private lateinit var launcher: ActivityResultLauncher<Intent>

    /**
     * The game activity can return SUB_ACTION with the value OPEN_CLOUD_PAY in a RESULT_OK intent.
     * The launcher callback answers that by opening the pay dialog on tab 0.
     */
    companion object {
        // @JvmField exposes these as plain static fields to Java callers, with no getter or
        // setter.
        @JvmField
        var SUB_ACTION = "sub_action"

        @JvmField
        var OPEN_CLOUD_PAY = "open_cloud_pay"
    }

    /**
     * Message codes for the main-looper handler. Three of them step through the splash, and
     * exitTimeoutMsg closes the double-back window.
     */
    private val studioSplashMsg = 1
    private val textSplashMsg = 2
    private val pwrdSplashMsg = 3
    private val exitTimeoutMsg = 100
    /**
     * Runs on the main looper, so handleMessage may touch views. Splash chain: initViews posts
     * pwrdSplashMsg after 1000 ms; that step shows the studio image and posts studioSplashMsg
     * after 1500 ms; that step shows the text image and posts textSplashMsg after 3000 ms; the
     * last step hides the splash. When all three images exist, the launch area is enabled after
     * 1000 + 1500 + 3000 = 5500 ms.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                pwrdSplashMsg -> {
                    // A positive id from ResourceUtil means the drawable exists. If it is missing,
                    // the previous splash image simply stays on screen for the next 1500 ms.
                    if (ResourceUtil.getDrawableId(this@HomeActivity, "ic_splash_studio") > 0) {
                        viewBinding.ivSplash.setImageResource(ResourceUtil.getDrawableId(this@HomeActivity, "ic_splash_studio"))
                    }
                    // Posted whether or not the studio image exists, so the chain always goes on
                    // to the text step.
                    sendEmptyMessageDelayed(studioSplashMsg, 1500)

                }

                studioSplashMsg -> {
                    // Without a text image the chain ends here. The splash is hidden right away,
                    // and no textSplashMsg is posted.
                    if (ResourceUtil.getDrawableId(this@HomeActivity, "ic_splash_text") > 0) {
                        viewBinding.ivSplash.setImageResource(ResourceUtil.getDrawableId(this@HomeActivity, "ic_splash_text"))
                        sendEmptyMessageDelayed(textSplashMsg, 3000)
                    } else {
                        viewBinding.ivSplash.visibility = View.GONE
                        // Enabling layoutLaunch is what makes the login tap target usable. It
                        // stays disabled during the whole splash.
                        layoutLaunchBinding.layoutLaunch.isEnabled = true
                    }
                }

                textSplashMsg -> {
                    viewBinding.ivSplash.visibility = View.GONE
                    layoutLaunchBinding.layoutLaunch.isEnabled = true
                }

                exitTimeoutMsg -> {
                    // Any back press after this starts a new two-press sequence, because the
                    // timeout message has closed the window.
                    exitPending = false
                }

            }
        }
    }

    /**
     * Both values are looked up by resource name, and a missing resource becomes an empty string.
     * The crash SDK starts only when the id and the key are both non-empty, and it always uses the
     * mainland network setting.
     */
    private fun initCrashSdk() {
        val appId: String = ResourceUtil.getString(this, "cg_crash_app_id") ?: ""
        val appKey: String = ResourceUtil.getString(this, "cg_crash_app_key") ?: ""
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            CrashSDKAPI.INSTANCE.initCrashSDK(
                this, appId, appKey, NetCoreAPI.Net.NET_MAINLAND
            )
        }
    }


    /**
     * 初始化API
     */
    private fun initApiServiceManager() {
        // Debug mode follows LogUtil.isEnabled(). The setup runs twice: once from setupContentView
        // and again after the One SDK finishes init.
        val builder = InitConfig.Builder().setDebugMode(LogUtil.isEnabled())
        ApiServiceManager.getInstance().init(this, builder.build())
    }

    /**
     * Integer.parseInt throws NumberFormatException if one_sdk_app_id is not a decimal integer. On
     * success the callback runs its steps in order: Activity SDK, API service, cloud event
     * listener, then init config. When init config arrives, initConfigObserve starts the cloud
     * SDK. onInitFailed does nothing, so the config is then only fetched when the start button is
     * pressed.
     */
    private fun initOneSdk() {
        oneAppId = getString(R.string.one_sdk_app_id)
        oneAppKey = getString(R.string.one_sdk_app_appkey)
        EvdavanPlatform.getInstance().setHideFloatView(this, "", true)
        BridgeManager.initOneSDK(
            this,
            Integer.parseInt(oneAppId),
            oneAppKey,
            object : OnInitListener {
                override fun onInitSucceed() {
                    LogUtil.debug(tag, "initOneSDK onInitSucceed ${DeviceUtils.getMiitOAID(this@HomeActivity)}")
                    oneSdkInitialized = true

                    // The same call is repeated in onStart each time the screen returns, because
                    // onDestroy releases ActivitySDK.
                    BridgeManager.initActivitySDK(this@HomeActivity, oneAppId.toInt(), oneAppKey, false)
                    initApiServiceManager()
                    // The listener is registered before fetchInitConfig, so it is in place before
                    // initConfigObserve calls cloudEventHandler.initSdk.
                    cloudEventHandler.registerListener(this@HomeActivity)
                    viewModel.fetchInitConfig(this@HomeActivity)
                }

                override fun onInitFailed() {
                }
            })
    }

    /**
     * Does nothing when there is no current account, which leaves the avatar and uid views as they
     * were. The avatar is center-cropped first and then rounded by GlideRoundTransform with the
     * argument 22.
     */
    private fun showAccountInfo() {
        val account = EvdavanPlatform.getInstance().getCurrentAccount(this)
        if (account != null) {
            Glide.with(this)
                .load(account.avatar)
                .transform(
                    com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    GlideRoundTransform(this, 22)
                )
                .into(layoutLaunchBinding.avatar)
            layoutLaunchBinding.tvUid.text =
                getString(R.string.cg_center_uid, account.userId)
        }
    }

    /**
     * VIP users get a different message. The negative label starts at 30 to match the 30000 ms
     * countdown started after show(). The dialog cannot be cancelled, so it closes only through a
     * button or when the timer ends. Both buttons stop the timer and save the check box; only the
     * positive button starts the game.
     */
    private fun showEnterGameDialog(bean: NodeBean) {
        var message = getString(R.string.cg_dialog_before_enter_game_message)
        val userInfo = CloudGameManager.getInstance().userInfo
        if (userInfo != null && userInfo.isVip()) {
            message = getString(R.string.cg_dialog_vip_before_enter_game_message)
        }
        val builder = CheckPromptDialog.DialogBuilder(this)
        builder.setTitle(getString(R.string.cg_dialog_before_enter_game_title))
            .setContent(message)
            .setHint(getString(R.string.cg_dialog_before_enter_game_hint))
            .setNegativeButton(
                getString(
                    R.string.cg_dialog_before_enter_game_negative,
                    30
                )
            ) { dialog: DialogInterface?, which: Int ->
                cancelCountdown()
                // Each button listener receives the dialog that the builder made, which is why the
                // cast to CheckPromptDialog is made.
                val isChecked = (dialog as CheckPromptDialog).isChecked
                if (isChecked) {
                    // The setting is only ever turned on here. Once it is on, later selections go
                    // straight to startCloudGame and skip this dialog.
                    ConfigPrefs.setDurationReminder(this, true)
                }
            }
            .setPositiveButton(
                getString(R.string.cg_dialog_before_enter_game_positive)
            ) { dialog: DialogInterface?, which: Int ->
                cancelCountdown()
                val isChecked = (dialog as CheckPromptDialog).isChecked
                if (isChecked) {
                    ConfigPrefs.setDurationReminder(this, true)
                }
                startCloudGame(bean)
            }
            .setCancelable(false)
        val dialog = builder.build()
        dialog.show()
        // Started after show() so the first tick updates a dialog that is already visible.
        startCountdown(dialog)
    }

    private fun bindClickListeners() {
        // Listeners are registered lazily, and only if none exists under this class's key, so
        // repeated taps do not stack callbacks before login() runs.
        layoutLaunchBinding.layoutLaunch.setOnClickListener {
            if (!LoginEventDispatcher.getInstance()
                    .hasLoginListener(HomeActivity::class.java.simpleName)
            ) {
                registerLoginListeners()
            }
            BridgeManager.login()
        }
        layoutLaunchBinding.btnStartGame.setOnClickListener(View.OnClickListener {
            if (ClickUtil.isFastClick()) {
                return@OnClickListener
            }
            // While the cloud SDK is not ready, the tap asks for the config again. It stores a
            // callback that resumes the same mobile-data or node-selection choice once init
            // completes, then returns so the flow does not run twice.
            if (!cloudEventHandler.isInitSucceeded()) {
                viewModel.fetchInitConfig(this)
                cloudEventHandler.setInitCallback(object : CloudEventHandler.InitCallback {
                    override fun onInit() {
                        if (NetworkUtils.isMobileNetwork(this@HomeActivity)) {
                            showMobileDataDialog()
                        } else {
                            showNodeSelection()
                        }
                    }
                })
                return@OnClickListener
            }
            if (NetworkUtils.isMobileNetwork(this)) {
                showMobileDataDialog()
            } else {
                showNodeSelection()

            }
        })
        // Logout first asks for confirmation. The check is on the logout listener, but
        // registerLoginListeners adds both listeners, which could replace an existing login
        // listener with the same key.
        layoutLaunchBinding.ivLogout.setOnClickListener { v: View? ->
            val builder = PromptDialog.AlertDialogBuilder(this)
            builder.setContent(getString(R.string.cg_confirm_logout_game))
                .setNegativeButton(getString(R.string.cloud_game_cancel), null)
                .setPositiveButton(getString(R.string.cloud_game_confirm)) {
                    if (!LoginEventDispatcher.getInstance()
                            .hasLogoutListener(HomeActivity::class.java.simpleName)
                    ) {
                        registerLoginListeners()
                    }
                    BridgeManager.logout()
                }
            builder.build().show()
        }
        // Tap sequence. With a first-game reward of 30 and a daily reward of 10, the first tap
        // switches the banner to 10. The second tap hides it and shows the logged-in controls. If
        // the daily value is 0, or the first-game flag is already clear, one tap hides it.
        viewBinding.layoutLoginFreeTips.root.setOnClickListener { v: View? ->
            if (isFirstLoginReward) {
                isFirstLoginReward =false
                val userInfo =
                    CloudGameManager.getInstance().userInfo ?: return@setOnClickListener
                val perDayFirstLoginMinute = userInfo.getPerDayFirstLoginGiveDuration()
                if (perDayFirstLoginMinute > 0) {
                    showFreeTips(false, perDayFirstLoginMinute)
                    return@setOnClickListener
                }
            }
            viewBinding.layoutLoginFreeTips.root.visibility = View.GONE
            showLoggedInState()
            showAccountInfo()
        }
        layoutLaunchBinding.ivScanCode.setOnClickListener(View.OnClickListener {
            // The result of the PC scan login is ignored; no screen state changes after it.
            OneFunctionSDK.extensionAPI().launchPCScanLogin(this
            ) { _: Boolean -> }
        })
        layoutLaunchBinding.ivDownload.setOnClickListener(View.OnClickListener {
            // The URL is read by resource name; when it is missing or empty, the tap does nothing.
            val officialUrl = ResourceUtil.getString(this, "cg_official_url")
            if (!TextUtils.isEmpty(officialUrl)) {
                AppInfoUtil.openUrl(this, officialUrl)
            }
        })
        layoutLaunchBinding.ivSetting.setOnClickListener { v: View? ->
            startActivity(Intent(this, SettingActivity::class.java))
        }
        layoutLaunchBinding.ivAccountManage.setOnClickListener(View.OnClickListener { v: View? ->
            startActivity(
                Intent(
                    this, AccountManageActivity::class.java
                )
            )
        })
        // Does nothing until initConfig has been stored by initConfigObserve. The help text is
        // filled with the daily reward minutes and the reset time point from the config.
        layoutLaunchBinding.ivRemainingTimeTips.setOnClickListener {
            val initConfig: com.brimemex.cloudgame.client_core.bean.InitConfig? = CloudGameManager.getInstance().initConfig
            if (initConfig != null) {
                DescDialog.show(
                    this@HomeActivity.supportFragmentManager,
                    getString(R.string.cg_tips_remain_time_help_title),
                    getString(
                        R.string.cg_tips_remain_time_help_content,
                        initConfig.perDayFirstLoginGiveDuration,
                        initConfig.perDayResetTimePoint
                    )
                )
            }
        }
        // Renewal opens the pay sheet on tab 0, and recharge opens it on tab 1. Both use the tag
        // "pay_dialog".
        layoutLaunchBinding.btnRenew.setOnClickListener {
            val cloudPayFragment = CloudPayFragment()
            val bundle = Bundle()
            bundle.putInt("tab", 0)
            cloudPayFragment.setArguments(bundle)
            cloudPayFragment.show(this@HomeActivity.supportFragmentManager, "pay_dialog")
        }
        layoutLaunchBinding.ivShowActivity.setOnClickListener { v: View? ->
            showLoading()
            BridgeManager.showActivityListWithExtend(this, object :
                ActivitySDK.OnShowActivityListByTypeListener {
                override fun onSuccess() {
                    activityListOpened = true
                    hideLoading()
                    LogUtil.debug(tag, "showActivityListWithExtend onSuccess: ")
                }

                override fun onFail(i: Int, s: String) {
                    hideLoading()
                    LogUtil.error(tag, "showActivityListWithExtend onFail: code = $i msg = $s")
                }
            })
        }
        layoutLaunchBinding.btnRecharge.setOnClickListener {
            showPayDialog()
        }
        layoutLaunchBinding.ivMessage.setOnClickListener(View.OnClickListener { v: View? ->
            startActivity(
                Intent(
                    this, MessageActivity::class.java
                )
            )
        })
    }

    /**
     * Sets isFirstLoginReward, which decides what the banner's next tap does, as well as which
     * label the banner shows.
     */
    private fun showFreeTips(isFirst: Boolean, minute: Int) {
        isFirstLoginReward = isFirst
        if (isFirstLoginReward) {
            viewBinding.layoutLoginFreeTips.tvFreeTipsDesc
                .setText(R.string.cg_first_game_login_rewards)
        } else {
            viewBinding.layoutLoginFreeTips.tvFreeTipsDesc
                .setText(R.string.cg_daily_login_rewards)
        }
        viewBinding.layoutLoginFreeTips.root.visibility = View.VISIBLE
        viewBinding.layoutLoginFreeTips.tvFreeTipsMinute.text = minute.toString()
    }

    /**
     * Node selection starts from onDialogShow. Region fetching therefore runs while the
     * mobile-data notice is on screen, not after it closes. onDialogHide does nothing.
     */
    private fun showMobileDataDialog() {
        val mobileDataDialog = MobileDataDialog()
        mobileDataDialog.setListener(object : DialogLifecycleListener {
            override fun onDialogShow(dialogFragment: DialogFragment) {
                showNodeSelection()
            }

            override fun onDialogHide(dialogFragment: DialogFragment) {
            }
        })
        mobileDataDialog.setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.CloudGame_Full_DialogFragment_Dimen_Style
        )
        mobileDataDialog.show(this.supportFragmentManager, "mobile_data")
    }

    /**
     * Shown for the insufficient-duration response. The countdown dismisses it after 30 s. The
     * recharge button opens the pay sheet on tab 1; the other button only stops the timer.
     */
    private fun showNoDurationDialog(desc: String) {
        val builder = CheckPromptDialog.DialogBuilder(this)
        builder.setTitle(getString(R.string.cg_dialog_no_duration_title))
            .setContent(desc)
            .setPositiveButton(getString(R.string.cg_dialog_to_recharge)) { dialog: DialogInterface?, which: Int ->
                cancelCountdown()
                showPayDialog()
            }
            .setNegativeButton(
                getString(
                    R.string.cg_dialog_before_enter_game_negative,
                    30
                )
            ) { dialog: DialogInterface?, which: Int ->
                cancelCountdown()
            }.setCancelable(false)
        val dialog = builder.build()
        dialog.show()
        startCountdown(dialog)
    }

    private fun showNodeSelection() {
        fetchRegionNodes()
    }

    /**
     * Each region becomes a NodeBean, with its rtt stored as a string in pingResult. An empty
     * region list posts nothing, so the tap then shows no dialog and no message.
     */
    private fun fetchRegionNodes() {
        val regionCallback = object :
            CloudEventHandler.RegionCallback {
            override fun onRegionList(regionObjs: List<CGRegionObj>) {
                val nodeList = ArrayList<NodeBean>()
                for (regionObj in regionObjs) {
                    val nodeBean = NodeBean()
                    nodeBean.nodeId = regionObj.regionId
                    nodeBean.nodeName = regionObj.name
                    nodeBean.pingResult = regionObj.rtt.toString()
                    nodeList.add(nodeBean)
                }
                if (nodeList.size > 0) {
                    // The view model's answer arrives through nodeListLiveData. nodeListObserver
                    // then picks a node or opens the selection dialog.
                    viewModel.fetchNodeList(this@HomeActivity, nodeList)
                }
            }
        }
        cloudEventHandler.requestRegionList(regionCallback)
    }

    private fun showNodeSelectDialog(nodes: List<NodeBean>) {
        val fragment = NodeSelectFragment()
        val args = Bundle()
        // The list is copied into an ArrayList because putParcelableArrayList needs that type.
        args.putParcelableArrayList("node_list", ArrayList(nodes))
        fragment.setArguments(args)
        fragment.setOnActionListener(object : NodeSelectFragment.OnActionListener {
            // The same reminder check as nodeListObserver: start at once if the reminder setting
            // is on, otherwise confirm first.
            override fun onNodeSelected(nodeBean: NodeBean) {
                if (ConfigPrefs.isDurationReminderOn(this@HomeActivity)) {
                    startCloudGame(nodeBean)
                } else {
                    showEnterGameDialog(nodeBean)
                }
            }

            override fun onClose() {
            }
        })
        fragment.showDialog(this.supportFragmentManager, "nodeSelect")
    }

    private fun showPayDialog() {
        val cloudPayFragment = CloudPayFragment()
        val bundle = Bundle()
        bundle.putInt("tab", 1)
        cloudPayFragment.setArguments(bundle)
        cloudPayFragment.show(this.supportFragmentManager, "pay_dialog")
    }

    private fun startCloudGame(nodeBean: NodeBean) {
        // Stored before the request so observerGameInfo can attach this node when the answer
        // arrives.
        selectedNode = nodeBean
        LogUtil.debug(tag, "startCloudGame: " + nodeBean.nodeId)

        // rootWindowInsets exists only from API 23 (M). On older devices null is passed to
        // startGame.
        val windowInsets =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) window.decorView.rootWindowInsets else null
        //开始云游戏活动
        viewModel.startGame(this, nodeBean, windowInsets)
    }

    //初始配置
    private val initConfigObserve = Observer { config: com.brimemex.cloudgame.client_core.bean.InitConfig ->
        //保存init config至全局
        CloudGameManager.getInstance().initConfig = config
        // Built from the same config values that are later passed to initSdk. launchGameActivity
        // reads getMixGameId from this stored PlayerConfig.
        val playerConfig =
            PlayerConfig.Builder().setTenantKey(config.appTenantKey).setClientSecret(config.appClientSecret).setGameId(config.appGameId)
                .build()
        CloudGameManager.getInstance().setPlayerConfig(playerConfig)
        // The cloud SDK is started only here. Until a config has arrived,
        // cloudEventHandler.isInitSucceeded() stays false, and the start button keeps fetching the
        // config.
        cloudEventHandler.initSdk(
            this, config.appTenantKey, config.appClientSecret
        )
    }
    private val userInfoObserve = Observer { cloudGameUserInfo: UserInfo ->
        val duration = cloudGameUserInfo.remainedFreeDuration
        // Durations are split into whole hours and leftover minutes; for example 135 gives 2 h and
        // 15 min. Free time and recharged time are split the same way.
        val freeHour = duration / 60
        val freeMinute = duration % 60
        val rechargeDuration = cloudGameUserInfo.remainedRechargeDuration
        val rechargeHour = rechargeDuration / 60
        val rechargeMinute = rechargeDuration % 60
        layoutLaunchBinding.freeTimeHour.text = freeHour.toString()
        layoutLaunchBinding.freeTimeMinute.text = freeMinute.toString()
        layoutLaunchBinding.paidTimeHour.text = rechargeHour.toString()
        layoutLaunchBinding.paidTimeMinute.text = rechargeMinute.toString()

        // Any positive vip value counts as an active monthly card. The title is then selected, the
        // remaining VIP duration is shown, and the button reads renew instead of create card.
        if (cloudGameUserInfo.vip > 0) {
            layoutLaunchBinding.monthlyCardTitle.isSelected = true
            val vipDuration = cloudGameUserInfo.remainedVipDuration
            //正在生效
            layoutLaunchBinding.monthlyCardStatus.text =
                getString(R.string.cg_launch_monthly_card_remain, vipDuration)
            layoutLaunchBinding.btnRenew.setText(R.string.cg_renew)
        } else {
            layoutLaunchBinding.monthlyCardTitle.isSelected = false
            layoutLaunchBinding.monthlyCardStatus.setText(R.string.cg_no_activated)
            layoutLaunchBinding.btnRenew.setText(R.string.cg_create_card)
        }
    }
    /**
     * Only runs for a logged-in user when isFirstLoad is true. Login success passes true, and
     * onStart passes false. A first-game reward wins over a daily reward. While a reward banner
     * shows, the logged-in controls are held back until the banner is tapped.
     */
    private val userInfoLoadedObserve = Observer { isFirstLoad: Boolean ->
        //首次首登 显示提示
        if (BridgeManager.isLogin() && isFirstLoad) {
            val userInfo = CloudGameManager.getInstance().userInfo
            if (userInfo != null) {
                val perFirstLoginMinute = userInfo.getFirstGameGiveDuration()
                val perDayFirstLoginMinute = userInfo.getPerDayFirstLoginGiveDuration()
                if (perFirstLoginMinute > 0) {
                    showFreeTips(true, perFirstLoginMinute)
                    layoutLaunchBinding.tvLaunchHint.visibility = View.GONE
                    return@Observer
                } else if (perDayFirstLoginMinute > 0) {
                    layoutLaunchBinding.tvLaunchHint.visibility = View.GONE
                    showFreeTips(false, perDayFirstLoginMinute)
                    return@Observer
                }
            }
            showLoggedInState()
            showAccountInfo()
        }
    }
    private val nodeListObserver = Observer { nodes: List<NodeBean> ->
        if (queuing) {
            return@Observer
        }
        // When the manager is ready, the first node is used with no choice offered; nodes[0] needs
        // at least one node. Otherwise the user picks a node from the dialog.
        if (CloudGameManager.getInstance().isReady) {
            val reminderOn = ConfigPrefs.isDurationReminderOn(this)
            val nodeBean: NodeBean = nodes[0]
            if (reminderOn) {
                startCloudGame(nodeBean)
            } else {
                showEnterGameDialog(nodeBean)
            }
        } else {
            showNodeSelectDialog(nodes)
        }
    }
    private val observerGameInfo = Observer { startGameInfo: StartGameInfo ->
        LogUtil.debug(tag, "startGameInfoLiveData observe: ")
        // An empty schedule together with status 9001 or 9002 opens the queue dialog. Any other
        // status with an empty schedule is ignored here. A non-empty schedule goes straight to the
        // game.
        if (TextUtils.isEmpty(startGameInfo.schedule)) {
            //需要排队
            if (startGameInfo.status == 9001 || startGameInfo.status == 9002) {
                // The queue dialog calls back with its own StartGameInfo and node once the wait
                // ends, and the game is launched from those values.
                val queuingDialog =
                    QueuingDialog({ startGame: StartGameInfo, node: NodeBean ->
                        launchGameActivity(
                            startGame, node
                        )
                    })
                queuingDialog.setCloseListener(object : QueuingDialog.OnCloseListener {
                    override fun onClose() {
                        queuing = false
                    }
                })
                val bundle = Bundle()
                bundle.putParcelable("start_game_info", startGameInfo)
                // selectedNode may be null here if startCloudGame has not run.
                bundle.putParcelable("node_bean", selectedNode)
                queuingDialog.arguments = bundle
                FragmentUtils.showDialog(queuingDialog, supportFragmentManager, "queuing_dialog")
                // Set right after the dialog is shown. The dialog's close listener resets it.
                queuing = true
            }
        } else {
            launchGameActivity(startGameInfo, selectedNode)
        }
    }
    private val untreatedCountObserver = Observer { untreatedCountBean: UntreatedCountInfo? ->
        if (untreatedCountBean == null) {
            return@Observer
        }
        // A null value is ignored. The message icon is selected whenever the unread count is above
        // 0.
        layoutLaunchBinding.ivMessage.isSelected = untreatedCountBean.count > 0
    }
    private val errorObserver = Observer { apiResponse: ResponseCommon<*> ->
        //[20001]剩余时长不足
        if (apiResponse.code == 20001) {
            val message = apiResponse.message
            showNoDurationDialog(message)
        }
    }

    /**
     * Passes the account, the game id from the stored PlayerConfig, and the schedule. node_name is
     * added only when a node is known. The game screen's result comes back to the launcher
     * callback in startObserve.
     */
    private fun launchGameActivity(startGameInfo: StartGameInfo, node: NodeBean?) {
        val intent = Intent(this, CloudGameActivity::class.java)
        intent.putExtra("user_id", startGameInfo.account)
        val gameId = CloudGameManager.getInstance().playerConfig.getMixGameId()
        intent.putExtra("game_id", gameId)
        intent.putExtra("schedule", startGameInfo.schedule)

        if(node != null){
            intent.putExtra("node_name", node.nodeName)
        }
        launcher.launch(intent)

    }

    /**
     * Any running timer is cancelled first, so only one dialog is counted down. The timer runs
     * 30000 ms and ticks every 1000 ms.
     */
    private fun startCountdown(dialog: CheckPromptDialog) {
        cancelCountdown()
        countDownTimer = DialogCountdownTimer(dialog, this, 30000L)
        countDownTimer!!.start()
    }

    private fun cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }


    /**
     * Disabling layoutLaunch stops further login taps while logged in, and the control row takes
     * its place.
     */
    private fun showLoggedInState() {
        layoutLaunchBinding.tvLaunchHint.visibility = View.GONE
        layoutLaunchBinding.layoutCtrl.visibility = View.VISIBLE
        layoutLaunchBinding.layoutLaunch.isEnabled = false
    }

    /**
     * Reverses showLoggedInState: the hint shows, the controls hide, and the login tap is enabled
     * again.
     */
    private fun showLoggedOutState() {
        //未登录状态  显示 layout_launch
        layoutLaunchBinding.tvLaunchHint.visibility = View.VISIBLE
        layoutLaunchBinding.layoutCtrl.visibility = View.GONE
        layoutLaunchBinding.layoutLaunch.isEnabled = true
    }

    /**
     * 注册登录及登出监听
     */
    private fun registerLoginListeners() {
        // Both listeners are keyed by this class's simple name. onDestroy removes them under the
        // same key, and the hasLogin/hasLogoutListener checks use that key to avoid adding them
        // twice.
        LoginEventDispatcher.getInstance()
            .addLoginListener(HomeActivity::class.java.simpleName, object : LoginCallback {
                override fun onLoginSucceed(userId: String, token: String) {
                    // Gives ActivitySDK the uid and token together with the One app id. Then
                    // fetchUserInfo(true) sends the result down the first-load path in
                    // userInfoLoadedObserve.
                    ActivitySDK.getInstance().setGameUserInfo(
                        this@HomeActivity,
                        GameUserInfo.Builder()
                            .setAppId(oneAppId)
                            .setUid(userId)
                            .setToken(token)
                            .build()
                    )
                    //请求用户信息
                    viewModel.fetchUserInfo(this@HomeActivity,true)
                    //获取未读消息数量
                    viewModel.fetchUntreatedCount(this@HomeActivity)
                    //加载活动状态
                    loadActivityMaterialStatus()
                }

                override fun onLoginCancelled() {
                    ToastUtil.showToast(this@HomeActivity, "登录取消")
                }

                override fun onLoginFailed(msg: String) {
                    ToastUtil.showToast(this@HomeActivity, msg)
                }
            })
        LoginEventDispatcher.getInstance()
            .addLogoutListener(HomeActivity::class.java.simpleName, object : LogoutCallback {
                // Posting LogoutEvent also reaches this activity's own observer, which calls
                // showLoggedOutState a second time. Other observers of the event get it too.
                override fun onLogoutSucceed() {
                    showLoggedOutState()
                    LiveEventBus.get(LogoutEvent::class.java).post(LogoutEvent())
                }

                override fun onLogoutFailed(msg: String) {
                }
            })
    }

    private fun loadActivityMaterialStatus() {
        BridgeManager.getActivityMaterialActIdExist(object :
            ActivitySDK.OnGetArticleMaterialStatusListListener {
            // The material status controls only whether the activity icon is selected.
            override fun onSuccess(status: Boolean) {
                LogUtil.debug(tag, "getActivityMaterialActIdExist: exist = $status")
                // The activity SDK answers on its request thread.
                runOnUiThread { layoutLaunchBinding.ivShowActivity.isSelected = status }
            }

            // On failure only a warning is logged, and the icon keeps its previous state.
            override fun onFail(i: Int, s: String) {
                LogUtil.warn(tag, "getActivityMaterialActIdExist: code = $i$s")
            }
        })
    }

    /**
     * 倒计时更新对话框取消按钮文字，结束时关闭对话框
     */
    class DialogCountdownTimer(
        private val dialog: CheckPromptDialog,
        private val activity: HomeActivity,
        countDownInterval: Long
    ) : CountDownTimer(countDownInterval, 1000) {

        /**
         * Integer division truncates, so 29,980 ms remaining shows 29. The label uses the same
         * string resource as the button's initial text of 30.
         */
        override fun onTick(l: Long) {
            val remainTime = l / 1000
            dialog.setNegativeText(
                activity.getString(
                    R.string.cg_dialog_before_enter_game_negative,
                    remainTime
                )
            )
        }

        /**
         * Checks isShowing so a dialog already closed by a button is left alone. The timer itself
         * never starts a game.
         */
        override fun onFinish() {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Two presses within 2000 ms exit. A press at 0 ms shows the toast, and a press at 1500 ms
     * calls exitApp. If the second press comes after 2000 ms, exitTimeoutMsg has cleared the flag,
     * and the toast shows again.
     */
    private fun onExitPressed() {
        if (exitPending) {
            exitApp()
        } else {
            exitPending = true
            Toast.makeText(this.applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            handler.sendEmptyMessageDelayed(exitTimeoutMsg, 2000)
        }
    }


    override fun registerEventListeners() {
        // Refreshes the manager's state and checks for an app update.
        CloudGameManager.getInstance().refresh(this)
        UpdateChecker.getInstance().checkUpdate(this)
    }

    override fun initViews() {
        // Bound first because the splash, the click listeners and the observers all write through
        // layoutLaunchBinding.
        layoutLaunchBinding = LayoutLaunchBinding.bind(viewBinding.root)
        initCrashSdk()
        initOneSdk()
        // Created after initOneSdk has been called. Its listener is registered only once the One
        // SDK reports success.
        cloudEventHandler = CloudEventHandler(this)
        val backgroundId = ResourceUtil.getDrawableId(this, "cg_ic_background")
        if (backgroundId > 0) {
            layoutLaunchBinding.ivBackground.setImageResource(backgroundId)
        }
        // Disabled for the whole splash. It is enabled only when the splash chain ends, or right
        // away when no splash image exists.
        layoutLaunchBinding.layoutLaunch.isEnabled = false
        val pwrdSplashId = ResourceUtil.getDrawableId(this, "ic_splash_pwrd_game")
        if (pwrdSplashId > 0) {
            viewBinding.ivSplash.setImageResource(pwrdSplashId)
            // When only the studio image exists, the chain starts at the studio step, and the
            // launch area is enabled after 1500 ms, or after 4500 ms if the text image also
            // exists.
            handler.sendEmptyMessageDelayed(pwrdSplashMsg, 1000)
        } else {
            val studioSplashId = ResourceUtil.getDrawableId(this, "ic_splash_studio")
            if (studioSplashId <= 0) {
                viewBinding.ivSplash.visibility = View.GONE
                layoutLaunchBinding.layoutLaunch.isEnabled = true
            } else {
                viewBinding.ivSplash.setImageResource(studioSplashId)
                handler.sendEmptyMessageDelayed(studioSplashMsg, 1500)
            }
        }

        // The controls stay hidden until login, or until a reward banner is dismissed.
        layoutLaunchBinding.layoutCtrl.visibility = View.GONE
        bindClickListeners()
    }

    override fun setupContentView() {
        // The API service is set up before super.setupContentView() creates the content view.
        initApiServiceManager()
        super.setupContentView()
    }

    override fun startObserve() {
        // Registered here so it exists before the activity is STARTED, as the Activity Result API
        // requires.
        launcher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val action = data.getStringExtra(SUB_ACTION)
                    if (OPEN_CLOUD_PAY == action) {
                        val cloudPayFragment = CloudPayFragment()
                        val bundle = Bundle()
                        bundle.putInt("tab", 0)
                        cloudPayFragment.setArguments(bundle)
                        cloudPayFragment.show(
                            this@HomeActivity.supportFragmentManager,
                            "pay_dialog"
                        )
                    }
                }
            }
        }

        LiveEventBus.get(WebCloseEvent::class.java)
            .observe(this) {
                LogUtil.debug(tag, "WebCloseEvent ：$activityListOpened")
                // The reload happens only when this screen opened the activity list. Other web
                // closes are ignored.
                if (activityListOpened) {
                    activityListOpened = false
                    loadActivityMaterialStatus()
                }
            }

        LiveEventBus.get(LogoutEvent::class.java)
            .observe(this) {
                showLoggedOutState()
            }

        // All observers are tied to this activity's lifecycle, so they stop when it is destroyed.
        // User info is observed from CloudGameManager, and everything else from the view model.
        viewModel.initConfigLiveData.observe(this, initConfigObserve)
        CloudGameManager.getInstance().userInfoLiveData.observe(this, userInfoObserve)
        viewModel.userInfoLoaded.observe(this, userInfoLoadedObserve)
        viewModel.nodeListLiveData.observe(this, nodeListObserver)
        viewModel.startGameLiveData.observe(this, observerGameInfo)
        viewModel.untreatedCountLiveData.observe(this, untreatedCountObserver)
        viewModel.responseLiveData.observe(this, errorObserver)
    }

    override fun getLayoutId() = R.layout.activity_home

    override fun onBackPressed() {
        // super is not called, so back never finishes the screen on its own. onExitPressed decides
        // whether it exits.
        onExitPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending splash and exit messages are removed so none of them runs after the activity is
        // destroyed.
        handler.removeMessages(pwrdSplashMsg)
        handler.removeMessages(studioSplashMsg)
        handler.removeMessages(textSplashMsg)
        handler.removeMessages(exitTimeoutMsg)
        // Released here and set up again in onStart after the One SDK has finished init.
        ActivitySDK.getInstance().release()
        cancelCountdown()

        // Removed under the same key they were added with, which lets a later instance register
        // fresh listeners.
        LoginEventDispatcher.getInstance()
            .removeLoginListener(HomeActivity::class.java.simpleName)
        LoginEventDispatcher.getInstance()
            .removeLogoutListener(HomeActivity::class.java.simpleName)
    }


    override fun onStart() {
        super.onStart()
        // The bridge is pointed at this activity every time the screen becomes visible.
        BridgeManager.resetActivity(this)
        if (BridgeManager.isLogin()) {
            // Passing false refreshes the data without the first-login reward banner. The unread
            // count, material status and account header are refreshed along with it.
            viewModel.fetchUserInfo(this,false)
            viewModel.fetchUntreatedCount(this)
            loadActivityMaterialStatus()
            showAccountInfo()
        }
        // Skipped until onInitSucceed has run. The first Activity SDK init happens inside that
        // callback.
        if (oneSdkInitialized) {
            BridgeManager.initActivitySDK(this, oneAppId.toInt(), oneAppKey, false)
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        if (loadingDialog != null) {
            // Dismisses only when the dialog is visible, and dismissAllowingStateLoss avoids an
            // IllegalStateException after state has been saved. An added but not yet visible
            // dialog keeps its reference.
            if (loadingDialog!!.isVisible) {
                loadingDialog!!.dismissAllowingStateLoss()
                loadingDialog = null
            }
        }
    }

    override fun showLoading() {
        super.showLoading()
        // The dialog is reused, and it is shown only if it is neither added nor visible, so
        // repeated calls do not add it twice.
        if (loadingDialog == null)
            loadingDialog = LoadingDialog()
        if (loadingDialog != null && !loadingDialog!!.isAdded && !loadingDialog!!.isVisible) {
            loadingDialog!!.showDialog(supportFragmentManager, "dialog_loading")
        }
    }
}

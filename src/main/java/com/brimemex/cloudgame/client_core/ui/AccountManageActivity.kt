/*
 * Screen that lists account actions in a RecyclerView and closes on its back icon or when a
 * LogoutEvent is posted. setupViews builds five AccountManageItem entries, each pairing an icon
 * and a title with an action lambda, and hands the list to AccountManageAdapter. The actions
 * either open SDK pages, start ExpensesRecordActivity, or show a DescDialog. mBinding is lateinit,
 * so initBinding must run before setupViews or onBackClick touch it.
 */
package com.brimemex.cloudgame.client_core.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brimemex.cloudgame.client_core.DrawableResourceIds
import com.brimemex.cloudgame.client_core.ResourceIds
import com.brimemex.cloudgame.client_core.ResourceIds2
import com.brimemex.cloudgame.client_core.adapter.AccountManageAdapter
import com.brimemex.cloudgame.client_core.adapter.SpaceItemDecoration
import com.brimemex.cloudgame.client_core.bean.AccountManageItem
import com.brimemex.cloudgame.client_core.bean.event.LogoutEvent
import com.brimemex.cloudgame.client_core.databinding.ActivityAccountManageBinding
import com.brimemex.cloudgame.client_core.ui.expenses.ExpensesRecordActivity
import com.brimemex.cloudgame.common.base.BaseKtActivity
import com.brimemex.onefunction.open.OneFunctionSDK
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI
import com.wellevia.activity.ActivitySDK

class AccountManageActivity: BaseKtActivity() {

    /**
     * Assigned only in initBinding; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: ActivityAccountManageBinding

    override fun initBinding() {
        mBinding = ActivityAccountManageBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
    }

    override fun getLayoutId(): Int {
        return ResourceIds.activity_account_manage
    }

    override fun onSetupOptional() {
        // The activity is passed as lifecycle owner, so the observer stops with this screen, and a
        // logout posted anywhere while it is active calls finish.
        LiveEventBus.get(LogoutEvent::class.java).observe(this, ::onLogoutEvent)
    }


    /**
     * The order of the adds is the order shown in the list. Titles are resolved now, but each
     * lambda runs only when invoked later and reads activityContext at that time.
     */
    private fun createAccountManageItems(): MutableList<AccountManageItem> {
        val items: MutableList<AccountManageItem> = mutableListOf()
        items.add(AccountManageItem(
            iconId = DrawableResourceIds.cg_ic_account_security,
            title = getString(ResourceIds2.cg_account_security),
            itemAction = {
                OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().openUserCenter()
            }
        ))
        items.add(AccountManageItem(
            iconId = DrawableResourceIds.cg_ic_expenses_record,
            title = getString(ResourceIds2.cg_expenses_record),
            itemAction = {
                activityContext.startActivity(Intent(activityContext, ExpensesRecordActivity::class.java))
            }
        ))

        items.add(AccountManageItem(
            iconId = DrawableResourceIds.cg_ic_feedback,
            title = getString(ResourceIds2.cg_feedback),
            itemAction = {
                ActivitySDK.getInstance().showWebViewWithUrl(activityContext as Activity, "https://games.example/m/sdk_kf3/index.html")
            }
        ))
        items.add(AccountManageItem(
            iconId = DrawableResourceIds.cg_ic_agreement,
            title = getString(ResourceIds2.cg_about_agreement),
            itemAction = {
                OneFunctionSDK.extensionAPI().openComplianceOnWebView(activityContext as Activity)
            }
        ))

        items.add(AccountManageItem(
            iconId = DrawableResourceIds.cg_ic_description,
            title = getString(ResourceIds2.cg_about_description),
            itemAction = {
                DescDialog.show(
                    (activityContext as AppCompatActivity).supportFragmentManager,
                    activityContext.getString(ResourceIds2.cg_desc_settings_title),
                    activityContext.getString(ResourceIds2.cg_desc_settings_content)
                )
            }
        ))
        return items
    }

    private fun onLogoutEvent(event: LogoutEvent?) {
        finish()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun setupViews() {
        mBinding.ivBack.setOnClickListener { view -> onBackClick(view) }
        mBinding.rvAccountManage.addItemDecoration(SpaceItemDecoration(12))
        mBinding.rvAccountManage.setLayoutManager(LinearLayoutManager(activityContext))
        // The list is built anew on each setupViews call, so strings reflect the current locale
        // and resources.
        val items = createAccountManageItems()
        val adapter: AccountManageAdapter = AccountManageAdapter(items)
        mBinding.rvAccountManage.setAdapter(adapter)
    }
}

/*
 * Hosts a back button and three tabs of expense records, each tab backed by a fragment in a
 * ViewPager2. setupViews builds the fragment list and the matching title array in the same order.
 * It hands the fragments to ExpensesRecordAdapter and links tabs to pages with TabLayoutMediator,
 * which labels each tab from titles by position.
 */
package com.brimemex.cloudgame.client_core.ui.expenses

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.brimemex.cloudgame.client_core.ResourceIds
import com.brimemex.cloudgame.client_core.databinding.ActivityExpensesRecordBinding
import com.brimemex.cloudgame.common.base.BaseKtActivity

class ExpensesRecordActivity : BaseKtActivity() {
    private lateinit var binding: ActivityExpensesRecordBinding

    override fun getLayoutId() = ResourceIds.activity_expenses_record

    override fun initBinding() {
        // The view-binding root becomes the content view.
        binding = ActivityExpensesRecordBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
    override fun onSetupOptional() {
    }

    private fun onBackClick(v: View) {
        finish()
    }

    override fun setupViews() {
        binding.ivBack.setOnClickListener{
            onBackClick(it)
        }
        // This order fixes the tab order and must match titles index for index; configureTab reads
        // titles[position], so a shorter titles array would throw.
        val fragments: List<Fragment> = listOf(
            FreeObtainFragment(), ConsumeBillingFragment(), RechargeObtainFragment()
        )
        val titles = arrayOf("免费时长获取", "游戏时长消耗", "付费时长获取")
        val adapter = ExpensesRecordAdapter(
            this,
            fragments
        )
        binding.viewPager.adapter = adapter
        TabLayoutMediator(binding.tabLayout, binding.viewPager, TabLayoutMediator.TabConfigurationStrategy{ tab, position ->
            configureTab(titles, tab, position)
        }).attach();
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            // Selecting a tab also moves the pager to that tab's page.
            override fun onTabSelected(tab: TabLayout.Tab) {
                binding.viewPager.currentItem = tab.position;
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

        })
    }

    private fun configureTab(titles: Array<String>, tab: TabLayout.Tab, position: Int) {
        tab.text = titles[position]
    }

    /**
     * Returns the fragment instances it was given rather than creating new ones, so each position
     * always maps to the same object.
     */
    class ExpensesRecordAdapter(fragmentActivity: FragmentActivity, fragmentItems: List<Fragment>)
        : FragmentStateAdapter(fragmentActivity) {
        private val fragments: List<Fragment> = fragmentItems
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }


    }
}

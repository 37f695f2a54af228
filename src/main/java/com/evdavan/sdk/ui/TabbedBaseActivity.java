/*
 * Hosts fragments in per-tab back stacks inside one FragmentActivity. onCreate sets up shared
 * fields, drops fragments the system restored, applies full-screen settings and creates an empty
 * placeholder tab. It then inflates the layout and calls the subclass's onInitViews, which can
 * open the first fragment through switchFragment. switchFragment, goBack, removeCurrentFragment
 * and back presses all act on mTabLast, the current TabState, whose stack of FragmentEntry objects
 * mirrors the fragments added to mContentViewId. Each instance stays registered with
 * AuthActivityManager while alive.
 */
package com.evdavan.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.pay.ui.view.ResizeLayout;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ScreenUtils;

import java.util.Objects;
import java.util.Stack;

public abstract class TabbedBaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";
    protected Context mContext;
    protected Activity mActivity;

    protected CorePlatform mCorePlatform;
    protected Class<? extends Fragment> mFragmentClazz;
    /**
     * Saved under the key fragmentBundle, and fragmentClazz under its own key; this class only
     * stores and restores the pair for subclasses.
     */
    protected Bundle mFragmentBundle = new Bundle();
    private SparseArray<TabState> mTabs;
    private FragmentManager mFragmentManager;
    private InputMethodManager mInputMethodManager;
    private TabState mTabLast;
    private ResizeLayout mRootView;
    private int mContentViewId;
    /**
     * When false, a configuration change calls onInitViews again so a subclass can rebuild for the
     * new orientation.
     */
    private boolean mIsSameLayoutBetweenLandAndPort = true;

    protected void setIsSameLayoutBetweenLandAndPort(boolean isSameLayoutBetweenLandAndPort) {
        this.mIsSameLayoutBetweenLandAndPort = isSameLayoutBetweenLandAndPort;
    }

    protected void checkOverridePendingTransition(int enterAnim, int exitAnim) {
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come first, because it sets mFragmentManager, mContext and the other
        // fields the next steps use.
        initData(getIntent());
        if (savedInstanceState != null) {
            // The tab stacks are rebuilt from scratch, so fragments restored by the system are dropped.
            FragmentTransaction restored = mFragmentManager.beginTransaction();
            for (Fragment fragment : mFragmentManager.getFragments()) {
                restored.remove(fragment);
            }
            restored.commitNow();
        }
        initConfiguration();
        // initTabs must come before initViews: a subclass's onInitViews can call switchFragment,
        // which uses mTabLast.
        initTabs();
        restoreData(savedInstanceState);
        initViews();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This callback runs after onStart, so the values read in onCreate are read again from the
        // same bundle.
        restoreData(savedInstanceState);
    }

    private void restoreData(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("fragmentClazz")) {
            mFragmentClazz = (Class<? extends Fragment>) savedInstanceState.getSerializable("fragmentClazz");
            mFragmentBundle = savedInstanceState.getBundle("fragmentBundle");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("fragmentClazz", mFragmentClazz);
        outState.putBundle("fragmentBundle", mFragmentBundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in initData, so AuthActivityManager stops tracking this instance.
        AuthActivityManager.getInstance().removeActivity(this);
    }

    /**
     * Hook called at the end of initData, after the shared fields are set but before tabs and
     * views exist.
     */
    protected void onInitData(final Intent intent) {
    }

    private void initConfiguration() {
        boolean isFullScreen = ConfigManager.getInstance().isFullScreen(mContext);
        ScreenUtils.setFullScreen(this, isFullScreen);
        ScreenUtils.setImmersiveMode(this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    private void initData(final Intent intent) {
        AuthActivityManager.getInstance().addActivity(this);
        mContext = this;
        mActivity = this;
        mTabs = new SparseArray<>();
        mFragmentManager = getSupportFragmentManager();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mCorePlatform = CorePlatform.getInstance();
        onInitData(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hiddenInputKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hiddenInputKeyboard();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The call is made for its side effect: getResources applies a default configuration,
        // which resets a changed font scale before the superclass handles the change.
        if (newConfig.fontScale != 1.0F) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
        Logger.logDebug("ConfigurationChanged", "BaseActivity onConfigurationChanged() newConfig=" + newConfig);
        // Only onInitViews runs again; initViews does not, so the root view and the content
        // container id stay the same.
        if (!mIsSameLayoutBetweenLandAndPort) {
            hiddenInputKeyboard();
            onInitViews();
        }
    }

    protected abstract void onInitViews();

    private void initViews() {
        // The layout's root must be a ResizeLayout, or the cast fails; subclasses can supply a
        // different layout through getLayoutId.
        mRootView = (ResizeLayout) getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(mRootView);
        // Every fragment is added to this container until initTabs replaces the id with its tabBar
        // argument.
        mContentViewId = ResourceUtil.getViewId(this, "content_layout");
        onInitViews();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();
        res.updateConfiguration(newConfig, res.getDisplayMetrics());
        return res;
    }

    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(this, "lib_activity_base_layout");
    }

    public View getRootView() {
        return mRootView;
    }

    protected void switchFragment(final Class<? extends Fragment> clz, Bundle data) {
        switchFragment(clz, data, 0);
    }

    /**
     * flag sets how the new fragment joins the stack: 0 pushes, 1 replaces the top, and 2 clears
     * back through an earlier entry of the same class. A null class finishes the activity instead.
     */
    protected void switchFragment(Class<? extends Fragment> cls, Bundle data, int flag) {
        hiddenInputKeyboard();
        if (cls == null) {
            finishSelf();
            return;
        }
        mTabLast.switchTo(cls, data, flag);
    }

    protected void goBack(Bundle data) {
        hiddenInputKeyboard();
        mTabLast.goBack(data);
    }

    /**
     * The arrays are read by index, so each must be at least as long as tabIds. No tab is selected
     * until selectTab is called.
     */
    protected void initTabs(int tabBar, int[] tabIds,
                            Class<? extends Fragment>[] clss,
                            Bundle[] args,
                            View[] tabRadioButtons) {
        mContentViewId = tabBar;
        mTabLast = null;
        addTab(tabIds, clss, args, tabRadioButtons);
    }

    private void addTab(int[] tabIds,
                        Class<? extends Fragment>[] clss,
                        Bundle[] args,
                        View[] tabRadioButtons) {
        for (int i = 0; i < tabIds.length; i++) {
            // A known tab id keeps its back stack but gets the new tab view and a recreate mark,
            // so its fragment is detached and reattached the next time it is selected. A new id
            // gets a TabState whose root fragment is already instantiated.
            if (mTabs.get(tabIds[i]) == null) {
                mTabs.put(tabIds[i], new TabState(tabIds[i], clss[i], args[i], tabRadioButtons[i], false));
            } else {
                mTabs.get(tabIds[i]).setTabView(tabRadioButtons[i]);
                mTabs.get(tabIds[i]).setNeedRecreate(true);
            }
        }
    }

    private void initTabs() {
        // Placeholder tab with id 0, no tab view and no root fragment; switchFragment pushes onto
        // its empty stack directly.
        mTabLast = new TabState(0);
    }

    protected void selectTab(int tabId) {
        TabState tab = mTabs.get(tabId);
        // Reselecting the current tab does nothing.
        if (mTabLast == tab) {
            return;
        }

        FragmentTransaction trans = mFragmentManager.beginTransaction();
        if (mTabLast != null) {
            mTabLast.detachFragment(trans);
        }
        tab.attachFragment(trans);
        trans.setTransition(FragmentTransaction.TRANSIT_UNSET);
        // Executing at once makes the hide and attach take effect before mTabLast points at the
        // new tab.
        trans.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();

        mTabLast = tab;
    }

    @Override
    public void onBackPressed() {
        // When the stack has fragments, the back press goes to the top fragment, which must be a
        // BaseFragment for the cast; an empty stack finishes the activity.
        if (!mTabLast.mBackStack.isEmpty()) {
            getCurrentFragment().onBackPressed();
        } else {
            finishSelf();
        }
    }

    public void finishSelf() {
        this.finish();
    }

    protected BaseFragment getCurrentFragment() {
        return (BaseFragment) mTabLast.mBackStack.peek().mFragment;
    }


    private void hiddenInputKeyboard() {
        // Uses the decor view's window token, so the call does not depend on which view holds
        // focus.
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 取出当前的fragment，然后finish掉
     */
    public void removeCurrentFragment() {
        // Unlike goBack, this pop does not show or resume the fragment underneath.
        if (!mTabLast.mBackStack.isEmpty()) {
            mTabLast.popFragment();
        } else {
            finishSelf();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for registered launchers are delivered to them. Any other RESULT_OK from a
        // started activity finishes this one with RESULT_OK and never reaches the fragment; other
        // results go to the top fragment.
        if (getActivityResultRegistry().dispatchResult(requestCode, resultCode, data)) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finishSelf();
        } else if (!mTabLast.mBackStack.isEmpty()) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setBackgroundTransparent() {
        mRootView.setBackgroundColor(Color.TRANSPARENT);
    }

    // Fragment back stack of a single tab
    private final class TabState {
        /**
         * The top entry is the fragment shown for this tab; entries below stay added in the
         * container, and switchTo only pauses them.
         */
        private Stack<FragmentEntry> mBackStack = new Stack<>();
        private int mTabId;
        private Class<? extends Fragment> mFragmentClass;
        private Bundle mArguments;
        private View mTabView;
        private boolean mNeedRecreate;

        private TabState(int tabId) {
            mTabId = tabId;
        }

        private TabState(int tabId, Class<? extends Fragment> clazz,
                         Bundle args, View view, boolean needRecreate) {
            mTabId = tabId;
            mFragmentClass = clazz;
            mArguments = args;
            mTabView = view;
            mNeedRecreate = needRecreate;
            pushRootFragment();
        }

        /**
         * The root fragment is only instantiated here; attachFragment adds it the first time the
         * tab is selected.
         */
        private void pushRootFragment() {
            FragmentEntry entry = new FragmentEntry();
            entry.mTag = mFragmentClass.getCanonicalName();
            entry.mFragment = Fragment.instantiate(
                    TabbedBaseActivity.this, mFragmentClass.getCanonicalName(), mArguments);
            mBackStack.push(entry);
        }

        private void attachFragment(FragmentTransaction trans) {
            mTabView.setSelected(true);
            FragmentEntry entry = mBackStack.peek();
            Fragment fragment = entry.mFragment;
            // An added fragment is either rebuilt by detach and attach when the tab was registered
            // again, or resumed directly; either way it is shown again after detachFragment hid
            // it.
            if (fragment.isAdded()) {
                if (mNeedRecreate) {
                    trans.detach(fragment);
                    trans.attach(fragment);
                    mNeedRecreate = false;
                } else {
                    fragment.onResume();
                }
                trans.show(fragment);
            } else if (!fragment.isAdded()) {
                trans.add(mContentViewId, fragment, entry.mTag);
            }
        }

        private void switchTo(Class<? extends Fragment> clazz, Bundle args, int flag) {
            FragmentEntry entry = new FragmentEntry();
            entry.mFragment = Fragment.instantiate(
                    TabbedBaseActivity.this, clazz.getCanonicalName(), args);
            entry.mTag = clazz.getCanonicalName();

            FragmentManager manager = mFragmentManager;
            FragmentTransaction trans = manager.beginTransaction();

            // flag 2: remove everything down to and including an entry of the same class
            if (flag == 2 && mBackStack.contains(entry)) {
                // Example: with stack A, B, C, switchTo(B, args, 2) pops and removes C, then the
                // old B, leaving A; the new B is then pushed, giving A, B. Matching uses
                // FragmentEntry.equals, which compares tags, that is, class names.
                while (!mBackStack.empty() && !mBackStack.peek().equals(entry)) {
                    trans.remove(mBackStack.pop().mFragment);
                }
                trans.remove(mBackStack.pop().mFragment);
            }
            // flag 1: replace the current top entry
            if (flag == 1 && !mBackStack.empty()) {
                // Example: stack A, B with switchTo(C, args, 1) gives A, C; on an empty stack flag
                // 1 just pushes.
                trans.remove(mBackStack.pop().mFragment);
            }
            if (!mBackStack.empty()) {
                // The fragment left underneath only has onPause called directly; it is neither
                // hidden nor removed.
                mBackStack.peek().mFragment.onPause();
            }
            trans.add(mContentViewId, entry.mFragment);
            trans.commitAllowingStateLoss();
            // Executed at once, so the new fragment is attached before its entry is pushed and
            // later peeked.
            mFragmentManager.executePendingTransactions();
            mBackStack.push(entry);
        }

        private boolean goBack(final Bundle data) {
            // Example: with stack A, B, goBack removes B and shows A, passing data to A's
            // onFragmentResult. With only A left, the activity finishes and false is returned.
            if (mBackStack.size() > 1) {
                popFragment();
                showTopFragment(data);
                return true;
            } else {
                finishSelf();
            }
            return false;
        }

        private Fragment currentFragment() {
            return mBackStack.peek().mFragment;
        }

        private void showTopFragment(final Bundle data) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            Fragment fragment = mBackStack.peek().mFragment;
            if (fragment instanceof BaseFragment && data != null) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.onFragmentResult(data);
            }
            fragment.onResume();
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }

        private void detachFragment(FragmentTransaction trans) {
            mTabView.setSelected(false);
            // Runs on mTabLast from selectTab, so it hides and pauses the top fragment of the tab
            // being left.
            trans.hide(mTabLast.currentFragment());
            mTabLast.currentFragment().onPause();
        }

        private void popFragment() {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            FragmentEntry entry = mBackStack.pop();
            // Removes only the top fragment; the one beneath is neither shown nor resumed here.
            transaction.remove(entry.mFragment);
            transaction.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }

        public void setTabView(View tabView) {
            this.mTabView = tabView;
        }

        public void setNeedRecreate(boolean needRecreate) {
            this.mNeedRecreate = needRecreate;
        }

        private final class FragmentEntry {
            private Fragment mFragment;
            private String mTag;

            @Override
            public boolean equals(final Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                final FragmentEntry that = (FragmentEntry) o;
                return Objects.equals(mTag, that.mTag);
            }

            @Override
            public int hashCode() {
                int result = mFragment != null ? mFragment.hashCode() : 0;
                result = 31 * result + (mTag != null ? mTag.hashCode() : 0);
                return result;
            }
        }
    }
}

/*
 * Hosts a stack of fragments inside one inflated root layout and sends back presses, activity
 * results and keyboard hiding to the fragment on top. onCreate registers the activity with
 * AbstractFloatViewGroup and reads the full-screen setting from AccountManager. It then lets
 * subclasses read the intent, restores the saved fragment class and arguments, inflates the root
 * and calls initViews. Subclasses move between screens with pushFragment and popFragment, which
 * hide the keyboard and hand off to the inner FragmentStack. That stack adds each fragment to the
 * content container and commits synchronously, so a record goes on the stack only after its
 * fragment is attached.
 */
package com.evdavan.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdavan.pay.AbstractFloatViewGroup;
import com.evdavan.pay.AccountManager;
import com.evdavan.pay.ui.view.ResizeLayout;

import java.util.Stack;

public abstract class BaseActivity extends FragmentActivity {

    private final int mode = 0;
    /**
     * 根布局
     */
    protected ResizeLayout rootLayout;
    private FragmentManager fragmentManager;
    private InputMethodManager imeManager;
    private AccountManager payConfig;
    private int orientation;
    /**
     * Null until initLayout runs in onCreate, so handleIntent must not push or pop.
     */
    private FragmentStack fragments;
    private boolean created = true;
    protected Context context;
    protected int contentId;

    protected Class<? extends Fragment> fragmentClass;
    protected Bundle fragmentArgs = new Bundle();

    // hide or display statusBar
    private void setFullScreen(boolean full) {
        // In full screen the keyboard pans the window, because resizing for the keyboard is not
        // applied to full-screen windows; otherwise the window resizes. Both branches start with
        // the keyboard hidden and change only the FLAG_FULLSCREEN bit.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (full) {
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Order matters here. context must already be set, because AccountManager is looked up with
     * it. handleIntent runs before restoreFragment and initLayout, so rootLayout, contentId and
     * the fragment stack are not ready inside it.
     */
    private void initFromIntent(Intent intent) {
        fragmentManager = getSupportFragmentManager();
        imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        orientation = getResources().getConfiguration().orientation;
        payConfig = AccountManager.getInstance(context);
        setFullScreen(payConfig.isFullScreen());
        handleIntent(intent);
    }

    /**
     * hook直接返回，由子类实现
     */
    protected void handleIntent(Intent intent) {

    }

    /**
     * Replaces the fields only when the saved bundle has the class key; on a first launch
     * savedInstanceState is null and the defaults stay. fragmentArgs becomes null if the restored
     * state held no bundle.
     */
    private void restoreFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null
                && savedInstanceState.containsKey("fragmentClazz")) {
            fragmentClass = (Class<? extends Fragment>) savedInstanceState
                    .getSerializable("fragmentClazz");
            fragmentArgs = savedInstanceState.getBundle("fragmentBundle");
        }
    }

    /**
     * The stack starts empty, so currentFragment, back handling and non-OK activity results need
     * one push first, or peek throws EmptyStackException. contentId is resolved before initViews
     * because pushes add fragments into that container.
     */
    private void initLayout() {
        fragments = new FragmentStack(0);
        rootLayout =
                (ResizeLayout) getLayoutInflater().inflate(
                        getResId("pay_activity_base_layout", "layout"), null
                );
        contentId = getResId("content_layout", "id");
        setContentView(rootLayout);
        initViews();
    }

    protected int getResId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    protected abstract void initViews();

    protected void popFragment(Bundle args) {
        hideKeyboard();
        fragments.popOrFinish(args);
    }

    /**
     * 有判断空值操作，为空时关闭Activity
     */
    protected void pushFragment(Class<? extends Fragment> toFrag, Bundle args) {
        hideKeyboard();
        if (toFrag == null) {
            finishActivity();
        } else {
            fragments.pushFragment(toFrag, args);
        }
    }

    protected void onBeforeRebuild() {

    }

    protected void onAfterRebuild() {

    }

    protected void hideKeyboard() {
        if (imeManager.isActive()) {
            imeManager.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The cast means every fragment the activity calls into this way must extend BaseFragment.
     */
    protected BaseFragment currentFragment() {
        return (BaseFragment) fragments.fragments.peek().fragment;
    }

    public void finishActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK from a launched activity closes this whole activity with RESULT_OK,
        // without asking the fragment; other results go to the top fragment.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finishActivity();
        } else {
            currentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        currentFragment().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;

        // The rebuild runs only while created is false. It hides the keyboard and re-runs
        // initViews between the two rebuild hooks.
        if (!created) {
            hideKeyboard();
            onBeforeRebuild();
            initViews();
            onAfterRebuild();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored by the manager; the stack is rebuilt from fragmentClass.
        super.onCreate(null);
        // Must come before setContentView in initLayout, since window features cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        AccountManager.getInstance(this).init();
        AbstractFloatViewGroup.getInstance().addActivity(this);
        initFromIntent(getIntent());
        restoreFragment(savedInstanceState);
        initLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AbstractFloatViewGroup.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back goes to the top fragment and is reported as handled, so the activity's default
            // handling does not run from here.
            case KeyEvent.KEYCODE_BACK:
                currentFragment().onBackPressed();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreFragment(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("fragmentClazz", fragmentClass);
        outState.putBundle("fragmentBundle", fragmentArgs);
    }

    /**
     * Fragments below the top stay added and are not hidden; each new one is added over them in
     * contentId.
     */
    private class FragmentStack {

        private int capacity;
        private Stack<FragmentRecord> fragments;

        private FragmentStack(int capacity) {
            fragments = new Stack<FragmentRecord>();
            this.capacity = capacity;
        }

        /**
         * executePendingTransactions makes the removal finish before showCurrent works with the
         * new top.
         */
        private void popTop() {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.remove(fragments.pop().fragment);
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }


        private void pushFragment(Class<? extends Fragment> toFrag,
                                  Bundle args) {
            // The fragment is built by class name with args as its arguments; the record keeps the
            // same canonical name, which FragmentRecord.equals compares.
            FragmentRecord tofrag = new FragmentRecord();
            tofrag.fragment = Fragment.instantiate(BaseActivity.this,
                    toFrag.getCanonicalName(), args);
            tofrag.className = toFrag.getCanonicalName();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (!fragments.empty()) {
                // The old top gets onPause called directly, not through the fragment manager, and
                // stays attached under the new fragment.
                fragments.peek().fragment.onPause();
            }
            transaction.add(contentId, tofrag.fragment);
            transaction.commitAllowingStateLoss();
            // Running the add synchronously means the fragment is attached before its record
            // becomes the top, so currentFragment returns it as soon as pushFragment returns.
            fragmentManager.executePendingTransactions();

            fragments.push(tofrag);
        }

        /**
         * Example: with records [A, B] it removes B, shows A and returns true. With only [A] or
         * none it finishes the activity, leaves the stack unchanged and returns false.
         */
        private boolean popOrFinish(Bundle args) {
            if (fragments.size() > 1) {
                popTop();
                showCurrent(args);
                return true;
            } else {
                finishActivity();
                return false;
            }
        }


        private void showCurrent(Bundle args) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragments.peek().fragment;

            // Arguments reach the revealed fragment only when it is a BaseFragment and args is
            // non-null. BaseFragment.goBack passes null, so a plain back press does not call
            // onRestoreArgs.
            if (fragment instanceof BaseFragment) {
                if (args != null) {
                    ((BaseFragment) fragment).onRestoreArgs(args);
                }
            }

            fragment.onResume();
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        private class FragmentRecord {
            private String className;
            private Fragment fragment;

            /**
             * Two records are equal when their class names match, whatever fragment instances they
             * hold.
             */
            @Override
            public boolean equals(Object object) {
                FragmentRecord other = (FragmentRecord) object;
                return className.equals(other.className);
            }
        }
    }



}

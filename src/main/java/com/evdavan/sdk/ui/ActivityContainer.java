/*
 * Builds intents that open ActivityContainer with a chosen fragment, and shows that fragment when
 * the activity starts. Every factory goes through createIntent(Context, Class), which stores the
 * fragment class under fragmentClazz. The web, chat, message and theme variants then add their own
 * extras. onInitData reads the class and takes the whole extras bundle as the fragment's
 * arguments, and onInitViews switches to that fragment, so onInitData must run first.
 */
package com.evdavan.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evdavan.sdk.bean.Section;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.ui.game.GameSupportWebviewFragment;
import com.evdavan.sdk.ui.message.ChatFragment;
import com.evdavan.sdk.ui.message.SessionListFragment;
import com.evdavan.sdk.ui.theme.ThemeDetailFragment;

/**
 * Host of a single SDK screen. The fragment class travels in the "fragmentClazz" extra; every
 * extra of the intent is handed to the fragment as its arguments.
 */
public class ActivityContainer extends TabbedBaseActivity {

    public static Intent createIntent(Context context, Class<? extends Fragment> clazz) {
        Intent intent = new Intent(context, ActivityContainer.class);
        intent.putExtra("fragmentClazz", clazz);
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task or startActivity fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent newIntent(Context context, Class<? extends Fragment> clazz) {
        return createIntent(context, clazz);
    }

    public static Intent getFragmentIntent(Context context, Class<? extends Fragment> clazz) {
        return createIntent(context, clazz);
    }

    /**
     * A web page with its own title shown.
     */
    public static Intent createWebIntent(Context context, String url) {
        Intent intent = createIntent(context, GameSupportWebviewFragment.class);
        intent.putExtra("extra_url_to_load", url);
        // Defaults to showing the page's own title; openUrl turns this off and supplies a fixed
        // title instead.
        intent.putExtra("extra_wether_show_web_title", true);
        return intent;
    }

    public static Intent createIntent(Context context, String url) {
        return createWebIntent(context, url);
    }

    public static Intent newWebIntent(Context context, String url) {
        return createWebIntent(context, url);
    }

    public static void openUrl(Context context, String title, String url) {
        Intent intent = createWebIntent(context, url);
        intent.putExtra("extra_webview_title", title);
        // Overrides the true set in createWebIntent, since putExtra replaces the earlier value for
        // the same key.
        intent.putExtra("extra_wether_show_web_title", false);
        context.startActivity(intent);
    }

    public static Intent newChatIntent(Context context, String toUserId, String toUserName) {
        Intent intent = createIntent(context, ChatFragment.class);
        intent.putExtra("toUserId", toUserId);
        intent.putExtra("toUserName", toUserName);
        return intent;
    }

    public static Intent createMessageIntent(Context context) {
        return createIntent(context, SessionListFragment.class);
    }

    public static Intent createIntent(Context context, Section section, Theme theme) {
        Intent intent = createIntent(context, ThemeDetailFragment.class);
        intent.putExtra("subject", section);
        intent.putExtra("theme", theme);
        return intent;
    }

    public static Intent getThemeDetailIntent(Context context, Section section, Theme theme) {
        return createIntent(context, section, theme);
    }

    @Override
    protected void onInitData(Intent intent) {
        // Unchecked cast that relies on the extra having been put by createIntent; a missing extra
        // gives null.
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        Bundle extras = intent.getExtras();
        // Never null, so the fragment always gets an arguments bundle, which also holds
        // fragmentClazz itself.
        mFragmentBundle = extras == null ? new Bundle() : extras;
    }

    @Override
    protected void onInitViews() {
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}

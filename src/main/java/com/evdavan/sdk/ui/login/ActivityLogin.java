/*
 * Hosts login, account, terms and web-page fragments inside one activity. Static starters build
 * intents carrying the fragment class, an optional platform code, the normal-login flag and a
 * KEY_BUNDLE of fragment arguments. onInitData reads them, replaces mFragmentBundle when a bundle
 * came, and sets the enter animation, and onInitViews then shows the fragment. Several starters
 * call AuthActivityManager.finishAll() before launching. finishSelf and animateIn read the same
 * platform field, so the exit animation follows the same rule as the entry.
 */
package com.evdavan.sdk.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.AuthActivityManager;
import com.evdavan.sdk.ui.BaseAgeRatingActivity;
import com.evdavan.sdk.ui.game.GameSupportWebviewFragment;
import com.evdavan.sdk.util.ResourceUtil;

import skin.annotation.Skinnable;

@Skinnable
public class ActivityLogin extends BaseAgeRatingActivity implements LoginManager.LoginCondition {

    /**
     * Answers LoginManager.LoginCondition through check(); stays true when the launching intent
     * has no is_normal_login extra.
     */
    private boolean isNormalLogin = true;
    /**
     * Fallback platform when the intent has no platform extra; -1 matches neither code that skips
     * the slide animations.
     */
    private short defaultPlatform = -1;
    private short platform;
    /**
     * Set from login_adapt_one_fast; when true, onInitViews also adjusts for the navigation bar.
     */
    private boolean adaptOneFast;
    /**
     * Argument bundle from KEY_BUNDLE, or null when the intent carried none.
     */
    private Bundle bundle;

    @Override
    public boolean check() {
        return isNormalLogin;
    }

    @Override
    public void finishSelf() {
        // The base finish runs first, then the slide-down exit is chosen from the same platform as
        // the entry.
        super.finishSelf();
        animateOut(platform);
    }

    @Override
    protected void onInitData(Intent bundle) {
        mFragmentClazz = (Class<? extends Fragment>)bundle.getSerializableExtra("fragmentClazz");
        // Example: intents built by createIntent alone carry no platform, so platform becomes -1
        // and both slide animations run; startFullScreen passes 0 and gets none.
        platform = bundle.getShortExtra("platform", defaultPlatform);
        isNormalLogin = bundle.getBooleanExtra("is_normal_login", true);
        adaptOneFast = bundle.getBooleanExtra("login_adapt_one_fast", false);
        this.bundle = bundle.getBundleExtra("KEY_BUNDLE");
        // Must come after this.bundle is read, since restoreBundle copies that field into
        // mFragmentBundle.
        restoreBundle(bundle);
        animateIn(platform);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        applyImmersiveWindow();
        if (adaptOneFast) {
            adjustForNavigationBar();
        }
        // Uses mFragmentBundle, which holds KEY_BUNDLE when one came and otherwise whatever the
        // base class left there.
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    private void restoreBundle(Intent bundle){
        // A missing KEY_BUNDLE leaves mFragmentBundle untouched rather than setting it to null.
        if (this.bundle != null) {
            mFragmentBundle = this.bundle;
        }
    }

    /**
     * Sets FLAG_ACTIVITY_NEW_TASK, which createIntentWithPlatform does not, so starters built on
     * that helper get flags only if they add them.
     */
    public static Intent createIntent(Context context, Class<? extends Fragment> data) {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragmentClazz", data);
        return intent;
    }

    /**
     * platform goes in as a short, matching getShortExtra in onInitData; an int extra would not be
     * read as a short and the -1 default would apply.
     */
    public static Intent createIntentWithPlatform(Context context, Class<? extends Fragment> data, short platform){
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.putExtra("fragmentClazz", data);
        intent.putExtra("platform", platform);
        return intent;
    }

    /**
     * translucent is always written into the fragment bundle, true or false; adaptOneFast and the
     * normal-login flag travel as intent extras.
     */
    public static void startWithPlatform(Context context, Class<? extends Fragment> data, short platform, boolean isNormalLogin, boolean translucent, boolean adaptOneFast){
        Intent intent = createIntentWithPlatform(context, data, platform);
        intent.putExtra("is_normal_login", isNormalLogin);
        intent.putExtra("login_adapt_one_fast", adaptOneFast);
        Bundle bundle = new Bundle();
        bundle.putBoolean("login_translucent", translucent);
        intent.putExtra("KEY_BUNDLE", bundle);
        context.startActivity(intent);
    }

    /**
     * Hands the account string to the fragment under "account"; unlike startWithPlatform, no
     * translucent key is set.
     */
    public static void startWithAccount(Context context, Class<? extends Fragment> data, short platform, String account, boolean isNormalLogin, boolean adaptOneFast){
        Intent intent = createIntentWithPlatform(context, data, platform);
        intent.putExtra("is_normal_login", isNormalLogin);
        intent.putExtra("login_adapt_one_fast", adaptOneFast);
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        intent.putExtra("KEY_BUNDLE", bundle);
        context.startActivity(intent);
    }

    public static void startFullScreen(Context context, Class<? extends Fragment> data, boolean fullScreen){
        // finishAll runs before the launch, and platform 0 below makes animateIn and animateOut
        // skip the slide animations.
        AuthActivityManager.getInstance().finishAll();
        Intent intent = createIntentWithPlatform(context, data, (short) 0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_is_full_screen", fullScreen);
        intent.putExtra("KEY_BUNDLE", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startUserTerms(Context context, Class<? extends Fragment> data){
        AuthActivityManager.getInstance().finishAll();
        Intent intent = createIntent(context, data);
        Bundle bundle = new Bundle();
        // Passes built-in HTML text rather than a URL under the terms keys and marks the source as
        // 1; the service-terms starters below pass URLs with source 0.
        bundle.putString("sevice_terms_url",
                "&lt;body&gt;\n&lt;!-- \u6e29\u99a8\u63d0\u793a2-1 --&gt;\n&lt;p&gt;\u6b22\u8fce\u4f7f\u7528\u793a\u4f8b\u79d1\u6280\u6e38\u620f\u670d\u52a1\uff01&lt;/p&gt;\n&lt;li&gt;\u5f53\u60a8\u6ce8\u518c\u793a\u4f8b\u79d1\u6280\u6e38\u620f\u8d26\u53f7\u65f6\uff0c\u6211\u4eec\u5c06\u6536\u96c6\u60a8\u7684\u624b\u673a\u53f7\u6216\u7535\u5b50\u90ae\u7bb1\u5730\u5740\u3002&lt;/li&gt;\n&lt;li&gt;\u5f53\u60a8\u4f7f\u7528\u6211\u4eec\u7684\u8d26\u53f7\u5f00\u542f\u6e38\u620f\u670d\u52a1\u524d\uff0c\u6211\u4eec\u5c06\u6536\u96c6\u60a8\u7684\u8eab\u4efd\u8bc1\u53f7\u7801\u548c\u59d3\u540d\uff0c\u4ee5\u6ee1\u8db3\u6cd5\u5b9a\u7684\u5b9e\u540d\u8ba4\u8bc1\u8981\u6c42\u3002&lt;/li&gt;\n&lt;li&gt;\u5f53\u60a8\u4f7f\u7528\u6e38\u620f\u3001\u5ba2\u670d\u3001\u793e\u533a\u3001\u8d2d\u7269\u7b49\u4e0d\u540c\u670d\u52a1\u6216\u4e0d\u540c\u7684\u4e1a\u52a1\u529f\u80fd\u65f6\uff0c\u6211\u4eec\u4f1a\u76f8\u5e94\u6536\u96c6\u60a8\u4e0d\u540c\u7684\u4e2a\u4eba\u4fe1\u606f\uff0c\u5c4a\u65f6\u4f1a\u53e6\u884c\u53d6\u5f97\u60a8\u7684\u540c\u610f\u6216\u57fa\u4e8e\u5176\u4ed6\u5408\u6cd5\u6027\u4f9d\u636e\u5904\u7406\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u3002&lt;/li&gt;\n&lt;li&gt;\u5982\u60a8\u901a\u8fc7\u7b2c\u4e09\u65b9\u6e38\u620f\u5e94\u7528\u5206\u53d1\u5e73\u53f0\u7b49\u6e20\u9053\u65b9\u767b\u5f55\u548c\u4f7f\u7528\u6211\u4eec\u7684\u624b\u6e38\u670d\u52a1\u65f6\uff0c\u8be5\u6e20\u9053\u65b9\u901a\u8fc7\u6211\u4eec\u7684\u670d\u52a1\u6240\u6536\u96c6\u548c\u5206\u4eab\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u53ef\u4ee5\u53c2\u89c1&lt;a href=&quot;https://static.example/www/channelprivacy.html&quot; target=&quot;_blank&quot;&gt;\u8fd9\u91cc&lt;/a&gt;\uff0c\u5e76\u9002\u7528\u8be5\u6e20\u9053\u65b9\u7684\u76f8\u5e94\u9690\u79c1\u653f\u7b56\u3002&lt;/li&gt;\n&lt;p&gt;\u6211\u4eec\u5c06\u901a\u8fc7&lt;a href=&quot;https://static.example/www/contract.html&quot; target=&quot;_blank&quot;&gt;\u300a\u793a\u4f8b\u79d1\u6280\u6e38\u620f\u7528\u6237\u534f\u8bae\u300b&lt;/a&gt;&lt;a href=&quot;https://static.example/www/privacy.html&quot; target=&quot;_blank&quot;&gt;\u300a\u793a\u4f8b\u79d1\u6280\u6e38\u620f\u4e2a\u4eba\u4fe1\u606f\u4fdd\u62a4\u653f\u7b56\u300b&lt;/a&gt;&lt;a href=&quot;https://static.example/www/kidsprivacy.html&quot; target=&quot;_blank&quot;&gt;\u300a\u793a\u4f8b\u79d1\u6280\u6e38\u620f\u513f\u7ae5\u4e2a\u4eba\u4fe1\u606f\u4fdd\u62a4\u6307\u5f15\u300b&lt;/a&gt;\u5e2e\u52a9\u60a8\u5177\u4f53\u4e86\u89e3\u6211\u4eec\u4e3a\u60a8\u63d0\u4f9b\u7684\u670d\u52a1\u53ca\u5904\u7406\u4e2a\u4eba\u4fe1\u606f\u7684\u89c4\u5219\u3002&lt;/p&gt;\n&lt;p&gt;\u70b9\u51fb\u201c\u540c\u610f\u201d\u5373\u4ee3\u8868\u60a8\u5df2\u9605\u8bfb\u5e76\u540c\u610f\u4e0a\u8ff0\u534f\u8bae\u53ca\u6587\u4ef6\u3002&lt;/p&gt;\n&lt;/body&gt;");
        bundle.putString("sevice_terms_disagree_url",
                "&lt;body&gt;\n\n&lt;!-- \u6e29\u99a8\u63d0\u793a1-0 --&gt;\n&lt;p&gt;\u6536\u96c6\u4e2a\u4eba\u4fe1\u606f\u4e3a\u6211\u4eec\u5411\u60a8\u63d0\u4f9b\u670d\u52a1\u6240\u5fc5\u9700\u54e6\u3002\u6211\u4eec\u4ec5\u4f1a\u5c06\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u7528\u4e8e\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1\uff0c\u4e14\u5df2\u91c7\u7528\u7b26\u5408\u4e1a\u754c\u6807\u51c6\u7684\u5b89\u5168\u9632\u62a4\u63aa\u65bd\u4fdd\u62a4\u8fd9\u4e9b\u4fe1\u606f\u3002&lt;/p&gt;\n&lt;/body&gt;");
        bundle.putInt("user_terms_source", 1);
        intent.putExtra("KEY_BUNDLE", bundle);
        context.startActivity(intent);
    }

    /**
     * Always shows ServiceTermsFragment with no disagree entry, after the same finishAll call as
     * the other terms starters.
     */
    public static void startServiceTerms(Context context, String url){
        AuthActivityManager.getInstance().finishAll();
        Intent intent = createIntent(context, ServiceTermsFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("sevice_terms_url", url);
        bundle.putInt("user_terms_source", 0);
        intent.putExtra("KEY_BUNDLE", bundle);
        context.startActivity(intent);
    }

    public static void startServiceTermsWithDisagreeUrl(Context context, Class<? extends Fragment> data, String url, String disagreeUrl){
        AuthActivityManager.getInstance().finishAll();
        Intent intent = createIntent(context, data);
        Bundle bundle = new Bundle();
        bundle.putString("sevice_terms_url", url);
        bundle.putString("sevice_terms_disagree_url", disagreeUrl);
        bundle.putInt("user_terms_source", 0);
        intent.putExtra("KEY_BUNDLE", bundle);
        context.startActivity(intent);
    }

    /**
     * Same as startFullScreen with the full-screen flag off, so it also runs finishAll and uses
     * platform 0.
     */
    public static void start(Context context, Class<? extends Fragment> fragment) {
        startFullScreen(context, fragment, false);
    }

    public static void startAccountLogin(Context context, String account, boolean needRetract, boolean fullScreen) {
        // Checked before the Intent is built, because the Intent constructor needs a context.
        if (context == null) {
            throw new IllegalArgumentException("context can't be null!");
        }
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.putExtra("fragmentClazz", SetPasswordFragment.class);
        // needRetract is stored as is_normal_login, so check() in the started activity returns it.
        intent.putExtra("is_normal_login", needRetract);
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putBoolean("extra_is_full_screen", fullScreen);
        intent.putExtra("KEY_BUNDLE", bundle);
        // No platform extra is set, so the started activity uses the -1 default and plays both
        // slide animations.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startWebPage(Context context, String url){
        // Goes through createIntent, so the page opens in a new task with platform -1 and the
        // slide animations; no finishAll runs first.
        Intent intent = createIntent(context, GameSupportWebviewFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra_url_to_load", url);
        bundle.putBoolean("extra_wether_show_refresh_button", false);
        bundle.putBoolean("extra_wether_show_next_previous_button", false);
        // 是否显示网页标题
        bundle.putBoolean("extra_wether_show_web_title", true);
        intent.putExtra("KEY_BUNDLE", bundle);
        context.startActivity(intent);
    }

    /**
     * Takes a boxed Short; the comparisons unbox it, so a null argument throws
     * NullPointerException. Platforms 0 and 93 return without setting a transition.
     */
    public void animateIn(Short platform) {
        if(platform==0 || platform==93){
            return;
        }
        // Looks the animation up by resource name and passes 0 as the exit animation, so the
        // outgoing screen has none.
        int id = ResourceUtil.getAnimId(this, "lib_slide_up_in");
        checkOverridePendingTransition(id, 0);
    }

    /**
     * Mirror of animateIn for leaving; finishSelf calls it with the same platform field.
     */
    public void animateOut(Short platform) {
        if(platform==0|| platform==93){
            return;
        }
        int id = ResourceUtil.getAnimId(this, "lib_slide_down_out");
        checkOverridePendingTransition(id, 0);
    }
}

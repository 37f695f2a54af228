/*
 * Drives the user-term flows of the SDK under Robolectric: the compliance web page, the privacy
 * panel reached through UserTermApi, and the game's term window opened with a UserTermConfig. Each
 * test first builds an activity and initializes the SDK through start. It then opens a flow, taps
 * its buttons by view id and checks what the callbacks wrote into the shared results list, whose
 * order follows the order of the taps.
 */
package com.brimemex.userterm;

import static com.brimemex.onesdk.OneSdkFlows.idle;
import static com.brimemex.onesdk.OneSdkFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.UserTermConfig;
import com.brimemex.onefunction.open.config.FunExtensionConfig;
import com.brimemex.onefunction.open.config.FunFatigueConfig;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.onesdk.OneSdkFlows;
import com.brimemex.userterm.net.callback.IUserTermCallback;
import com.brimemex.userterm.ui.WebViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The compliance page, the privacy consent panels and the consent switches.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTermJobsTest {
    /**
     * Outcomes in the order the callbacks fire; tests read index 0 for the first choice and index
     * 1 for the second. JUnit creates a new instance for each test, so the list starts empty every
     * time.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Builds and sets up a plain activity, initializes the SDK for the given channel with default
     * fatigue and extension configs, and calls idle() before handing the activity back.
     */
    private Activity start(int channelId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OneFunctionSDK.initConfig(activity, FunctionConfig.newBuilder()
                .setAppId(OneSdkFlows.APP_ID).setAppKey(OneSdkFlows.APP_KEY).setAppVersion("1.0").setChannelId(channelId)
                .setFatigueConfig(FunFatigueConfig.newBuilder().build())
                .setExtensionConfig(FunExtensionConfig.newBuilder().build()).build());
        idle();
        return activity;
    }

    /**
     * Shared by both UserTermApi calls in the privacy test; each answer appends one word to
     * results.
     */
    private final IUserTermCallback termCallback = new IUserTermCallback() {
        @Override
        public void agree() {
            results.add("agree");
        }

        @Override
        public void disagree() {
            results.add("disagree");
        }
    };

    @Test
    public void compliancePageOpensTheProtocolListInAWebDialog() throws Exception {
        // Channel 9 is passed as the channel id, as in every test here.
        Activity activity = start(9);
        OneFunctionSDK.extensionAPI().openComplianceOnWebView(activity);
        // The lambda yields null until the latest dialog is a WebViewDialog, so waitFor hands back
        // a dialog of that type.
        WebViewDialog dialog = waitFor(() -> OneSdkFlows.latestDialog() instanceof WebViewDialog
                ? (WebViewDialog) OneSdkFlows.latestDialog() : null);
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(OneSdkFlows.id(activity, "lib_tip_webview"));
        // The web view's last loaded URL must be the protocol list page.
        assertEquals("https://static.games.example/www/protocolList.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void privacyPanelAsksUntilTheUserAgreesAndTheConsentIsKept() throws Exception {
        Activity activity = start(9);
        UserTermApi.INSTANCE.openUserTerm(activity, termCallback);
        idle();
        Dialog panel = OneSdkFlows.latestDialog();
        TextView text = panel.findViewById(OneSdkFlows.id(activity, "lib_tip_textview"));
        // The panel must show non-empty term text before any button is tapped.
        assertFalse(text.getText().toString().isEmpty());
        // Disagreeing must both report through the callback and close the panel.
        OneSdkFlows.click(panel, "lib_tip_serveTerms_disagreeButton");
        assertEquals("disagree", results.get(0));
        assertFalse(panel.isShowing());

        // the agreement a game reports through agreeUserTerm is kept: the panel is not shown again
        OneFunctionSDK.extensionAPI().agreeUserTerm();
        // Consent is recorded, then data collection is enabled and idle() runs before the panel is
        // asked for again.
        OneFunctionSDK.extensionAPI().enableDataCollect(activity);
        idle();
        UserTermApi.INSTANCE.openUserTerm(activity, termCallback);
        idle();
        // With consent stored, the second openUserTerm answers agree at once, and latestDialog is
        // still the same panel, so no new dialog was opened.
        assertEquals("agree", results.get(1));
        assertTrue(OneSdkFlows.latestDialog() == panel);
        // The consent is persisted in shared preferences under the agree key.
        assertTrue(activity.getSharedPreferences("sp_fatigue_user_term_cache_file", 0)
                .getBoolean("sp_fatigue_user_term_agree_key", false));
    }

    /** The channel file names this app's channel (9), on which one tap on agree agrees. */
    @Test
    public void gamePanelAgreesInOneStepOnThisAppsChannelAndReportsADisagreement() throws Exception {
        // The game panel is a view inside the activity, not a dialog, so it is found and clicked
        // through activity.findViewById.
        Activity activity = start(9);
        UserTermConfig config = new UserTermConfig();
        config.isPortrait = true;
        config.iAgreeUserTermCallback = () -> results.add("agree");
        config.iDisAgreeUserTermCallback = () -> results.add("disagree");
        OneFunctionSDK.extensionAPI().openUserTerm(activity, config);
        idle();
        assertNotNull(activity.findViewById(OneSdkFlows.id(activity, "lib_user_term_window")));
        activity.findViewById(OneSdkFlows.id(activity, "lib_tip_serveTerms_disagreeButton")).performClick();
        idle();
        assertEquals("disagree", results.get(0));
        // After a disagree tap the window view is gone from the activity.
        assertEquals(null, activity.findViewById(OneSdkFlows.id(activity, "lib_user_term_window")));

        // The same config is reused: a second opening shows the window again, and one agree tap
        // both reports agree and removes it.
        OneFunctionSDK.extensionAPI().openUserTerm(activity, config);
        idle();
        activity.findViewById(OneSdkFlows.id(activity, "lib_tip_serveTerms_agreeButton")).performClick();
        idle();
        assertEquals("agree", results.get(1));
        assertEquals(null, activity.findViewById(OneSdkFlows.id(activity, "lib_user_term_window")));
    }
}

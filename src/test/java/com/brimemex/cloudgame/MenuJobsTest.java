/*
 * Works the home screen's menus as a user would, under Robolectric: settings, the account menu,
 * the expenses record with paging and a failed load-more, the activity list, scan login, and the
 * warnings sent to analytics. Screens are opened by clicking a view and building the activity from
 * the intent the click started, through open. Lists are polled with simulated time through rows,
 * row and shownRecords until their rows are laid out. Server effects are read from the requests
 * StandInServer recorded, and the expenses tests share one set-up, expensesAfterElevenPurchases.
 */
package com.brimemex.cloudgame;

import static com.brimemex.cloudgame.AppFlows.click;
import static com.brimemex.cloudgame.AppFlows.view;
import static com.brimemex.cloudgame.AppFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;
import com.brimemex.cloudgame.client_core.CloudGameManager;
import com.brimemex.cloudgame.client_core.bean.PayOrderInfo;
import com.brimemex.cloudgame.client_core.bean.ProductInfo;
import com.brimemex.cloudgame.client_core.constant.ApiUrls;
import com.brimemex.cloudgame.client_core.net.ApiService;
import com.brimemex.cloudgame.client_core.net.RequestParams;
import com.brimemex.cloudgame.client_core.ui.AccountManageActivity;
import com.brimemex.cloudgame.client_core.ui.HomeActivity;
import com.brimemex.cloudgame.client_core.ui.SettingActivity;
import com.brimemex.cloudgame.client_core.ui.expenses.ExpensesRecordActivity;
import com.google.android.material.tabs.TabLayout;
import com.one.networksdk.ApiServiceManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.alibaba.cloudgame.SlsThreadRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.ActivityStandIn;
import standin.CloudGameStandIn;
import standin.StandInServer;

/**
 * Settings, account menu, expenses record, activity list, PC scan login, analytics: the home screen's menus as a
 * user works them.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    @Rule
    public final SlsThreadRule slsThread = new SlsThreadRule();

    @Test
    public void settingsAreKeptAndShownChosenOnTheNextVisit() throws Exception {
        // Started with launch() rather than launchReady(); the readiness assertion below relies on
        // this.
        HomeActivity home = AppFlows.launch().get();
        SettingActivity settings = open(home, "ivSetting", SettingActivity.class);
        RecyclerView resolutions = rows(settings, "resolutionListView");
        // the original picture is for members only and not offered here; the first is "super" by its label
        assertEquals("超高清", text(resolutions.getChildAt(0), "txShowText"));
        // Picks the second resolution, the first frame-rate row and the third network row; the
        // second visit checks these same positions.
        resolutions.getChildAt(1).findViewById(AppFlows.id(home, "txShowText")).performClick();
        rows(settings, "frameListView").getChildAt(0).findViewById(AppFlows.id(home, "txShowText")).performClick();
        // Network rows take the click on their lyNetItem layout, not on a text view.
        rows(settings, "netStateListView").getChildAt(2).findViewById(AppFlows.id(home, "lyNetItem")).performClick();
        ((CompoundButton) view(settings, "startSwitch")).performClick();
        assertFalse(CloudGameManager.getInstance().isReady());

        // A new SettingActivity from the same home screen has to read the choices back, so they
        // are kept beyond the first activity instance.
        SettingActivity again = open(home, "ivSetting", SettingActivity.class);
        assertTrue(rows(again, "resolutionListView").getChildAt(1).findViewById(AppFlows.id(home, "txShowText")).isSelected());
        assertTrue(rows(again, "frameListView").getChildAt(0).findViewById(AppFlows.id(home, "txShowText")).isSelected());
        assertFalse(rows(again, "frameListView").getChildAt(1).findViewById(AppFlows.id(home, "txShowText")).isSelected());
        assertTrue(rows(again, "netStateListView").getChildAt(2).findViewById(AppFlows.id(home, "lyNetItem")).isSelected());
        assertFalse(((CompoundButton) view(again, "startSwitch")).isChecked());
    }

    @Test
    public void accountMenuOpensEachOfItsPages() throws Exception {
        // Once the user is logged in, each of the account menu's five rows is tapped once and its
        // result checked.
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 20011);
        AccountManageActivity menu = open(home, "ivAccountManage", AccountManageActivity.class);
        RecyclerView items = rows(menu, "rv_account_manage");
        // Five rows: positions 0 to 4, all tapped below.
        assertEquals(5, items.getAdapter().getItemCount());

        // Row 1 starts the expenses screen at once, so its intent is already queued when read.
        row(items, 1).performClick();
        assertEquals(ExpensesRecordActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Row 4 shows the description dialog as a support fragment tagged desc_dialog, found after
        // the looper idles.
        row(items, 4).performClick();
        AppFlows.idle();
        Fragment desc = menu.getSupportFragmentManager().findFragmentByTag("desc_dialog");
        assertEquals(menu.getString(com.brimemex.cloudgame.client_core.R.string.cg_desc_settings_title),
                ((TextView) desc.getView().findViewById(AppFlows.id(menu, "tvTitle"))).getText().toString());

        row(items, 0).performClick();
        // The personal centre screen from row 0 starts later, so waitFor polls until an intent is
        // queued.
        assertEquals(com.evdavan.sdk.ui.setting.ActivityPersonCenter.class.getName(),
                waitFor(() -> shadowOf(menu).getNextStartedActivity()).getComponent().getClassName());

        row(items, 2).performClick();
        AppFlows.idle();
        // The activity dialog is looked up in the platform fragment manager, not the support one.
        assertNotNull(menu.getFragmentManager().findFragmentByTag("activityDialog"));

        row(items, 3).performClick();
        AppFlows.idle();
        // Row 3 shows a WebViewDialog, the latest dialog AppFlows saw.
        assertTrue(AppFlows.latestDialog() instanceof com.brimemex.userterm.ui.WebViewDialog);
        assertTrue(AppFlows.latestDialog().isShowing());
    }

    @Test
    public void expensesShowThreeTabsAndPageThroughTheRecords() throws Exception {
        // Eleven paid purchases: one full page of ten and one record for the second page.
        ExpensesRecordActivity expenses = expensesAfterElevenPurchases(20012);
        TabLayout tabs = view(expenses, "tabLayout");
        // Tab 0 is free time, tab 1 consumption and tab 2 recharge.
        assertEquals(3, tabs.getTabCount());
        // the free time tab first: the day's free time
        assertEquals(1, waitFor(() -> shownRecords(expenses, 0)).intValue());

        tabs.getTabAt(2).select();
        // Only the first page is shown: ten of the eleven records.
        assertEquals(10, waitFor(() -> shownRecords(expenses, 2)).intValue());
        // Each tab's page is the fragment that pageView finds; its smartRefresh layout drives
        // loading more.
        SmartRefreshLayout refresh = pageView(expenses, 2).findViewById(AppFlows.id(expenses, "smartRefresh"));
        // pulled up at the end of the list, once the first page's refresh has settled
        pullUp(refresh);
        // Passes only once eleven rows show and the last earn request asked for page 2.
        secondPageShown(expenses);
    }

    /** Logs the user in, makes eleven paid purchases (one more than a page) and opens the expenses screen. */
    private static ExpensesRecordActivity expensesAfterElevenPurchases(int user) throws Exception {
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, user);
        // eleven paid purchases: one more than a page
        ApiService api = ApiServiceManager.getInstance().obtainService(ApiService.class);
        // Buys the second product that productInfo returns, each time through the API rather than
        // the UI.
        ProductInfo product = api.productInfo(ApiUrls.productInfoUrl(), RequestParams.createAccountParams(home))
                .execute().body().result.get(1);
        for (int i = 0; i < 11; i++) {
            PayOrderInfo order = api.createOrder(ApiUrls.createOrderUrl(), RequestParams.createProductOrderParams(home, product, 6))
                    .execute().body().result;
            // Each order is marked paid so it counts as a purchase record.
            CloudGameStandIn.markPaid(order.orderId);
        }
        AccountManageActivity menu = open(home, "ivAccountManage", AccountManageActivity.class);
        // Row 1 of the account menu is the expenses entry, as the account menu test asserts.
        rows(menu, "rv_account_manage").getChildAt(1).performClick();
        return Robolectric.buildActivity(ExpensesRecordActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() throws Exception {
        // Uses its own user so its requests and EXPIRED entry do not mix with the other expenses
        // test.
        ExpensesRecordActivity expenses = expensesAfterElevenPurchases(20016);
        ((TabLayout) view(expenses, "tabLayout")).getTabAt(2).select();
        assertEquals(10, waitFor(() -> shownRecords(expenses, 2)).intValue());
        SmartRefreshLayout refresh = pageView(expenses, 2).findViewById(AppFlows.id(expenses, "smartRefresh"));
        // the first load more fails, the next one is asked for the second page again
        CloudGameStandIn.EXPIRED.add("20016");
        // Earn requests so far, so the wait below can tell when the failing request has gone out.
        int asked = StandInServer.received(CloudGameStandIn.HOST, "/api/billing/earn").size();
        pullUp(refresh);
        // Waits until the failed request is sent and shownRecords turns null, meaning the list is
        // hidden or empty after the failure.
        waitFor(() -> {
            AppFlows.passTime(100);
            return StandInServer.received(CloudGameStandIn.HOST, "/api/billing/earn").size() > asked
                    && shownRecords(expenses, 2) == null;
        });
        // With the entry removed, the next load-more succeeds.
        CloudGameStandIn.EXPIRED.remove("20016");
        pullUp(refresh);
        // The retry must again ask for page 2, not page 3: the failed attempt must not move the
        // page on.
        secondPageShown(expenses);
    }

    /** Pulls the list up at its end, once the refresh before has settled. */
    private static void pullUp(SmartRefreshLayout refresh) throws Exception {
        // autoLoadMore returns whether it started a load; it is tried every 50 ms of simulated
        // time until the earlier refresh has settled.
        waitFor(() -> {
            AppFlows.passTime(50);
            return refresh.autoLoadMore();
        });
    }

    /** Waits for the eleventh record on the recharge tab, asked for as page 2. */
    private static void secondPageShown(ExpensesRecordActivity expenses) throws Exception {
        waitFor(() -> {
            AppFlows.passTime(100);
            Integer shown = shownRecords(expenses, 2);
            // Eleven rows: the first page's ten plus the one on page 2.
            return shown != null && shown == 11;
        });
        List<StandInServer.Request> asked = StandInServer.received(CloudGameStandIn.HOST, "/api/billing/earn");
        // The last earn request's pageNo parameter is the string "2".
        assertEquals("2", asked.get(asked.size() - 1).params().get("pageNo"));
    }

    @Test
    public void aPlayedSessionIsListedOnTheConsumptionTab() throws Exception {
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 20015);
        // The game screen is built from the intent AppFlows.startGame returns for this home
        // screen.
        org.robolectric.android.controller.ActivityController<com.brimemex.cloudgame.client_core.CloudGameActivity> game =
                Robolectric.buildActivity(com.brimemex.cloudgame.client_core.CloudGameActivity.class, AppFlows.startGame(home)).setup();
        // The session counts as begun once the loading view is gone.
        waitFor(() -> view(game.get(), "ll_start_loading").getVisibility() == View.GONE);
        // The game activity is paused, stopped and destroyed before the user's free time is read.
        game.pause().stop().destroy();
        // the session's begun minute is taken from the free time
        ApiService api = ApiServiceManager.getInstance().obtainService(ApiService.class);
        // Polls the user info API until the remaining free duration reaches 59.
        waitFor(() -> api.getUserInfo(ApiUrls.userInfoUrl(), RequestParams.createUserParams(home)).execute().body()
                .result.remainedFreeDuration == 59);
        AccountManageActivity menu = open(home, "ivAccountManage", AccountManageActivity.class);
        rows(menu, "rv_account_manage").getChildAt(1).performClick();
        ExpensesRecordActivity expenses = Robolectric.buildActivity(ExpensesRecordActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ((TabLayout) view(expenses, "tabLayout")).getTabAt(1).select();
        // Tab 1, consumption, lists one record: the played session.
        assertEquals(1, waitFor(() -> shownRecords(expenses, 1)).intValue());
        View row = ((RecyclerView) pageView(expenses, 1).findViewById(AppFlows.id(expenses, "recyclerView"))).getChildAt(0);
        // The record reads one minute as the game duration and one minute as free duration.
        assertEquals(expenses.getString(com.brimemex.cloudgame.client_core.R.string.cg_expenses_game_duration, 1),
                text(row, "tv_expenses_title"));
        assertEquals(expenses.getString(com.brimemex.cloudgame.client_core.R.string.cg_expenses_game_free_duration, 1),
                text(row, "tv_expenses_free_duration"));
    }

    @Test
    public void activityListOpensAndItsDotIsLoadedAgainWhenItCloses() throws Exception {
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 20013);
        // Path prefix of the activity material requests, counted below.
        String materials = "/activities/material/prod/";
        // The activity icon is selected once the activity state has loaded; the count is taken
        // only after that.
        waitFor(() -> view(home, "ivShowActivity").isSelected());
        int asked = StandInServer.received(ActivityStandIn.MATERIALS_HOST, materials).size();
        click(home, "ivShowActivity");
        // the list of the type-8 activities, as the page's close button closes it
        com.wellevia.activity.f.ActivityDialog list = waitFor(() ->
                (com.wellevia.activity.f.ActivityDialog) home.getFragmentManager().findFragmentByTag("activityDialog"));
        // Closing the list must trigger a new material request, the reload of the icon's dot.
        list.close();
        AppFlows.idle();
        waitFor(() -> StandInServer.received(ActivityStandIn.MATERIALS_HOST, materials).size() > asked);
    }

    @Test
    public void scanLoginOpensTheScannerOnlyForALoggedInUser() throws Exception {
        HomeActivity home = AppFlows.launchReady();
        click(home, "ivScanCode");
        // Before login the scan icon opens nothing; the same click after login shows the
        // scanDialog fragment.
        assertEquals(null, home.getFragmentManager().findFragmentByTag("scanDialog"));
        AppFlows.login(home, 20014);
        click(home, "ivScanCode");
        assertNotNull(home.getFragmentManager().findFragmentByTag("scanDialog"));
    }

    @Test
    public void aPaasWarningOnTheHomeScreenIsReportedOnlyWhileOnline() throws Exception {
        AppFlows.launchReady();
        CGPaaSListenerProtocol paas = CloudGameService.getService(CGPaaSListenerProtocol.class);
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be put back after the offline step.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the app counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        paas.onListener("c1", "onWarning", "10", "103020", "offline warning");
        AppFlows.idle();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The same warning code again, now online; the two messages tell the reports apart.
        paas.onListener("c2", "onWarning", "10", "103020", "online warning");
        AppFlows.idle();
        // Scans the /v1/events requests on every DFGA host for the first body holding
        // cloudGamingWarning; returning null keeps waitFor polling.
        String sent = waitFor(() -> {
            for (String host : ActivityStandIn.DFGA_HOSTS) {
                for (StandInServer.Request r : StandInServer.received(host, "/v1/events")) {
                    if (r.text().contains("cloudGamingWarning")) {
                        return r.text();
                    }
                }
            }
            return null;
        });
        // The report holds the online warning and not the offline one.
        assertTrue(sent.contains("online warning"));
        assertFalse(sent.contains("offline warning"));
    }

    /**
     * Clicks the button, asserts the started intent targets the given activity, and builds that
     * activity through create, start and resume.
     */
    private static <T extends Activity> T open(Activity from, String button, Class<T> type) {
        // Clearing first makes the intent read next the one this click started.
        shadowOf(from).clearNextStartedActivities();
        click(from, button);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list once its rows are laid out. */
    private static RecyclerView rows(Activity activity, String idName) throws Exception {
        RecyclerView list = view(activity, idName);
        return waitFor(() -> {
            AppFlows.passTime(50);
            // More than one child row means the list has data and has been laid out; until then
            // null keeps waitFor polling.
            return list.getAdapter() != null && list.getChildCount() > 1 ? list : null;
        });
    }

    /** The row at this position, scrolled to. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition finds only laid-out rows, so the list is scrolled and
        // given 50 ms first.
        list.scrollToPosition(position);
        AppFlows.passTime(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, String idName) {
        return ((TextView) row.findViewById(AppFlows.id(row.getContext(), idName))).getText().toString();
    }

    private static View pageView(ExpensesRecordActivity expenses, int page) {
        // Each expenses page fragment is tagged "f" plus its index, for example "f2" for recharge;
        // null before that page exists.
        Fragment fragment = expenses.getSupportFragmentManager().findFragmentByTag("f" + page);
        return fragment == null ? null : fragment.getView();
    }

    /** Rows shown on an expenses page, null before its list is shown. */
    private static Integer shownRecords(ExpensesRecordActivity expenses, int page) {
        // Every call advances 50 ms of simulated time, so polling this with waitFor also lets
        // loads finish.
        AppFlows.passTime(50);
        View root = pageView(expenses, page);
        RecyclerView list = root == null ? null : root.findViewById(AppFlows.id(expenses, "recyclerView"));
        // Null while the page, its list or its rows are missing or the list is hidden; waitFor
        // treats null as not yet.
        return list == null || list.getVisibility() != View.VISIBLE || list.getAdapter().getItemCount() == 0
                ? null : list.getAdapter().getItemCount();
    }
}

/*
 * Plays the phone web cashier. openCashier pays with QR mode off, so PayActivity loads the order
 * page in its WebView. The tests call the page's window.pay bridge through PayFlows.js and feed
 * links to the WebViewClient as the page would. They then check the toasts, the dialogs, the
 * requests made and the status the payment callback stored in finished.
 */
package com.evdavan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdavan.pay.ui.PayActivity;
import com.evdavan.sdk.EvdavanPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PayStandIn;
import standin.StandInServer;

/**
 * A game pays on the phone through the web cashier; the page is played through the window.pay
 * bridge and the links the cashier intercepts.
 */
@RunWith(PayTestRunner.class)
public class WebCashierTest {
    private Application app;
    /**
     * Integer.MIN_VALUE until the payment callback runs, so 0 is a real status.
     */
    private final int[] finished = {Integer.MIN_VALUE};

    @Before
    public void setUp() throws Exception {
        app = PayFlows.initSdk();
    }

    /**
     * Returns right after setup. The order request has already been recorded by then, as the first
     * test reads it at once.
     */
    private ActivityController<PayActivity> openCashier(int amount) throws Exception {
        PayFlows.passTime(3000);
        EvdavanPlatform.getInstance().payment(app, PayFlows.order(amount), status -> finished[0] = status);
        Intent intent = PayFlows.waitForStartedActivity(app);
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    private WebView webView(ActivityController<PayActivity> cashier) {
        return cashier.get().findViewById(PayFlows.id(app, "lib_pay_webview"));
    }

    @Test
    public void gamePaysInTheWebCashierAndHearsNotPaid() throws Exception {
        ActivityController<PayActivity> cashier = openCashier(600);
        StandInServer.Request create = StandInServer.received(PayFlows.HOST, "/m/newCharge/v1").get(0);
        assertEquals("600", create.params().get("amount"));
        assertEquals(String.valueOf(PayFlows.USER_ID), create.params().get("userId"));
        long orderId = PayStandIn.lastOrderId();
        WebView web = webView(cashier);
        // The page loaded is the cashier's order address for the order just created.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://user.paysvc.example/m/newCharge/wx/v2?"));
        assertTrue(url, url.contains("orderId=" + orderId));
        Object page = shadowOf(web).getJavascriptInterface("pay");

        // Alipay and WeChat app pay carry payloads signed by the cashier server, whose key is not here
        PayFlows.js(page, "callAlipayPlugin", "bm90IGEgY2FzaGllciBwYXlsb2Fk");
        // Neither payload is accepted, so each call only shows the problem toast.
        assertEquals(PayFlows.string(app, "lib_pay_meet_problem"), ShadowToast.getTextOfLatestToast());
        PayFlows.js(page, "callWeiXinPayPlugin", "bm90IGEgY2FzaGllciBwYXlsb2Fk");
        assertEquals(PayFlows.string(app, "lib_pay_meet_problem"), ShadowToast.getTextOfLatestToast());
        // no WeChat on this device: the page is told to cancel
        PayFlows.js(page, "checkWXPayPluginStatus");
        assertEquals("javascript:cancelWxPay()", shadowOf(web).getLastLoadedUrl());
        // The settings address is opened as an intent carrying it as data.
        PayFlows.js(page, "callFastPaySettings", "https://fastpay.example/settings");
        assertEquals(Uri.parse("https://fastpay.example/settings"), shadowOf(app).getNextStartedActivity().getData());
        PayFlows.js(page, "readEvdavanPayState", "notice fail");

        // WeChat web pay: after the user says "paid", the order query answers not paid
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1"));
        android.app.Dialog asked = ShadowDialog.getLatestDialog();
        // The positive answer queries the order. The test waits for a dialog other than the one it
        // answered, whose message is the server's "order not paid".
        PayFlows.clickDialogButton("positiveButton");
        TextView message = PayFlows.waitFor(() -> ShadowDialog.getLatestDialog() == asked ? null
                : ShadowDialog.getLatestDialog().findViewById(PayFlows.id(app, "tv_msg")));
        assertEquals("order not paid", message.getText().toString());
        PayFlows.clickDialogButton("positiveButton");

        // the cashier's return link ends the payment
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://user.paysvc.example/m/charge/ret?orderId=" + orderId + "&code=1"));
        // A return link with code=1 finishes the cashier at once, and the callback gets 3.
        assertTrue(cashier.get().isFinishing());
        cashier.pause().stop().destroy();
        assertEquals(3, finished[0]);
    }

    @Test
    public void onlyTheOrderQueryOrThePageCanSayPaid() throws Exception {
        ActivityController<PayActivity> first = openCashier(600);
        // the page's own back link closes the cashier: nothing was paid
        PayFlows.js(shadowOf(webView(first)).getJavascriptInterface("pay"), "callGoBack");
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        // Leaving by callGoBack with nothing paid reports 0.
        assertEquals(0, finished[0]);

        ActivityController<PayActivity> second = openCashier(800);
        WebView web = webView(second);
        // The order is paid on the server before the weixin link. Even the negative answer then
        // ends with the cashier finishing and reporting 2.
        PayStandIn.setPaid(PayStandIn.lastOrderId());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx2");
        PayFlows.clickDialogButton("negativeButton");
        PayFlows.waitFor(() -> second.get().isFinishing());
        second.pause().stop().destroy();
        assertEquals(2, finished[0]);

        ActivityController<PayActivity> third = openCashier(900);
        // After the page's success notice, the back key finishes the cashier at once and reports
        // 2.
        PayFlows.js(shadowOf(webView(third)).getJavascriptInterface("pay"), "readEvdavanPayState", "notice success");
        third.get().onBackPressed();
        assertTrue(third.get().isFinishing());
        third.pause().stop().destroy();
        assertEquals(2, finished[0]);
    }

    @Test
    public void backKeyAsksBeforeLeavingAnUnpaidCashier() throws Exception {
        ActivityController<PayActivity> cashier = openCashier(600);
        // The first back only opens the dialog. Its negative button keeps the cashier, and the
        // positive button of a second one closes it, reporting 0.
        cashier.get().onBackPressed();
        assertFalse(cashier.get().isFinishing());
        PayFlows.clickDialogButton("negativeButton");
        assertFalse(cashier.get().isFinishing());
        cashier.get().onBackPressed();
        PayFlows.clickDialogButton("positiveButton");
        assertTrue(cashier.get().isFinishing());
        cashier.pause().stop().destroy();
        assertEquals(0, finished[0]);
    }

    @Test
    public void guestAccountIsAskedToCompleteItselfWhenLeaving() throws Exception {
        com.evdavan.sdk.bean.Account guest = com.evdavan.sdk.CorePlatform.getInstance().getAccount(app);
        // The logged-in account becomes a temporary one, so leaving shows the warn tip instead of
        // finishing.
        guest.setPlatform(com.evdavan.sdk.bean.Account.PLATFORM_TEMP);
        com.evdavan.sdk.CorePlatform.getInstance().setAccount(guest);
        ActivityController<PayActivity> cashier = openCashier(600);
        PayFlows.js(shadowOf(webView(cashier)).getJavascriptInterface("pay"), "callGoBack");
        assertFalse(cashier.get().isFinishing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(PayFlows.id(app, "tv_msg"));
        assertEquals(PayFlows.string(app, "lib_pay_warn_tips"), message.getText().toString());
        // The dialog's negative button finishes the cashier, still reporting 0.
        PayFlows.clickDialogButton("negativeButton");
        assertTrue(cashier.get().isFinishing());
        cashier.pause().stop().destroy();
        assertEquals(0, finished[0]);
    }

    @Test
    public void tokenRefusedByThePayServerOrThePageDropsTheAccount() throws Exception {
        boolean[] invalid = {false};
        // The user has an id but no token. The payment fails before any cashier starts: the
        // invalid callback runs, 3 is reported and the account is dropped.
        com.evdavan.pay.bean.EvdavanPayUser user = new com.evdavan.pay.bean.EvdavanPayUser();
        user.setUserId(PayFlows.USER_ID);
        AccountManager.getInstance(app).pay(app, PayFlows.order(600), user, () -> invalid[0] = true,
                result -> finished[0] = result);
        PayFlows.waitFor(() -> finished[0] != Integer.MIN_VALUE);
        assertTrue(invalid[0]);
        assertEquals(3, finished[0]);
        assertEquals(null, AccountManager.getInstance(app).getAccount());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // the page tells the cashier that the token it was given is no longer valid
        invalid[0] = false;
        // With a token the cashier opens, and the page then reports the token invalid through the
        // bridge.
        user.setToken("token-4242");
        PayFlows.passTime(3000);
        AccountManager.getInstance(app).pay(app, PayFlows.order(600), user, () -> invalid[0] = true,
                result -> finished[0] = result);
        ActivityController<PayActivity> cashier = Robolectric.buildActivity(PayActivity.class,
                PayFlows.waitForStartedActivity(app)).setup();
        PayFlows.js(shadowOf(webView(cashier)).getJavascriptInterface("pay"), "callbackOnTokenInvalid");
        assertTrue(invalid[0]);
        // getCurrentUser still returns a user, but its token has been cleared.
        assertEquals(null, AccountManager.getInstance(app).getCurrentUser().getToken());
    }
}

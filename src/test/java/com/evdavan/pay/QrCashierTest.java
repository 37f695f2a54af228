/*
 * Drives the QR cashier from the game's payment call to its close. Each test starts with an empty
 * coin balance. openCashier switches QR mode on and starts the PayActivity the SDK asked for, and
 * choose taps a pay type and then "next". The tests then move the main looper's clock with
 * PayFlows.passTime, so that polling and expiry timers fall due. Each test checks the screen, the
 * requests StandInServer recorded for the pay host, and the status the payment callback left in
 * finished.
 */
package com.evdavan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.pay.bean.EvdavanPayUser;
import com.evdavan.pay.bean.PayTypeItem;
import com.evdavan.pay.ui.PayActivity;
import com.evdavan.sdk.EvdavanPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.PayStandIn;
import standin.StandInServer;

/**
 * On a PC or emulator the game's order is paid from the QR cashier: pay types, platform coins,
 * a WeChat / Alipay QR order, an iOS in-app purchase QR code.
 */
@RunWith(PayTestRunner.class)
public class QrCashierTest {
    private Application app;
    /**
     * A one-element array, so the payment lambdas can write the status they are given.
     * Integer.MIN_VALUE means no callback has run yet, which a test can tell apart from the 0, 2
     * and 3 it expects.
     */
    private final int[] finished = {Integer.MIN_VALUE};

    @Before
    public void setUp() throws Exception {
        app = PayFlows.initSdk();
        // Tests start from 0 coins; the coins test that pays raises this before opening the
        // cashier.
        PayStandIn.setCoins(0);
    }

    /**
     * Returns once the pay-type grid has items or the activity is already finishing. A test whose
     * type query fails still gets its controller back instead of timing out.
     */
    private ActivityController<PayActivity> openCashier(int amount) throws Exception {
        // Lets 3 seconds pass before the payment call, as before every later tap in these tests.
        // The SDK's fast-tap guard was reset to 0 in initSdk, the same time the clock starts from.
        PayFlows.passTime(3000);
        // initSdk turns QR mode off through AccountManager; without this call the payment opens
        // the web cashier instead.
        EvdavanPlatform.getInstance().setQRCodePayMode(app, true);
        EvdavanPlatform.getInstance().payment(app, PayFlows.order(amount), status -> finished[0] = status);
        // Robolectric only records the started intent, so the activity is built and set up from it
        // by hand.
        Intent intent = PayFlows.waitForStartedActivity(app);
        ActivityController<PayActivity> cashier = Robolectric.buildActivity(PayActivity.class, intent).setup();
        PayFlows.waitFor(() -> !shownTypes(cashier.get()).isEmpty() || cashier.get().isFinishing());
        return cashier;
    }

    /**
     * Lists the pay-type codes in grid order. choose uses the index in this list as the click
     * position, so the two read the same adapter.
     */
    private static List<Integer> shownTypes(PayActivity activity) {
        GridView grid = activity.findViewById(PayFlows.id(activity, "pay_type_layout"));
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            types.add(((PayTypeItem) grid.getAdapter().getItem(i)).getPayType());
        }
        return types;
    }

    /** Picks the pay type as the user taps it, then "next". */
    private static void choose(PayActivity activity, int payType) {
        GridView grid = activity.findViewById(PayFlows.id(activity, "pay_type_layout"));
        // The position is the type's index in shownTypes. For the grid [9, 1022, 1, 8], type 1 is
        // clicked at position 2.
        grid.performItemClick(null, shownTypes(activity).indexOf(payType), 0);
        // Another 3 seconds between the pick and "next", so the second tap is not taken as a fast
        // repeat.
        PayFlows.passTime(3000);
        activity.findViewById(PayFlows.id(activity, "next")).performClick();
    }

    /**
     * The close button must finish the activity at once. The controller then runs the rest of the
     * lifecycle before the test reads finished.
     */
    private void close(ActivityController<PayActivity> cashier) {
        cashier.get().findViewById(PayFlows.id(app, "simulator_close")).performClick();
        assertTrue(cashier.get().isFinishing());
        cashier.pause().stop().destroy();
    }

    private static String text(PayActivity activity, String id) {
        return ((TextView) activity.findViewById(PayFlows.id(activity, id))).getText().toString();
    }

    @Test
    public void coinsOrderOfAnEmptyBalanceCannotBeConfirmed() throws Exception {
        ActivityController<PayActivity> cashier = openCashier(600);
        PayActivity activity = cashier.get();
        assertEquals("60 gems", text(activity, "commodity_value"));
        // The order amount of 600 is shown as 6.0.
        assertEquals("6.0", text(activity, "amount_value"));
        // The four types come back from the server in this order; the other tests pick from them
        // by code.
        assertEquals(List.of(9, 1022, 1, 8), shownTypes(activity));

        choose(activity, 1);
        PayFlows.waitFor(() -> activity.findViewById(PayFlows.id(app, "pay_confirm")));
        // Type 1 creates a platform-coins order for the same 600 the game asked for.
        assertEquals("600", StandInServer.received(PayFlows.HOST, "/m/cashier/generatePlatformCoinsOrder").get(0).params().get("amount"));
        assertEquals("0 coins", text(activity, "pay_current_balance_value"));
        assertEquals(PayFlows.string(app, "lib_pay_evdavan_coins_balance_not_enough"), text(activity, "pay_evdavan_coins_balance_status"));
        // With 0 coins against 600, confirm stays disabled, so this order can only end by closing,
        // which reports 0.
        assertFalse(activity.findViewById(PayFlows.id(app, "pay_confirm")).isEnabled());

        close(cashier);
        assertEquals(0, finished[0]);
    }

    @Test
    public void coinsEqualToTheAmountPayTheOrder() throws Exception {
        // A balance of exactly 600 against 600 is enough, so confirm is enabled below.
        PayStandIn.setCoins(600);
        ActivityController<PayActivity> cashier = openCashier(600);
        choose(cashier.get(), 1);
        View confirm = PayFlows.waitFor(() -> cashier.get().findViewById(PayFlows.id(app, "pay_confirm")));
        assertTrue(confirm.isEnabled());
        // The order is marked paid on the server before confirm is tapped, so the close after
        // confirm reports 2.
        PayStandIn.setPaid(PayStandIn.lastOrderId());
        PayFlows.passTime(3000);
        confirm.performClick();
        PayFlows.waitFor(() -> cashier.get().isFinishing());
        cashier.pause().stop().destroy();
        assertEquals(2, finished[0]);
    }

    @Test
    public void weChatQrCodeIsPolledUntilItTimesOut() throws Exception {
        ActivityController<PayActivity> cashier = openCashier(600);
        PayActivity activity = cashier.get();
        choose(activity, 9);
        ImageView code = PayFlows.waitFor(() -> activity.findViewById(PayFlows.id(app, "lib_pay_qr_code")));
        // The view exists before its bitmap is set, so the test waits a second time for the
        // decoded image.
        PayFlows.waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals("Scan with WeChat to pay", text(activity, "lib_pay_qr_code_tips_1"));

        // Five seconds in, the first order query goes out, carrying the id of the last order
        // created.
        PayFlows.passTime(5000);
        PayFlows.waitForRequests("/m/newCharge/order/query", 1);
        assertEquals(String.valueOf(PayStandIn.lastOrderId()),
                StandInServer.received(PayFlows.HOST, "/m/newCharge/order/query").get(0).params().get("orderId"));
        // After three more minutes a second query is made. Five seconds later the code is shown as
        // expired, with the overtime tip in place of the WeChat one.
        PayFlows.passTime(3 * 60 * 1000);
        PayFlows.waitForRequests("/m/newCharge/order/query", 2);
        PayFlows.passTime(5000);
        assertEquals(View.VISIBLE, activity.findViewById(PayFlows.id(app, "lib_pay_qr_code_invalid")).getVisibility());
        assertEquals(PayFlows.string(app, "lib_pay_payment_overtime_tips"), text(activity, "lib_pay_qr_code_tips_1"));

        close(cashier);
        assertEquals(0, finished[0]);
    }

    @Test
    public void alipayQrCodeIsLoadedFromItsAddress() throws Exception {
        ActivityController<PayActivity> cashier = openCashier(600);
        choose(cashier.get(), 1022);
        // Type 1022 fetches its code image from /qr/image; the test waits for that request and
        // then for the bitmap.
        PayFlows.waitForRequests("/qr/image", 1);
        ImageView code = cashier.get().findViewById(PayFlows.id(app, "lib_pay_qr_code"));
        PayFlows.waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals("Scan with Alipay to pay", text(cashier.get(), "lib_pay_qr_code_tips_1"));
        close(cashier);
        assertEquals(0, finished[0]);
    }

    @Test
    public void iosPurchaseCodeWaitsForAScanAndExpires() throws Exception {
        ActivityController<PayActivity> cashier = openCashier(600);
        choose(cashier.get(), 8);
        // Type 8 checks whether its QR value has been scanned. The value is the iap address with
        // the last order id.
        PayFlows.waitForRequests("/qr/simulatorCheckQR", 1);
        String qrCode = "https://user.paysvc.example/iap/pay?orderId=" + PayStandIn.lastOrderId();
        assertEquals(qrCode, StandInServer.received(PayFlows.HOST, "/qr/simulatorCheckQR").get(0).params().get("qrValue"));
        // the code is asked for at the size of its 200dp frame, before the screen is laid out
        assertEquals("200", StandInServer.received(PayFlows.HOST, "/qr/getUrlQrcode").get(0).params().get("width"));
        View invalid = cashier.get().findViewById(PayFlows.id(app, "lib_pay_qr_code_invalid"));
        assertEquals(View.GONE, invalid.getVisibility());

        // Three seconds later the next scan check is made, and three minutes after that the
        // invalid layer shows.
        PayFlows.passTime(3000);
        PayFlows.waitForRequests("/qr/simulatorCheckQR", 2);
        PayFlows.passTime(3 * 60 * 1000);
        PayFlows.waitFor(() -> invalid.getVisibility() == View.VISIBLE);
        assertEquals(PayFlows.string(app, "lib_qr_code_invalid"), text(cashier.get(), "lib_pay_qr_code_invalid_tips"));
        close(cashier);
        assertEquals(0, finished[0]);
    }

    @Test
    public void iosPurchaseScannedAndCompletedClosesAsPaid() throws Exception {
        ActivityController<PayActivity> cashier = openCashier(600);
        choose(cashier.get(), 8);
        PayFlows.waitForRequests("/qr/simulatorCheckQR", 1);
        // Makes the next scan check answer with status 1. Three seconds later the scanned layout
        // shows, and after three more the cashier finishes and reports 2.
        PayStandIn.scanQrCode("https://user.paysvc.example/iap/pay?orderId=" + PayStandIn.lastOrderId(),
                "{\"code\":100,\"message\":\"\",\"result\":{\"status\":1}}");
        PayFlows.passTime(3000);
        View scanned = cashier.get().findViewById(PayFlows.id(app, "lib_pay_qr_code_scanned_layout"));
        PayFlows.waitFor(() -> scanned.getVisibility() == View.VISIBLE);
        PayFlows.passTime(3000);
        assertTrue(cashier.get().isFinishing());
        cashier.pause().stop().destroy();
        assertEquals(2, finished[0]);
    }

    @Test
    public void payTypesNotLoadedCloseTheCashierAsFailedAndTurnToTheBackupHost() throws Exception {
        // Every pay-type query to the main host answers 502 with an empty body.
        StandInServer.route(PayFlows.HOST, "/m/cashier/queryPaymentOptionConfig",
                r -> new StandInServer.Response(502, "text/plain", new byte[0]));
        try {
            ActivityController<PayActivity> cashier = openCashier(600);
            // With no pay types to show, the cashier finishes by itself and reports 3.
            assertTrue(cashier.get().isFinishing());
            cashier.pause().stop().destroy();
            assertEquals(3, finished[0]);

            // The marker is reset so the second payment's status can be told apart from the first
            // one's 3.
            finished[0] = Integer.MIN_VALUE;
            PayFlows.passTime(3000);
            EvdavanPlatform.getInstance().payment(app, PayFlows.order(600), status -> finished[0] = status);
            ActivityController<PayActivity> again = Robolectric.buildActivity(PayActivity.class,
                    PayFlows.waitForStartedActivity(app)).setup();
            // The retry's type query goes to sapi.paysvc.example, which has no 502 route, so the
            // grid fills with its four types.
            PayFlows.waitFor(() -> !StandInServer.received("sapi.paysvc.example", "/m/cashier/queryPaymentOptionConfig").isEmpty());
            PayFlows.waitFor(() -> shownTypes(again.get()).size() == 4);
        } finally {
            // Called again whatever the outcome, so the host change this test causes does not
            // reach later tests.
            com.evdavan.pay.net.ApiUrls.switchHost(app);
        }
    }

    @Test
    public void inAppPurchaseIsOfferedOnlyToAKnownUser() throws Exception {
        // QR mode is set on AccountManager directly, and the payment goes through
        // AccountManager.pay rather than EvdavanPlatform.
        AccountManager.getInstance(app).setQrCodePayMode(true);
        // no user id, only the token the request is signed with
        EvdavanPayUser user = new EvdavanPayUser();
        user.setToken("token-4242");
        AccountManager.getInstance(app).pay(app, PayFlows.order(600), user, null, result -> finished[0] = result);
        Intent intent = PayFlows.waitForStartedActivity(app);
        ActivityController<PayActivity> cashier = Robolectric.buildActivity(PayActivity.class, intent).setup();
        PayFlows.waitFor(() -> !shownTypes(cashier.get()).isEmpty());
        // Without a user id, type 8 is left out of the grid.
        assertEquals(List.of(9, 1022, 1), shownTypes(cashier.get()));
    }
}

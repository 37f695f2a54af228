/*
 * Covers two flows of the pay SDK under PayTestRunner: the phone charging an order scanned from a
 * PC, and a PC-side QR login polled through QrScanManager. setUp initializes the SDK for each test
 * through PayFlows. The charge test walks the cashier activity that AccountManager.pay opens, then
 * checks the order query and the callbacks after the user backs out. The login tests advance time
 * with PayFlows.passTime and count the requests to /qr/simulatorCheckQR to see when polling stops.
 */
package com.evdavan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evdavan.pay.bean.QrCheckResult;
import com.evdavan.pay.qrlogin.QrScanManager;
import com.evdavan.pay.ui.PayActivity;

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
 * The phone pays an order a PC shows as QR code (as the account SDK's scan hands it on);
 * A PC polls its login QR code until a phone confirms it.
 */
@RunWith(PayTestRunner.class)
public class ChargeAndQrLoginTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PayFlows.initSdk();
    }

    @Test
    public void phoneChargesAScannedOrderThatStaysUnpaid() throws Exception {
        long pcOrderId = 777001;
        BasePayUser user = new BasePayUser();
        user.setUserId(PayFlows.USER_ID);
        user.setToken("token-4242");
        List<Integer> results = new ArrayList<>();
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        boolean[] success = {false};
        // pay opens the cashier; its success callback sets the flag and its result callback
        // appends codes.
        AccountManager.getInstance(app).pay(app, pcOrderId, user, () -> success[0] = true, results::add);

        Intent intent = PayFlows.waitForStartedActivity(app);
        // The cashier's URL carries the PC order id.
        assertTrue(intent.getStringExtra("url").contains("orderId=" + pcOrderId));
        ActivityController<PayActivity> cashier = Robolectric.buildActivity(PayActivity.class, intent).setup();
        TextView title = cashier.get().findViewById(PayFlows.id(app, "middle"));
        assertEquals(PayFlows.string(app, "lib_pay_charge"), title.getText().toString());

        // Backing out asks for confirmation, and its positive button closes the cashier.
        cashier.get().onBackPressed();
        PayFlows.clickDialogButton("positiveButton");
        assertTrue(cashier.get().isFinishing());
        // Under Robolectric, finishing alone does not run the lifecycle, so the controller drives
        // the activity to destroy.
        cashier.pause().stop().destroy();
        PayFlows.waitFor(() -> !results.isEmpty());
        // The order is queried by its id; the result code 1 arrives while success is never called,
        // so the order stays unpaid.
        assertEquals(String.valueOf(pcOrderId),
                StandInServer.received(PayFlows.HOST, "/m/newCharge/order/query").get(0).params().get("orderId"));
        assertEquals(List.of(1), results);
        assertFalse(success[0]);
    }

    @Test
    public void loginCodeWaitsThenLogsInTheAccountThatConfirmedIt() throws Exception {
        String qrValue = "qrlogin-5f2c";
        List<QrScanManager.QrState> states = new ArrayList<>();
        List<QrCheckResult> results = new ArrayList<>();
        QrScanManager manager = new QrScanManager(app, 0);
        manager.setListener((state, info) -> {
            states.add(state);
            results.add(info);
        });
        manager.startLogin(app, qrValue);
        PayFlows.waitFor(() -> !states.isEmpty());
        // Starting the login reports WAITING once, before any phone has scanned.
        assertEquals(List.of(QrScanManager.QrState.WAITING), states);

        // Sets the server's answer for this code to a confirmed login with status 0 and the
        // account's ids and tokens.
        PayStandIn.scanQrCode(qrValue, "{\"code\":0,\"message\":\"\",\"result\":{\"status\":0,\"passportsId\":55,"
                + "\"appId\":1001,\"authToken\":\"at-55\",\"authTicket\":\"tk-55\"}}");
        // Moving the clock 3000 ms brings the next poll, which sees the confirmation.
        PayFlows.passTime(3000);
        PayFlows.waitFor(() -> states.size() == 2);
        assertEquals(QrScanManager.QrState.LOGIN_SUCCESS, states.get(1));
        assertEquals(55, results.get(1).getPassportsId());
        assertEquals("at-55", results.get(1).getAuthToken());
        assertEquals("tk-55", results.get(1).getAuthTicket());
        // the login ends the polling
        PayFlows.passTime(10000);
        // Ten more seconds and a short real sleep give any further poll the chance to happen; the
        // count of two requests shows that none did.
        Thread.sleep(200);
        assertEquals(2, StandInServer.received(PayFlows.HOST, "/qr/simulatorCheckQR").size());
    }

    @Test
    public void loginCodeExpiresAndPollingStops() throws Exception {
        List<QrScanManager.QrState> states = new ArrayList<>();
        QrScanManager manager = new QrScanManager(app, 0);
        manager.setListener((state, info) -> states.add(state));
        manager.startLogin(app, "qrlogin-expiring");
        PayFlows.waitFor(() -> !states.isEmpty());
        // Advancing 3000 ms brings the second poll, and three more minutes make the code expire.
        PayFlows.passTime(3000);
        PayFlows.waitForRequests("/qr/simulatorCheckQR", 2);
        PayFlows.passTime(3 * 60 * 1000);
        PayFlows.waitFor(() -> states.size() == 2);
        assertEquals(List.of(QrScanManager.QrState.WAITING, QrScanManager.QrState.EXPIRED), states);
        PayFlows.passTime(10000);
        Thread.sleep(200);
        // Three requests in total: no poll follows EXPIRED, even after ten more seconds.
        assertEquals(3, StandInServer.received(PayFlows.HOST, "/qr/simulatorCheckQR").size());
    }
}

/*
 * Checks three paths. WXPayEntryActivity turns each WeChat PayResp into a broadcast with a result,
 * code and message. PayActivity handles laohupay fast pay settings links by their goback
 * parameter. PayResponseParser reads Alipay's result strings. listenForPayResults registers its
 * receiver before any answer is sent, and the broadcasts are read in the order they arrive.
 */
package com.evdavan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.evdavan.pay.bean.PayResult;
import com.evdavan.pay.net.PayResponseParser;
import com.evdavan.pay.ui.PayActivity;
import com.evdavan.pay.ui.PaymentFragment;
import com.evdavan.pay.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat's answer reaches WXPayEntryActivity, which broadcasts it to whoever paid (the web
 * cashier, the app's own WeChat pay); Alipay's fast pay settings link back to the cashier.
 */
@RunWith(PayTestRunner.class)
public class WeChatAndAlipayTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PayFlows.initSdk();
    }

    /**
     * The returned list fills as broadcasts arrive. Delivery goes through the main looper, so the
     * test runs it before reading.
     */
    private List<Intent> listenForPayResults() {
        List<Intent> received = new ArrayList<>();
        // the action the app's own WeChat pay listens for
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(app.getPackageName() + ".action.pay.result"), Context.RECEIVER_NOT_EXPORTED);
        return received;
    }

    private static PayResp resp(int errCode, String errStr) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        return resp;
    }

    @Test
    public void weChatAnswersAreBroadcastAsPayResults() throws Exception {
        List<Intent> received = listenForPayResults();
        // WeChat opens the entry with its own extras; an intent without them just closes it
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(app, WXPayEntryActivity.class)).setup();
        // The entry finishes at once, yet its object still takes onResp calls made directly on it.
        assertTrue(entry.get().isFinishing());

        entry.get().onResp(resp(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        entry.get().onResp(resp(BaseResp.ErrCode.ERR_OK, null));
        entry.get().onResp(resp(BaseResp.ErrCode.ERR_COMM, "sign error"));
        entry.get().onResp(resp(BaseResp.ErrCode.ERR_AUTH_DENIED, "denied"));
        // passTime(0) runs the queued broadcasts without moving the clock.
        PayFlows.passTime(0);
        assertEquals(4, received.size());
        // Traced from the four answers: user cancel gives 1, OK gives 0, and the comm error and
        // denied answers give -1. The default 9 would show a missing extra.
        assertEquals(1, received.get(0).getIntExtra("pay_result_param", 9));
        assertEquals(0, received.get(1).getIntExtra("pay_result_param", 9));
        assertEquals(-1, received.get(2).getIntExtra("pay_result_param", 9));
        assertEquals(BaseResp.ErrCode.ERR_COMM, received.get(2).getIntExtra("pay_result_code", 9));
        assertEquals("sign error", received.get(2).getStringExtra("pay_result_msg"));
        assertEquals(-1, received.get(3).getIntExtra("pay_result_param", 9));
        // The latest toast is still the third answer's message, so the denied answer left no newer
        // toast.
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());

        entry.get().onResp(resp(BaseResp.ErrCode.ERR_COMM, ""));
        // An empty errStr falls back to the "failed, please retry" string.
        assertEquals(PayFlows.string(app, "lib_pay_failed_please_retry"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fastPaySettingsLinkReturnsToTheCashier() throws Exception {
        // The cashier is built directly on PaymentFragment with payType 2 and a page address,
        // without a payment call.
        Intent intent = PayActivity.createIntent(app, PaymentFragment.class);
        intent.putExtra("payType", 2);
        intent.putExtra("url", "https://user.paysvc.example/m/newCharge/wx/v2?orderId=1");
        ActivityController<PayActivity> cashier = Robolectric.buildActivity(PayActivity.class, intent).setup();

        // goback=0 leaves the cashier open, even five seconds later.
        cashier.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("laohupay://alipay/fastpay/settings?goback=0")));
        PayFlows.passTime(5000);
        assertFalse(cashier.get().isFinishing());

        cashier.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("laohupay://alipay/fastpay/settings?goback=1")));
        // goback=1 shows the tip toast; the cashier is still open after 2000 ms and finishing
        // after 3000 ms.
        assertEquals(PayFlows.string(app, "lib_pay_activity_tips"), ShadowToast.getTextOfLatestToast());
        PayFlows.passTime(2000);
        assertFalse(cashier.get().isFinishing());
        PayFlows.passTime(1000);
        assertTrue(cashier.get().isFinishing());
    }

    @Test
    public void alipayResultsAreReadWithOrWithoutAMemo() {
        PayResult cancelled = PayResponseParser.parseAlipayResult("resultStatus={6001};memo={cancelled by user};result={}");
        assertTrue(cancelled.isCancelled());
        assertEquals("cancelled by user", cancelled.getMessage());
        PayResult paid = PayResponseParser.parseAlipayResult("resultStatus={9000};memo=;result={ok}");
        assertTrue(paid.isSuccess());
        // "memo=" without braces gives a null message, not an empty one.
        assertEquals(null, paid.getMessage());
        PayResult failed = PayResponseParser.parseAlipayResult("resultStatus={4000};memo={system busy};result=");
        assertFalse(failed.isSuccess() || failed.isCancelled());
        // A status that is neither success nor cancel keeps its number as the code.
        assertEquals(4000, failed.getCode());
        // A string without the expected fields gives null rather than a PayResult.
        assertEquals(null, PayResponseParser.parseAlipayResult("garbage"));
    }
}

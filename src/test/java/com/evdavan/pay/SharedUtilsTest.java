/*
 * Checks two things the SDK relies on this part for. BackgroundTask runs doInBackground away from
 * the test's main thread and delivers onPostExecute back on it. The /m/newCharge/v1 request
 * carries a sign that the test recomputes from the sent fields and SIGN_KEY.
 */
package com.evdavan.pay;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.sdk.EvdavanPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.StandInServer;

/**
 * What the account SDK takes from this part (its background tasks run on BackgroundTask), and
 * the signing every pay request carries.
 */
@RunWith(PayTestRunner.class)
public class SharedUtilsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PayFlows.initSdk();
    }

    @Test
    public void accountSdkTasksRunInTheBackgroundAndReportOnTheMainThread() throws Exception {
        List<String> seen = new ArrayList<>();
        // Under Robolectric the test thread is the main looper's thread, so comparing against it
        // tells worker from main.
        Thread main = Thread.currentThread();
        new BackgroundTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                return Thread.currentThread() == main ? "main" : "worker";
            }

            @Override
            protected void onPostExecute(String result) {
                seen.add(result + (Thread.currentThread() == main ? " then main" : " then worker"));
            }
        }.execute();
        // waitFor idles the main looper, which is what runs the posted onPostExecute.
        PayFlows.waitFor(() -> !seen.isEmpty());
        // Exactly one entry: the result was computed on a worker and delivered once on the main
        // thread.
        assertEquals(List.of("worker then main"), seen);
    }

    @Test
    public void payRequestsAreSignedWithTheGamesKey() throws Exception {
        // Role info set before the payment is sent as roleId in the order request.
        PayManager.getInstance(app).setRoleInfo("role-9", "Archer", 3, "S3");
        PayFlows.passTime(3000);
        EvdavanPlatform.getInstance().payment(app, PayFlows.order(600), status -> { });
        PayFlows.waitForStartedActivity(app);
        Map<String, String> sent = StandInServer.received(PayFlows.HOST, "/m/newCharge/v1").get(0).params();
        assertEquals("role-9", sent.get("roleId"));
        assertEquals("1001", sent.get("appId"));
        assertEquals("7", sent.get("channelId"));

        // signed: every field but the sign itself and those added after it
        Map<String, String> signed = new TreeMap<>(sent);
        // TreeMap sorts by key, so values are joined in key order. With amount=600 and appId=1001,
        // "600" is appended before "1001" because "amount" sorts first.
        for (String unsigned : new String[]{"sign", "bid", "versionCode", "deviceType", "systemType", "sdkVersion"}) {
            signed.remove(unsigned);
        }
        StringBuilder text = new StringBuilder();
        for (String value : signed.values()) {
            text.append(value);
        }
        // The key is appended after all values, with no separators between any of them.
        text.append(PayFlows.SIGN_KEY);
        assertEquals(md5(text.toString()), sent.get("sign"));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x pads the 128-bit digest to 32 lowercase hex digits, keeping the leading zeros that
        // BigInteger drops.
        return String.format("%032x", new BigInteger(1, digest));
    }
}

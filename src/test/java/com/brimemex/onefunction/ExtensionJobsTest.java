/*
 * Drives the OneFunction extension API under Robolectric. Each test starts a game and logs in a
 * channel user through OneSdkFlows, then initializes OneFunction with app 1001's id and key and
 * channel 9. It then exercises one extension (activation code, role list, redeem code, anti-cheat
 * or PC scan login) and checks callbacks, toasts, dialogs and the requests StandInServer recorded.
 * Replies arrive on worker threads and callbacks run on the main looper, so results are polled
 * with waitFor or settle rather than read at once. JUnit builds a new instance per test, so the
 * shared results list starts empty in each.
 */
package com.brimemex.onefunction;

import static com.brimemex.onesdk.OneSdkFlows.idle;
import static com.brimemex.onesdk.OneSdkFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.widget.EditText;

import com.brimemex.fatigue.ace.AceManager;
import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onefunction.open.config.FunExtensionConfig;
import com.brimemex.onefunction.open.config.FunFatigueConfig;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.onesdk.OneSdkFlows;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.OneSdkStandIn;
import standin.StandInServer;

/**
 * The extensions of OneFunction (activation code, roles, redeem code, anti-cheat, PC scan login).
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionJobsTest {
    /**
     * Host whose recorded requests the activation, redeem and QR-bind checks read; the scan-check
     * request goes to OneSdkStandIn.QR_CHECK_HOST instead.
     */
    private static final String PLATFORM = OneSdkStandIn.PLATFORM_HOST;
    /**
     * Lines the callbacks append in arrival order, such as "fail 1" or "pass 1 ACT-6001"; tests
     * assert on their content or their count.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Set by start; its activity hosts every SDK call, dialog and fragment in the test.
     */
    private OneSdkFlows game;

    /**
     * Brings up a logged-in game for the given channel user and initializes OneFunction against
     * it; the OneSDK user id then becomes "one_" plus this number, which setRole and the
     * assertions rely on.
     */
    private void start(int channelUserId) throws Exception {
        game = OneSdkFlows.startGame();
        game.login(channelUserId);
        // Runs after the login, with default fatigue and extension configs and channel 9, the
        // channel the login reports.
        OneFunctionSDK.initConfig(game.activity, FunctionConfig.newBuilder()
                .setAppId(OneSdkFlows.APP_ID)
                .setAppKey(OneSdkFlows.APP_KEY)
                .setAppVersion("1.0")
                .setChannelId(9)
                .setFatigueConfig(FunFatigueConfig.newBuilder().build())
                .setExtensionConfig(FunExtensionConfig.newBuilder().build())
                .build());
        // Runs what init posted to the main looper before the test calls into the extension API.
        idle();
    }

    /**
     * Gives OneFunction the game role that redeem-code requests report: uid one_ plus the id,
     * server 3, role r1, level 10, VIP 1, with the token OneUtil currently returns.
     */
    private void setRole(int channelUserId) {
        OneFunctionSDK.setGameUserInfo(game.activity, new GameUserInfo.Builder()
                .setUid("one_" + channelUserId).setToken(com.brimemex.fatigue.util.OneUtil.getToken())
                .setServerId(3).setRoleId("r1").setLv("10").setVip("1").build());
    }

    /**
     * Records each activation outcome as text for waitFor to match: a failure keeps only its code,
     * a pass keeps code and message.
     */
    private final IExtensionCallback.IOpenCdkeyCetifyCallback cdkey = new IExtensionCallback.IOpenCdkeyCetifyCallback() {
        @Override
        public void cdkeyFail(int code, String message) {
            results.add("fail " + code);
        }

        @Override
        public void cdkeyPass(int code, String message) {
            results.add("pass " + code + " " + message);
        }
    };

    /**
     * Polls until the latest dialog is showing and holds the code input, so a different dialog
     * that happens to be latest is skipped; returns that dialog.
     */
    private Dialog activationDialog() throws Exception {
        return waitFor(() -> {
            Dialog d = OneSdkFlows.latestDialog();
            return d != null && d.isShowing() && d.findViewById(OneSdkFlows.id(game.activity, "lib_cdkey_input_edit")) != null ? d : null;
        });
    }

    /**
     * Types the code and taps confirm; click idles the main looper, so a local check such as the
     * empty-code toast is readable right after.
     */
    private void enterCode(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(OneSdkFlows.id(game.activity, "lib_cdkey_input_edit"))).setText(code);
        OneSdkFlows.click(dialog, "lib_cdkey_confirm_button");
    }

    @Test
    public void activationCodeIsAskedForUntilAnIssuedCodeIsExchanged() throws Exception {
        start(6001);
        OneSdkStandIn.addActivationCode("ACT-6001");
        OneFunctionSDK.extensionAPI().openCdkeyCertify(game.activity, cdkey);
        Dialog dialog = activationDialog();
        // Opening the certify flow queries the activation state once before the dialog shows.
        assertEquals(1, StandInServer.received(PLATFORM, "/newapi/actcode/query").size());

        // An empty code is refused by a toast only: the later size check of three entries (fail,
        // pass, pass) shows it adds no callback result.
        enterCode(dialog, "");
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
        // A code never issued fails with code 1 and the dialog stays open for another try.
        enterCode(dialog, "GUESSED-1");
        waitFor(() -> results.contains("fail 1"));
        assertEquals("激活码无效或已被使用", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The issued code passes with the code itself as message, and the dialog closes.
        enterCode(dialog, "ACT-6001");
        waitFor(() -> results.contains("pass 1 ACT-6001"));
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // an activated user passes at once, without the dialog
        OneFunctionSDK.extensionAPI().openCdkeyCertify(game.activity, cdkey);
        // The third entry is the second open's result, which repeats the code already activated.
        waitFor(() -> results.size() == 3);
        assertEquals("pass 1 ACT-6001", results.get(2));
    }

    @Test
    public void resultToastsCanBeSwitchedOff() throws Exception {
        start(6002);
        // The switch is global to the extension API, so finally turns it back on and later tests
        // still see toasts.
        OneFunctionSDK.extensionAPI().setShowActivationResultToast(false);
        try {
            OneFunctionSDK.extensionAPI().openCdkeyCertify(game.activity, cdkey);
            Dialog dialog = activationDialog();
            // Drops toasts shown earlier so the count covers only the failed exchange.
            ShadowToast.reset();
            enterCode(dialog, "GUESSED-2");
            waitFor(() -> results.contains("fail 1"));
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            OneFunctionSDK.extensionAPI().setShowActivationResultToast(true);
        }
    }

    @Test
    public void roleListOfTheUserOnAllServersOrOne() throws Exception {
        start(6003);
        // Two roles of one user, on servers 3 and 4.
        OneSdkStandIn.addRole("one_6003", 3, "r1", "hero", "10");
        OneSdkStandIn.addRole("one_6003", 4, "r2", "mage", "5");
        final List<Integer> counts = new ArrayList<>();
        // Without a server id the list spans all servers (two roles); with server 4 it holds only
        // the mage. Both requests run together, so counts is checked by content, not by order.
        OneFunctionSDK.extensionAPI().getUserRoleInfoList(game.activity, (code, msg, roles) -> counts.add(roles.size()));
        OneFunctionSDK.extensionAPI().getUserRoleInfoList(game.activity, 4, (code, msg, roles) -> {
            counts.add(roles.size());
            results.add(roles.get(0).getRoleName());
        });
        waitFor(() -> counts.size() == 2);
        assertTrue(counts.contains(2));
        assertEquals("mage", results.get(0));
    }

    @Test
    public void redeemCodesNeedTheGameUserAndAnIssuedCode() throws Exception {
        start(6004);
        // With no game user set, the redeem check yields no callback at all, as the empty list
        // after settle shows.
        OneFunctionSDK.setGameUserInfo(game.activity, null);
        OneFunctionSDK.extensionAPI().verifyRedeemCode(game.activity, "GIFT-1", (ok, info) -> results.add("first " + ok));
        OneSdkFlows.settle();
        assertTrue(results.isEmpty());

        setRole(6004);
        OneSdkStandIn.addRedeemCode("GIFT-1");
        // GIFT-2 was never issued, so it fails; GIFT-1 was, so it passes.
        OneFunctionSDK.extensionAPI().verifyRedeemCode(game.activity, "GIFT-2", (ok, info) -> results.add("guess " + ok));
        waitFor(() -> results.contains("guess false"));
        OneFunctionSDK.extensionAPI().verifyRedeemCode(game.activity, "GIFT-1", (ok, info) -> results.add("issued " + ok));
        waitFor(() -> results.contains("issued true"));
        StandInServer.Request sent = StandInServer.received(PLATFORM, "/newapi/redeem/verify").get(1);
        // Role id and level come from setRole: r1 at level 10.
        assertEquals("r1", sent.params().get("roleId"));
        assertEquals("10", sent.params().get("roleLevel"));
    }

    @Test
    public void redeemCodeAskedJustBeforeTheGameUserIsClearedDoesNotCrash() throws Exception {
        start(6008);
        setRole(6008);
        OneFunctionSDK.extensionAPI().verifyRedeemCode(game.activity, "GIFT-3", (ok, info) -> results.add("late " + ok));
        // The game user is cleared while the request is in flight; settle lets the reply arrive,
        // which must neither crash nor call back.
        OneFunctionSDK.setGameUserInfo(game.activity, null);
        OneSdkFlows.settle();
        assertTrue(results.isEmpty());
    }

    @Test
    public void antiCheatStaysOffWithoutItsNativeLibrary() throws Exception {
        start(6005);
        // Anti-cheat init and a start/stop lifecycle; no ace config request reaches either config
        // host.
        AceManager.getInstance().initAceSdk(game.activity, OneSdkFlows.APP_ID, OneSdkFlows.APP_KEY, 9);
        OneFunctionSDK.onStart();
        OneFunctionSDK.onStop();
        OneSdkFlows.settle();
        assertTrue(StandInServer.received("main.config.example", "/newapi/config/ace").isEmpty());
        assertTrue(StandInServer.received("assist.config.example", "/newapi/config/ace").isEmpty());
    }

    /** The scanner, with its beep off: this JVM cannot play the beep's sound file. */
    private DialogFragment scanner() throws Exception {
        // Waits for the scan dialog fragment, then reaches its private beepManager by reflection.
        DialogFragment scanner = fragment("scanDialog");
        Field beep = scanner.getClass().getDeclaredField("beepManager");
        beep.setAccessible(true);
        ((com.google.zxing.client.android.BeepManager) beep.get(scanner)).setBeepEnabled(false);
        return scanner;
    }

    /**
     * Polls the activity's fragment manager until a fragment with this tag is added, failing at
     * waitFor's timeout.
     */
    private DialogFragment fragment(String tag) throws Exception {
        return waitFor(() -> (DialogFragment) game.activity.getFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void scanLoginChecksTheCodeAndBindsThePcLoginOnConfirm() throws Exception {
        start(6006);
        final List<Boolean> logins = new ArrayList<>();
        // logins::add records each boolean the scan login reports.
        OneFunctionSDK.extensionAPI().launchPCScanLogin(game.activity, logins::add);
        DialogFragment scanner = scanner();
        // The decoder callback is private, so the test hands it a decoded QR result directly in
        // place of a camera frame.
        Field callback = scanner.getClass().getDeclaredField("barcodeCallback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(scanner)).barcodeResult(new BarcodeResult(
                new Result("one_login_pc42", null, null, BarcodeFormat.QR_CODE), null));
        // A login code opens the confirm fragment tagged QR once the server check of the scanned
        // value is sent.
        DialogFragment confirm = fragment("QR");
        StandInServer.Request check = StandInServer.received(OneSdkStandIn.QR_CHECK_HOST, "/newapi/qr/sdkCheckQR").get(0);
        assertEquals("one_login_pc42", check.params().get("qrValue"));
        // Confirming binds the PC login to the logged-in user one_6006 and reports true.
        OneSdkFlows.click(confirm.getDialog(), "lib_qr_confirm_login");
        waitFor(() -> !logins.isEmpty());
        assertTrue(logins.get(0));
        assertEquals("one_6006", StandInServer.received(PLATFORM, "/newapi/qr/sdkBindLoginQR").get(0).params().get("userId"));
    }

    @Test
    public void aCodeThatIsNoLoginCodeGetsATipAndACameraErrorClosesTheScanner() throws Exception {
        start(6007);
        OneFunctionSDK.extensionAPI().launchPCScanLogin(game.activity, ok -> results.add("scan " + ok));
        DialogFragment scanner = scanner();
        // Same private callback, fed a value that is not a login code.
        Field callback = scanner.getClass().getDeclaredField("barcodeCallback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(scanner)).barcodeResult(new BarcodeResult(
                new Result("https://example.com/other", null, null, BarcodeFormat.QR_CODE), null));
        // A value that is not a login code shows a tips fragment and sends no check request.
        DialogFragment tips = fragment("tipsDialog");
        assertNotNull(tips.getDialog());
        assertTrue(StandInServer.received(OneSdkStandIn.QR_CHECK_HOST, "/newapi/qr/sdkCheckQR").isEmpty());
        OneSdkFlows.click(tips.getDialog(), "lib_tips_confirm_button");

        // Simulates a camera failure through the scanner's private state listener.
        Field state = scanner.getClass().getDeclaredField("cameraStateListener");
        state.setAccessible(true);
        ((com.journeyapps.barcodescanner.CameraPreview.StateListener) state.get(scanner)).cameraError(new RuntimeException("no camera"));
        idle();
        // The camera tip reuses the tipsDialog tag, so the new fragment is told apart from the
        // first by identity.
        DialogFragment cameraTip = waitFor(() -> {
            DialogFragment f = (DialogFragment) game.activity.getFragmentManager().findFragmentByTag("tipsDialog");
            return f != null && f != tips ? f : null;
        });
        OneSdkFlows.click(cameraTip.getDialog(), "lib_tips_confirm_button");
        // Confirming the camera tip removes the scanner; neither the bad code nor the camera error
        // calls the login callback.
        waitFor(() -> game.activity.getFragmentManager().findFragmentByTag("scanDialog") == null);
        assertTrue(results.isEmpty());
    }
}
